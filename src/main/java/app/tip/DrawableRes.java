/*
 * Holds int identifiers for drawable resources as compile-time constants; TipView reads round.
 */
package app.tip;

public final class DrawableRes {
    public static final int item_bg = 2131165414;
    public static final int notification_action_background = 2131165448;
    public static final int notification_bg = 2131165449;
    public static final int notification_bg_low = 2131165450;
    public static final int notification_bg_low_normal = 2131165451;
    public static final int notification_bg_low_pressed = 2131165452;
    public static final int notification_bg_normal = 2131165453;
    public static final int notification_bg_normal_pressed = 2131165454;
    public static final int notification_icon_background = 2131165455;
    public static final int notification_template_icon_bg = 2131165456;
    public static final int notification_template_icon_low_bg = 2131165457;
    public static final int notification_tile_bg = 2131165458;
    public static final int notify_panel_notification_icon_bg = 2131165459;
    /**
     * TipView casts this drawable to GradientDrawable and sets its fill color, so it must be a
     * shape drawable. Any other type throws ClassCastException, which TipView's constructor
     * catches and prints.
     */
    public static final int round = 2131165473;
}
