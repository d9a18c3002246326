package com.dorvinia.textro;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the banner container only after an ad loads and hides it when loading fails.
 */
public class ShareAdLoadListener extends AdListener {
    public final ShareActivity activity;

    public ShareAdLoadListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public void onAdFailedToLoad(int n) {
        super.onAdFailedToLoad(n);
        this.activity.adViewLayout.setVisibility(8);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        this.activity.adLoadingText.setVisibility(8);
        this.activity.adViewLayout.setVisibility(0);
    }
}
