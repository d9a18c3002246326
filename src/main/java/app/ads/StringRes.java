/*
 * Holds integer identifiers of three string resources as compile-time constants.
 */
package app.ads;

public final class StringRes {
    public static final int loadingads = 0x7f0e008b;
    public static final int otherapps = 0x7f0e00a0;
    public static final int status_bar_notification_info_overflow = 0x7f0e00d7;
}
