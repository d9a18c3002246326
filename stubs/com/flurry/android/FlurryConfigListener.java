package com.flurry.android;

/**
 * Stand-in for the Flurry remote-config callback. See FlurryConfig.
 */
public interface FlurryConfigListener {
    void onFetchSuccess();

    void onFetchNoChange();

    void onFetchError(boolean isRetrying);

    void onActivateComplete(boolean isCache);
}
