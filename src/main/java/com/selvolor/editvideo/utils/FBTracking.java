/*
 * Wraps a single key/value pair in the container each call takes, a Bundle for FB.logEvent and a
 * String map for FB.logEventFlurry, and passes it with the activity and event name.
 */
package com.selvolor.editvideo.utils;

import android.app.Activity;
import android.os.Bundle;

import com.intro.apps.FB;

import java.util.HashMap;
import java.util.Map;

public class FBTracking {
    public static void LogEventFireBase(Activity mActivity, String event, String key, String value){
        Bundle params = new Bundle();
        params.putString(key, value);
        // Argument order here is activity, params, event, unlike logEventFlurry below, which takes
        // the event before the map.
        FB.logEvent(mActivity, params, event);
    }
    public static void LogEventFlurry(Activity mActivity, String event, String key , String value){
        Map<String, String> mapLog = new HashMap<>();
        mapLog.put(key, value);
        FB.logEventFlurry(mActivity, event, mapLog);
    }
}
