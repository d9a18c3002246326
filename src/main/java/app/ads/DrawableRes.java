/*
 * Gathers integer identifiers for drawable resources as compile-time constants. Other code can
 * then name images such as the loading frames, a close icon, error images and notification
 * backgrounds.
 */
package app.ads;

public final class DrawableRes {
    /**
     * The adloading values rise in the text order of their names, not by their numeric suffix:
     * adloading1, then 10, 11 and 12, then 2 through 9. Code that steps through these values in
     * numeric order gets frames 1, 10, 11, 12, 2, 3 and so on.
     */
    public static final int adloading1 = 0x7f07005a;
    public static final int adloading10 = 0x7f07005b;
    public static final int adloading11 = 0x7f07005c;
    public static final int adloading12 = 0x7f07005d;
    public static final int adloading2 = 0x7f07005e;
    public static final int adloading3 = 0x7f07005f;
    public static final int adloading4 = 0x7f070060;
    public static final int adloading5 = 0x7f070061;
    public static final int adloading6 = 0x7f070062;
    public static final int adloading7 = 0x7f070063;
    public static final int adloading8 = 0x7f070064;
    public static final int adloading9 = 0x7f070065;
    public static final int close = 0x7f070074;
    public static final int error_image = 0x7f07008e;
    public static final int error_image1 = 0x7f07008f;
    public static final int notification_action_background = 0x7f0700e2;
    public static final int notification_bg = 0x7f0700e3;
    public static final int notification_bg_low = 0x7f0700e4;
    public static final int notification_bg_low_normal = 0x7f0700e5;
    public static final int notification_bg_low_pressed = 0x7f0700e6;
    public static final int notification_bg_normal = 0x7f0700e7;
    public static final int notification_bg_normal_pressed = 0x7f0700e8;
    public static final int notification_icon_background = 0x7f0700e9;
    public static final int notification_template_icon_bg = 0x7f0700ea;
    public static final int notification_template_icon_low_bg = 0x7f0700eb;
    public static final int notification_tile_bg = 0x7f0700ec;
    public static final int notify_panel_notification_icon_bg = 0x7f0700ed;
}
