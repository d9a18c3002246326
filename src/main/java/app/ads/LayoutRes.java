/*
 * Names integer identifiers of layout resources as compile-time constants: the interstitial
 * activity, the more-apps list and its item, and several notification templates.
 */
package app.ads;

public final class LayoutRes {
    public static final int activity_interstitial = 0x7f0b0020;
    public static final int moreapp_ad_item = 0x7f0b0046;
    public static final int moreapp_ad_layout = 0x7f0b0047;
    public static final int notification_action = 0x7f0b004a;
    public static final int notification_action_tombstone = 0x7f0b004b;
    public static final int notification_template_custom_big = 0x7f0b004c;
    public static final int notification_template_icon_group = 0x7f0b004d;
    public static final int notification_template_part_chronometer = 0x7f0b004e;
    public static final int notification_template_part_time = 0x7f0b004f;
}
