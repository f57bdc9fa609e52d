/*
 * Holds integer view identifiers as public static final int fields, with no behavior beyond their
 * values. Most fields are initialized in place with constant expressions, so Java treats them as
 * constant variables whose values reading classes fix at their own build. Thirteen fields are
 * blank finals filled in the static block at the end. Their values are read from this class at run
 * time, and their first use triggers this class's initialization. Values rise strictly in
 * declaration order with no repeats.
 */
package app.resources;

public final class ViewIds {
  public static final int action_bar = 2131230768;
  public static final int action_bar_activity_content = 2131230769;
  public static final int action_bar_container = 2131230770;
  public static final int action_bar_root = 2131230771;
  public static final int action_bar_spinner = 2131230772;
  public static final int action_bar_subtitle = 2131230773;
  public static final int action_bar_title = 2131230774;
  public static final int action_container = 2131230775;
  public static final int action_context_bar = 2131230776;
  public static final int action_divider = 2131230777;
  public static final int action_image = 2131230778;
  public static final int action_menu_divider = 2131230779;
  public static final int action_menu_presenter = 2131230780;
  public static final int action_mode_bar = 2131230781;
  public static final int action_mode_bar_stub = 2131230782;
  public static final int action_mode_close_button = 2131230783;
  public static final int action_text = 2131230784;
  public static final int actions = 2131230785;
  public static final int activity_chooser_view_content = 2131230786;
  public static final int add = 2131230787;
  /**
   * A blank final set in the static block, like fl_customview_container, img, line, root and the
   * ll_, rl_ and tv_ fields. It cannot be used as a switch case label, while the in-place
   * constants around it can.
   */
  public static final int alertContainer;
  /**
   * Keeps the rising order: alertContainer gets 2131230789, between add at 2131230787 and this
   * field at 2131230790.
   */
  public static final int alertTitle = 2131230790;
  public static final int async = 2131230800;
  public static final int blocking = 2131230811;
  public static final int bottom = 2131230812;
  public static final int buttonPanel = 2131230817;
  public static final int checkbox = 2131230827;
  public static final int chronometer = 2131230835;
  public static final int content = 2131230845;
  public static final int contentPanel = 2131230846;
  public static final int custom = 2131230849;
  public static final int customPanel = 2131230850;
  public static final int decor_content_parent = 2131230856;
  public static final int default_activity_button = 2131230857;
  public static final int edit_query = 2131230889;
  public static final int end = 2131230891;
  public static final int expand_activities_button = 2131230901;
  public static final int expanded_menu = 2131230903;
  /**
   * Another static-block field; its value 2131230911 sits between expanded_menu and forever,
   * keeping the rising order.
   */
  public static final int fl_customview_container;
  public static final int forever = 2131230915;
  public static final int group_divider = 2131230925;
  public static final int home = 2131230932;
  public static final int icon = 2131230935;
  public static final int icon_group = 2131230937;
  public static final int image = 2131230941;
  public static final int img;
  public static final int info = 2131230944;
  public static final int italic = 2131230946;
  public static final int left = 2131230988;
  /**
   * line and line1 differ only by the digit. line is the static-block field set to 2131230990, and
   * line1 is the constant 2131230991.
   */
  public static final int line;
  public static final int line1 = 2131230991;
  public static final int line3 = 2131230992;
  public static final int listMode = 2131230995;
  public static final int list_item = 2131230996;
  /**
   * These two and the rl_ pair below are static-block fields. Reading any of them needs ViewIds to
   * be initialized, whereas reading an in-place constant such as action_bar does not.
   */
  public static final int ll_btn_container;
  public static final int ll_content_container;
  public static final int mc = 2131231048;
  public static final int message = 2131231049;
  public static final int multiply = 2131231081;
  public static final int none = 2131231085;
  public static final int normal = 2131231086;
  public static final int notification_background = 2131231087;
  public static final int notification_main_column = 2131231088;
  public static final int notification_main_column_container = 2131231089;
  public static final int parentPanel = 2131231096;
  public static final int progress_circular = 2131231114;
  public static final int progress_horizontal = 2131231115;
  public static final int radio = 2131231119;
  public static final int right = 2131231130;
  public static final int right_icon = 2131231131;
  public static final int right_side = 2131231132;
  public static final int rl_left_btn_container;
  public static final int rl_right_btn_container;
  /**
   * Static-block field set to 2131231151. A reference to it picks up the value this class holds at
   * run time, so changing it here takes effect without rebuilding the readers, unlike the in-place
   * constants.
   */
  public static final int root;
  public static final int screen = 2131231161;
  public static final int scrollIndicatorDown = 2131231163;
  public static final int scrollIndicatorUp = 2131231164;
  public static final int scrollView = 2131231165;
  public static final int search_badge = 2131231169;
  public static final int search_bar = 2131231170;
  public static final int search_button = 2131231171;
  public static final int search_close_btn = 2131231172;
  public static final int search_edit_frame = 2131231173;
  public static final int search_go_btn = 2131231174;
  public static final int search_mag_icon = 2131231175;
  public static final int search_plate = 2131231176;
  public static final int search_src_text = 2131231177;
  public static final int search_voice_btn = 2131231178;
  public static final int select_dialog_listview = 2131231179;
  public static final int shortcut = 2131231186;
  public static final int spacer = 2131231199;
  public static final int split_action_bar = 2131231201;
  public static final int src_atop = 2131231205;
  public static final int src_in = 2131231206;
  public static final int src_over = 2131231207;
  public static final int start = 2131231209;
  public static final int submenuarrow = 2131231217;
  public static final int submit_area = 2131231218;
  public static final int tabMode = 2131231224;
  public static final int tag_transition_group = 2131231240;
  public static final int tag_unhandled_key_event_manager = 2131231241;
  public static final int tag_unhandled_key_listeners = 2131231242;
  public static final int text = 2131231247;
  public static final int text2 = 2131231248;
  public static final int textSpacerNoButtons = 2131231250;
  public static final int textSpacerNoTitle = 2131231251;
  public static final int time = 2131231263;
  public static final int title = 2131231264;
  public static final int titleDividerNoCustom = 2131231265;
  public static final int title_template = 2131231268;
  public static final int top = 2131231271;
  public static final int topPanel = 2131231272;
  /**
   * The four tv_ fields are static-block fields. Their values 2131231319, 2131231325, 2131231345
   * and 2131231364 fall between topPanel and uniform in the rising order.
   */
  public static final int tv_left;
  public static final int tv_message;
  public static final int tv_right;
  public static final int tv_title;
  public static final int uniform = 2131231375;
  public static final int up = 2131231377;
  public static final int wrap_content = 2131231402;

  static {
    // Assigns each of the thirteen blank finals exactly once; a second assignment or a missing one
    // would be a compile error. None reads another, so the order of these lines does not matter.
    alertContainer = 2131230789;
    fl_customview_container = 2131230911;
    img = 2131230942;
    line = 2131230990;
    ll_btn_container = 2131231003;
    ll_content_container = 2131231006;
    rl_left_btn_container = 2131231146;
    rl_right_btn_container = 2131231148;
    root = 2131231151;
    tv_left = 2131231319;
    tv_message = 2131231325;
    tv_right = 2131231345;
    tv_title = 2131231364;
  }
}
