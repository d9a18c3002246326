/*
 * Entry point for the ad flow. start decodes the stored key with SecurityUtils and passes it to
 * ControllerAds.start. showMainAct moves from the splash intro to SplashActivity, and
 * isNetworkConnected reports whether the active network is connected.
 */
package com.selvolor.editvideo.man;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.selvolor.editvideo.act.SplashIntroActivity;
import com.selvolor.editvideo.query.SecurityUtils;
import com.dorvinia.textro.SplashActivity;

public class IntroAppSDK {

    public static void start(Activity activity) {
        String flurry = idFlurry();
        flurry = SecurityUtils.decode(flurry);
        ControllerAds.start(activity, flurry);
    }

    private static String idFlurry() {

        return "WlZYUDVNRDJGQlhGRlY0NkpOSFc=";
    }

    public static void showMainAct(Context context) {
        try {
            // Opens SplashActivity, then finishes the splash intro activity if its static
            // reference is set. ControllerAds calls this on a start-up ad error, dismissal or
            // timeout, and when there is no network.
            context.startActivity(new Intent(context, SplashActivity.class));
            if (SplashIntroActivity.getSplashAppActivity() != null) {
                SplashIntroActivity.getSplashAppActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNetworkConnected(Activity activity) {

        try {
            ConnectivityManager cm = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns false when there is no active network or when any exception occurs.
            return (cm.getActiveNetworkInfo() != null && cm
                    .getActiveNetworkInfo().isConnected());
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }
}
