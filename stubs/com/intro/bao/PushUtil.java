package com.intro.bao;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the push SDK, which cannot be had. No push service exists here, so a request is
 * only logged.
 */
public class PushUtil {

    public static void startSpecial(Activity activity, int id, String title, String content, int icon, int hours,
                                    String titleColor, String contentColor, String callback, String activityName) {
        Log.d("PushUtil", "startSpecial " + id + " " + title + " -> " + activityName);
    }
}
