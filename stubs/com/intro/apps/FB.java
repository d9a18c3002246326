package com.intro.apps;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the ad network SDK's analytics bridge (Firebase and Flurry events), which cannot be
 * had. Events are written to the log only.
 */
public class FB {
    private static final String TAG = "FB";

    public static void logEvent(Activity activity, Bundle params, String event) {
        Log.d(TAG, event + " " + params);
    }

    public static void logEventFlurry(Activity activity, String event, Map<String, String> params) {
        Log.d(TAG, event + " " + params);
    }
}
