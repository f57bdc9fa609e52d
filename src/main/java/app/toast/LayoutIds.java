/*
 * Holds int constants for layout ids. Only yb_toast_default_layout is read in the shown code:
 * ToastLayout.initViews passes it to View.inflate, which resolves it against the app's resources
 * at runtime. Every other field is a constant expression, so javac copies its value into any class
 * that uses it, and changing one needs those classes recompiled. yb_toast_default_layout is a
 * blank final assigned in the static initializer, so it is no compile-time constant, and each use
 * reads the field after the class has initialized.
 */
package app.toast;

/**
 * 存放各种布局文件的ID
 */
public final class LayoutIds {
    /**
     * Because it is a blank final, it must be assigned exactly once, in the static block below, or
     * the class does not compile.
     */
    public static final int yb_toast_default_layout;

    //custom_dialog

    public static final int custom_dialog = 0x7f0b003c;

    //notification

    public static final int notification_template_custom_big = 0x7f0b008b;

    /**
     * Values here are plain ints with no link checked by the compiler, so one that names no layout
     * only fails when it is inflated, with Resources.NotFoundException.
     */
    public static final int notification_action_tombstone = 0x7f0b008a;

    public static final int notification_template_part_chronometer = 0x7f0b008d;

    public static final int notification_action = 0x7f0b0089;

    public static final int notification_template_icon_group = 0x7f0b008c;

    public static final int notification_template_part_time = 0x7f0b008e;

    public static final int support_simple_spinner_dropdown_item = 0x7f0b0095;

    public static final int abc_tooltip = 0x7f0b0023;

    public static final int abc_alert_dialog_button_bar_material = 0x7f0b0010;

    public static final int abc_action_mode_bar = 0x7f0b000c;

    public static final int abc_action_menu_layout = 0x7f0b000b;

    public static final int abc_search_view = 0x7f0b0021;

    public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0020;

    public static final int abc_alert_dialog_title_material = 0x7f0b0012;

    public static final int abc_alert_dialog_material = 0x7f0b0011;

    public static final int abc_activity_chooser_view = 0x7f0b000e;

    public static final int abc_activity_chooser_view_list_item = 0x7f0b000f;

    public static final int abc_expanded_menu_layout = 0x7f0b0015;

    public static final int abc_dialog_title_material = 0x7f0b0014;

    public static final int abc_action_bar_title_item = 0x7f0b0008;

    public static final int abc_popup_menu_item_layout = 0x7f0b001b;

    public static final int abc_action_bar_up_container = 0x7f0b0009;

    public static final int abc_action_menu_item_layout = 0x7f0b000a;

    public static final int abc_action_mode_close_item_material = 0x7f0b000d;

    public static final int abc_cascading_menu_item_layout = 0x7f0b0013;

    public static final int abc_list_menu_item_radio = 0x7f0b0019;

    public static final int abc_list_menu_item_layout = 0x7f0b0018;

    public static final int abc_list_menu_item_icon = 0x7f0b0017;

    public static final int abc_list_menu_item_checkbox = 0x7f0b0016;

    public static final int abc_screen_toolbar = 0x7f0b001f;

    public static final int abc_screen_simple_overlay_action_mode = 0x7f0b001e;
    public static final int abc_screen_simple = 0x7f0b001d;
    public static final int abc_screen_content_include = 0x7f0b001c;
    public static final int abc_popup_menu_header_item_layout = 0x7f0b001a;
    public static final int abc_select_dialog_material = 0x7f0b0022;
    public static final int select_dialog_singlechoice_material = 0x7f0b0094;
    public static final int select_dialog_multichoice_material = 0x7f0b0093;
    public static final int select_dialog_item_material = 0x7f0b0092;

    static {
        // Runs once during class initialization, before any read of the field, such as the one in
        // ToastLayout.initViews.
        yb_toast_default_layout = 0x7f0b00aa;
    }
}
