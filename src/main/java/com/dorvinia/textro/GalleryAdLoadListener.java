/*
 * Shows or hides GalleryActivity's ad area when an ad load ends: a failure hides the whole layout,
 * and a success hides the loading text and shows the layout.
 */
package com.dorvinia.textro;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public class GalleryAdLoadListener extends AdListener {
    public final GalleryActivity activity;

    public GalleryAdLoadListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        this.activity.adLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        this.activity.adLoadingText.setVisibility(View.GONE);
        this.activity.adLayout.setVisibility(View.VISIBLE);
    }
}
