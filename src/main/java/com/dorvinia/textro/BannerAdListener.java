/*
 * Shows or hides the banner area of an IntroTextActivity as a banner ad loads: a failed load hides
 * the ad layout, while a successful load hides the loading text and shows the ad layout and ad
 * container.
 */
package com.dorvinia.textro;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public class BannerAdListener extends AdListener {

    public final IntroTextActivity activity;

    public BannerAdListener (IntroTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        activity.adViewLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.adLoadingText.setVisibility(View.GONE);
        activity.adViewLayout.setVisibility(View.VISIBLE);
        activity.adContainer.setVisibility(View.VISIBLE);
    }

}
