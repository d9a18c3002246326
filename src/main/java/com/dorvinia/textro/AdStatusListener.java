/*
 * Shows or hides the ad area that VideoListActivity exposes as public fields, based on the outcome
 * of the banner ad request.
 */
package com.dorvinia.textro;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public class AdStatusListener extends AdListener {
    /**
     * The activity's views are read when each callback fires, so the activity must have assigned
     * them by then.
     */
    public final VideoListActivity activity;

    public AdStatusListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // On a failed load the whole container is removed from layout, including the loading text.
        activity.adViewLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.adViewLoadingText.setVisibility(View.GONE);
        activity.adViewLayout.setVisibility(View.VISIBLE);
        activity.adView.setVisibility(View.VISIBLE);
    }
}
