/*
 * Holds int identifiers for string resources as compile-time constants. PrivacyDialog looks up
 * yb_privacy through Resources.getString to get its policy text.
 */
package app.privacy;

public final class StringRes {
    public static final int abc_action_bar_home_description = 2131755021;
    public static final int abc_action_bar_up_description = 2131755022;
    public static final int abc_action_menu_overflow_description = 2131755023;
    public static final int abc_action_mode_done = 2131755024;
    public static final int abc_activity_chooser_view_see_all = 2131755025;
    public static final int abc_activitychooserview_choose_application = 2131755026;
    public static final int abc_capital_off = 2131755027;
    public static final int abc_capital_on = 2131755028;
    public static final int abc_search_hint = 2131755039;
    public static final int abc_searchview_description_clear = 2131755040;
    public static final int abc_searchview_description_query = 2131755041;
    public static final int abc_searchview_description_search = 2131755042;
    public static final int abc_searchview_description_submit = 2131755043;
    public static final int abc_searchview_description_voice = 2131755044;
    public static final int abc_shareactionprovider_share_with = 2131755045;
    public static final int abc_shareactionprovider_share_with_application = 2131755046;
    public static final int abc_toolbar_collapse_description = 2131755047;
    public static final int app_name = 2131755048;
    public static final int search_menu_title = 2131755114;
    public static final int status_bar_notification_info_overflow = 2131755115;
    /**
     * The looked-up text may contain the literal placeholder {appName}, which PrivacyDialog
     * replaces everywhere. Each occurrence of the markers 《隐私政策》 and 《用户协议》 becomes a link, and
     * text without these markers shows no links.
     */
    public static final int yb_privacy = 2131755117;
}
