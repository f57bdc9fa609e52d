package app.privacy;

import static org.junit.Assert.assertEquals;

import com.app.ktk.R;

import org.junit.Test;

/**
 * The hand-written id tables (app/privacy, app/actionsheet, app/toast, app/tip, support/dimens)
 * hold the numbers the code reads resources by: each name the code reads equals the id aapt
 * generated for that name.
 */
public class ResourceIdTablesTest {

    @Test
    public void tablesEqualGeneratedIds() throws Exception {
        // Besides matching R, this one id is pinned to a fixed number, so any change in the id
        // aapt assigns to the privacy layout fails here even when the table follows it.
        assertEquals(0x7f0b00a9, LayoutRes.yb_privacy_dialog);
        check(LayoutRes.class, R.layout.class, "yb_privacy_dialog");
        check(IdRes.class, R.id.class, "tv_content", "tv_agree", "tv_disagree");
        check(StringRes.class, R.string.class, "yb_privacy");
        check(app.actionsheet.LayoutRes.class, R.layout.class, "action_sheet", "item");
        check(app.actionsheet.IdRes.class, R.id.class, "group", "iv_right_img", "ll_bottom_container",
                "ll_title_container", "lv_items", "root", "tv_bottom", "tv_content", "tv_title");
        check(app.toast.LayoutIds.class, R.layout.class, "yb_toast_default_layout");
        check(app.toast.ToastRes.class, R.drawable.class, "toast_icon_ok", "toast_icon_close");
        check(app.tip.DrawableRes.class, R.drawable.class, "round");
        check(support.dimens.DimenIds.class, R.dimen.class, "__picker_item_directory_height");
    }

    /**
     * Both sides are read as public static int fields by reflection. A name missing from either
     * class throws NoSuchFieldException and fails the test. The message names the table and the
     * field.
     */
    private static void check(Class<?> table, Class<?> r, String... names) throws Exception {
        for (String name : names) {
            assertEquals(table.getSimpleName() + "." + name,
                    r.getField(name).getInt(null), table.getField(name).getInt(null));
        }
    }
}
