/*
 * Named int constants in three runs, and each run rises in value. Being static final ints with
 * literal values, they are compile-time constants: the compiler copies them into every class that
 * uses them, so changing one means recompiling those classes, and they can be used as switch case
 * labels. No two constants here share a value. The second run fills gaps that the first run
 * leaves. The class has no declared constructor, so Java gives it a public default one even though
 * it holds only static members.
 */
package app.actionsheet;

public final class IdRes
{
    /**
     * The first run rises from 2131230768 up to up at 2131231377.
     */
    public static final int action_bar = 2131230768;
    public static final int action_bar_activity_content = 2131230769;
    public static final int action_bar_container = 2131230770;
    public static final int action_bar_root = 2131230771;
    public static final int action_bar_spinner = 2131230772;
    public static final int action_bar_subtitle = 2131230773;
    public static final int action_bar_title = 2131230774;
    /**
     * The value 2131230775 is skipped here and is held by action_container in the second run.
     */
    public static final int action_context_bar = 2131230776;
    public static final int action_menu_divider = 2131230779;
    public static final int action_menu_presenter = 2131230780;
    public static final int action_mode_bar = 2131230781;
    public static final int action_mode_bar_stub = 2131230782;
    public static final int action_mode_close_button = 2131230783;
    /**
     * The values 2131230784 and 2131230785 are skipped here and are held by action_text and
     * actions further down.
     */
    public static final int activity_chooser_view_content = 2131230786;
    public static final int alertTitle = 2131230790;
    public static final int buttonPanel = 2131230817;
    public static final int contentPanel = 2131230846;
    public static final int customPanel = 2131230850;
    public static final int decor_content_parent = 2131230856;
    public static final int default_activity_button = 2131230857;
    public static final int edit_query = 2131230889;
    public static final int expand_activities_button = 2131230901;
    public static final int group = 2131230924;
    public static final int icon = 2131230935;
    public static final int icon_group = 2131230937;
    public static final int image = 2131230941;
    public static final int list_item = 2131230996;
    public static final int message = 2131231049;
    public static final int parentPanel = 2131231096;
    public static final int progress_circular = 2131231114;
    public static final int progress_horizontal = 2131231115;
    /**
     * The search constants take the consecutive values 2131231169 to 2131231178, and
     * select_dialog_listview follows at 2131231179.
     */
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
    public static final int submenuarrow = 2131231217;
    public static final int submit_area = 2131231218;
    public static final int textSpacerNoButtons = 2131231250;
    public static final int textSpacerNoTitle = 2131231251;
    public static final int topPanel = 2131231272;
    public static final int up = 2131231377;
    /**
     * The second run starts again lower, at 2131230720, and rises to wrap_content at 2131231402.
     */
    public static final int ALT = 2131230720;
    public static final int CTRL = 2131230723;
    public static final int FUNCTION = 2131230724;
    public static final int META = 2131230725;
    public static final int SHIFT = 2131230727;
    public static final int SYM = 2131230731;
    /**
     * action_container, action_divider and action_image take 2131230775, 2131230777 and
     * 2131230778, the gaps left around action_context_bar in the first run.
     */
    public static final int action_container = 2131230775;
    public static final int action_divider = 2131230777;
    public static final int action_image = 2131230778;
    public static final int action_text = 2131230784;
    public static final int actions = 2131230785;
    public static final int add = 2131230787;
    public static final int all = 2131230792;
    public static final int always = 2131230793;
    public static final int async = 2131230800;
    public static final int beginning = 2131230810;
    public static final int blocking = 2131230811;
    public static final int bottom = 2131230812;
    public static final int center = 2131230820;
    public static final int center_horizontal = 2131230821;
    public static final int center_vertical = 2131230822;
    public static final int checkbox = 2131230827;
    public static final int chronometer = 2131230835;
    public static final int clip_horizontal = 2131230839;
    public static final int clip_vertical = 2131230840;
    public static final int collapseActionView = 2131230841;
    public static final int custom = 2131230849;
    public static final int disableHome = 2131230870;
    public static final int end = 2131230891;
    public static final int expanded_menu = 2131230903;
    public static final int fill = 2131230905;
    public static final int fill_horizontal = 2131230906;
    public static final int fill_vertical = 2131230907;
    public static final int forever = 2131230915;
    public static final int home = 2131230932;
    public static final int homeAsUp = 2131230933;
    public static final int ifRoom = 2131230938;
    public static final int info = 2131230944;
    public static final int italic = 2131230946;
    public static final int left = 2131230988;
    public static final int line1 = 2131230991;
    public static final int line3 = 2131230992;
    public static final int listMode = 2131230995;
    public static final int middle = 2131231050;
    public static final int multiply = 2131231081;
    public static final int never = 2131231083;
    public static final int none = 2131231085;
    public static final int normal = 2131231086;
    /**
     * The notification constants take the consecutive values 2131231087 to 2131231089.
     */
    public static final int notification_background = 2131231087;
    public static final int notification_main_column = 2131231088;
    public static final int notification_main_column_container = 2131231089;
    public static final int radio = 2131231119;
    public static final int right = 2131231130;
    public static final int right_icon = 2131231131;
    public static final int right_side = 2131231132;
    public static final int screen = 2131231161;
    public static final int scrollIndicatorDown = 2131231163;
    public static final int scrollIndicatorUp = 2131231164;
    public static final int scrollView = 2131231165;
    public static final int showCustom = 2131231187;
    public static final int showHome = 2131231188;
    public static final int showTitle = 2131231189;
    public static final int start = 2131231209;
    public static final int tabMode = 2131231224;
    public static final int tag_transition_group = 2131231240;
    public static final int text = 2131231247;
    public static final int text2 = 2131231248;
    public static final int time = 2131231263;
    public static final int title = 2131231264;
    public static final int titleDividerNoCustom = 2131231265;
    public static final int title_template = 2131231268;
    public static final int top = 2131231271;
    public static final int uniform = 2131231375;
    public static final int useLogo = 2131231379;
    public static final int withText = 2131231399;
    public static final int wrap_content = 2131231402;
    /**
     * The third run, from 2131230973 to 2131231364, falls between values of the first two runs.
     * For example, iv_right_img at 2131230973 lies between image (2131230941) and list_item
     * (2131230996).
     */
    public static final int iv_right_img = 2131230973;
    public static final int ll_bottom_container = 2131231002;
    public static final int ll_title_container = 2131231025;
    public static final int lv_items = 2131231032;
    public static final int root = 2131231151;
    public static final int tv_bottom = 2131231289;
    public static final int tv_content = 2131231294;
    public static final int tv_title = 2131231364;
}
