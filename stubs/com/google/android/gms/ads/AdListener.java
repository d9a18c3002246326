package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad callback base class (the SDK serves no ads here).
 * Subclasses override the calls they need.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
