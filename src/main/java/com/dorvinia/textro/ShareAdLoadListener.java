/*
 * Switches ShareActivity's ad area according to the load result. A failure hides the whole area. A
 * success hides the loading text and shows the area.
 */
package com.dorvinia.textro;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public class ShareAdLoadListener extends AdListener {
    public final ShareActivity activity;

    public ShareAdLoadListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        this.activity.adViewLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        this.activity.adLoadingText.setVisibility(View.GONE);
        this.activity.adViewLayout.setVisibility(View.VISIBLE);
    }
}
