/*
 * Named int constants, listed in rising order from 2131427336 to 2131427477. As static final ints
 * with literal values, they are compile-time constants that the compiler copies into the classes
 * that use them, so a changed value only takes effect once those classes are recompiled. Every
 * value here is greater than the largest IdRes value, 2131231402, so no constant here equals one
 * in IdRes.
 */
package app.actionsheet;

public final class LayoutRes
{
    public static final int abc_action_bar_title_item = 2131427336;
    public static final int abc_action_bar_up_container = 2131427337;
    public static final int abc_action_menu_item_layout = 2131427338;
    public static final int abc_action_menu_layout = 2131427339;
    public static final int abc_action_mode_bar = 2131427340;
    public static final int abc_action_mode_close_item_material = 2131427341;
    public static final int abc_activity_chooser_view = 2131427342;
    public static final int abc_activity_chooser_view_list_item = 2131427343;
    public static final int abc_alert_dialog_button_bar_material = 2131427344;
    public static final int abc_alert_dialog_material = 2131427345;
    public static final int abc_alert_dialog_title_material = 2131427346;
    /**
     * The value 2131427347 is skipped between the previous constant and this one.
     */
    public static final int abc_dialog_title_material = 2131427348;
    public static final int abc_expanded_menu_layout = 2131427349;
    public static final int abc_list_menu_item_checkbox = 2131427350;
    public static final int abc_list_menu_item_icon = 2131427351;
    public static final int abc_list_menu_item_layout = 2131427352;
    public static final int abc_list_menu_item_radio = 2131427353;
    public static final int abc_popup_menu_header_item_layout = 2131427354;
    public static final int abc_popup_menu_item_layout = 2131427355;
    public static final int abc_screen_content_include = 2131427356;
    public static final int abc_screen_simple = 2131427357;
    public static final int abc_screen_simple_overlay_action_mode = 2131427358;
    public static final int abc_screen_toolbar = 2131427359;
    public static final int abc_search_dropdown_item_icons_2line = 2131427360;
    public static final int abc_search_view = 2131427361;
    public static final int abc_select_dialog_material = 2131427362;
    public static final int abc_tooltip = 2131427363;
    public static final int action_sheet = 2131427364;
    /**
     * The values jump from 2131427364 for action_sheet to 2131427415 here, and then to 2131427465
     * for the next constant.
     */
    public static final int item = 2131427415;
    public static final int notification_action = 2131427465;
    public static final int notification_action_tombstone = 2131427466;
    public static final int notification_template_custom_big = 2131427467;
    public static final int notification_template_icon_group = 2131427468;
    public static final int notification_template_part_chronometer = 2131427469;
    public static final int notification_template_part_time = 2131427470;
    /**
     * The values 2131427471 to 2131427473 are skipped before this constant.
     */
    public static final int select_dialog_item_material = 2131427474;
    public static final int select_dialog_multichoice_material = 2131427475;
    public static final int select_dialog_singlechoice_material = 2131427476;
    public static final int support_simple_spinner_dropdown_item = 2131427477;
}
