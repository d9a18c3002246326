package com.selvolor.editvideo;

/**
 * Build flags of this package (a Gradle build would generate this class).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
