/*
 * Holds the integer identifier of one animation resource as a compile-time constant.
 */
package app.ads;

public final class AnimRes {
    public static final int scale_anim = 0x7f010012;
}
