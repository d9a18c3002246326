package com.intro.apps;

/**
 * Stand-in for the ad network SDK's ad callback (the SDK cannot be had). See AdCenter.
 */
public interface AdsListener {
    void onLoaded(String param);

    void onError(String param, String message);

    void onDismissed(String param);

    void onStartLoad(String param);

    void onAdOpened(String params);
}
