package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's settings (the SDK serves no ads here). It only keeps
 * what it is told.
 */
public class AdSettings {
    private static boolean testMode;
    private static String testDevice;

    public static void setTestMode(boolean b) {
        testMode = b;
    }

    public static void addTestDevice(String deviceHash) {
        testDevice = deviceHash;
    }
}
