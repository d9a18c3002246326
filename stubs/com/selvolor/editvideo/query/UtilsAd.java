package com.selvolor.editvideo.query;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad placement helpers, which need the ad SDKs that cannot be had. No ad is ever
 * loaded, so every slot stays as its layout has it and there is no native ad.
 */
public class UtilsAd {

    public static void initNative(Activity activity) {
    }

    public static void initNative(Activity activity, FrameLayout container) {
    }

    public static Object getNativeAd() {
        return null;
    }

    public static void loadAdNative(Activity activity, boolean show) {
    }

    public static void initBannerNormal(Activity activity) {
    }

    public static void initNativeBanner(Activity activity) {
    }

    public static void initNativeBanner(Activity activity, FrameLayout container) {
    }

    public static void initNativeBannerView(Activity activity, View view) {
    }

    public static void initBannerView(Activity activity, View view) {
    }

    public static void funcLoadAds(Activity activity) {
    }
}
