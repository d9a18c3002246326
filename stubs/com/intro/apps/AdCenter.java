package com.intro.apps;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryConfig;

/**
 * Stand-in for the ad network SDK's entry class, which cannot be had. It serves no ads: start-up
 * reports success (status 1), every ad request answers no fill through onError, and a banner
 * shows nothing. Callbacks arrive on the main looper, as the SDK's do. The ad ids for a type and
 * slot are read from the remote config under "<type>_<param>".
 */
public class AdCenter {
    private static final String NO_FILL = "no fill";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static AdsListener adsListener;
    private static boolean enableAds = true;

    public static void init(Activity activity, String key, int timeout, final RequestListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(1, "started");
            }
        });
    }

    public static void setAdListener(AdsListener listener) {
        adsListener = listener;
    }

    public static boolean isIron(Activity activity) {
        return false;
    }

    public static void loadAndShow(Activity activity, String param) {
        noFill(param);
    }

    public static void loadAds(Activity activity, String param) {
        noFill(param);
    }

    /**
     * Nothing is ever loaded, so showing ends at once.
     */
    public static void showAds(Activity activity, final String param) {
        final AdsListener listener = adsListener;
        if (listener == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDismissed(param);
            }
        });
    }

    public static void showBanner(String param, Activity activity, String viewName, AdsListener listener) {
    }

    public static void showBanner(String param, Activity activity, RelativeLayout view, AdsListener listener) {
    }

    public static void setEnableAds(boolean enable) {
        enableAds = enable;
    }

    public static String getID(String type, String param, Activity activity) {
        return FlurryConfig.getInstance().getString(type + "_" + param, "{\"ads\":[]}");
    }

    private static void noFill(final String param) {
        final AdsListener listener = adsListener;
        if (listener == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(param, enableAds ? NO_FILL : "ads disabled");
            }
        });
    }
}
