/*
 * Ad callbacks that toggle the owning AudioListActivity's ad area. A successful load hides the
 * loading text and shows the ad layout. A failed load hides the ad layout and leaves the loading
 * text unchanged.
 */
package com.dorvinia.textro;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public class AdLoadListener extends AdListener {
    public final AudioListActivity activity;

    public AdLoadListener(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.adLoadingText.setVisibility(View.GONE);
        activity.adViewLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        activity.adViewLayout.setVisibility(View.GONE);
    }
}
