package com.intro.apps;

/**
 * Stand-in for the ad network SDK's start callback (the SDK cannot be had). See AdCenter.
 */
public interface RequestListener {
    void onFinish(int status, String message);

    void onUpdate(boolean b);

    void onScreenCreated(Object a);

    void onScreenStart(Object a);
}
