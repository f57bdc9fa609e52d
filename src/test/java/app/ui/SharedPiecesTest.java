/*
 * Drives the shared UI helpers inside real AboutActivity and ExamFrontActivity screens built by
 * Robolectric, and checks what the user would see. The toast test reads the static
 * CustomToast.view and CustomToast.popup fields that ToastHelper fills. It advances the main
 * looper's fake clock to pin down timing. The dialog test goes through
 * AppUtils.showPermissionDialog, whose current dialog AppUtils keeps, then builds CommonDialog
 * directly. The event test posts on the default EventBus and checks that a screen's registration
 * follows its lifecycle.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.app.ktk.R;
import com.app.ktk.activity.AboutActivity;
import com.app.ktk.bean.CommonDialogBean;
import com.app.ktk.exam.ui.ExamFrontActivity;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.html.ToastHelper;
import app.ktk.core.event.FinishEvent;
import app.toast.CustomToast;
import app.user.session.UserSession;
import app.util.AppUtils;

/** Toasts, the common dialog and EventBus delivery through BaseActivity, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {

    @Test
    public void toastKindsAndDismissal() {
        // setup() runs create, start and resume, so the screen has a window the toast and the
        // popup can attach to.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();

        new ToastHelper(screen).showToast("请输入您收到的验证码", 1500L);
        Toast text = ShadowToast.getLatestToast();
        assertEquals("请输入您收到的验证码", CustomToast.view.titleView.getText().toString());
        assertEquals(View.GONE, CustomToast.view.iconView.getVisibility());
        // The fake clock stops one millisecond short of the 1500 ms passed above, then takes the
        // last millisecond. This pins the cancel to exactly 1500 ms rather than to some later
        // time.
        ShadowLooper.idleMainLooper(1499, TimeUnit.MILLISECONDS);
        assertFalse(shadowOf(text).isCancelled());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue("gone after its duration", shadowOf(text).isCancelled());

        // A success toast reuses the same CustomToast.view, so its icon must now show where the
        // plain toast hid it.
        new ToastHelper(screen).showSuccessToast("提交成功");
        assertEquals(View.VISIBLE, CustomToast.view.iconView.getVisibility());
        assertEquals(R.drawable.toast_icon_ok, CustomToast.view.icon);

        // the loading toast (a popup over the screen) stays until cleared, whatever else closes it
        ToastHelper loading = new ToastHelper(screen, CustomToast.AddMode.MODEL_ADDTO_DIALOG);
        loading.showLoadingToast("登录中...");
        assertTrue(CustomToast.popup.isShowing());
        assertEquals(View.VISIBLE, CustomToast.view.animationView.getVisibility());
        // Ten seconds is far past the 1500 ms used above, so any timeout would already have closed
        // the popup.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        CustomToast.popup.dismiss();
        assertTrue(CustomToast.popup.isShowing());
        // Afterwards the static popup field itself is null, not just a hidden popup.
        loading.clearToasts();
        assertEquals(null, CustomToast.popup);
    }

    @Test
    public void dialogButtonsAndBackKey() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // The permission dialog names the permission in 【】 brackets and shows only the left
        // button.
        AppUtils.showPermissionDialog(screen, "存储");
        CommonDialog permission = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(permission.contentView.getText().toString().contains("【存储】"));
        assertEquals(View.VISIBLE, permission.leftButtonView.getVisibility());
        assertEquals(View.GONE, permission.rightButtonView.getVisibility());
        AppUtils.showPermissionDialog(screen, "相机");
        // A second request while the first still shows keeps the same instance in AppUtils instead
        // of stacking a new one.
        assertSame("no second prompt while one shows", permission, AppUtils.getPermissionDialog());

        permission.leftButtonView.performClick();
        // The left button starts the system details screen for this package through a package:
        // URI, and it closes the dialog.
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.app.ktk", settings.getDataString());
        assertFalse(permission.isShowing());

        CommonDialogBean bean = new CommonDialogBean();
        bean.setTitle("温馨提示");
        // A bean with only a title gives no button texts, so the dialog hides its whole bottom
        // bar.
        CommonDialog free = new CommonDialog(screen, bean);
        free.show();
        assertEquals("no buttons: no bottom bar", View.GONE, free.bottomBar.getVisibility());
        free.onBackPressed();
        assertFalse(free.isShowing());

        CommonDialog held = new CommonDialog(screen, bean);
        // Setting disableBack before show makes the back key leave this dialog open.
        held.disableBack = true;
        held.show();
        held.onBackPressed();
        assertTrue(held.isShowing());
    }

    @Test
    public void eventReachesItsSubscriberWhileTheScreenLives() {
        // A code and a subject choice for it are saved first, so the front screen starts with an
        // exam and a subject chosen.
        UserSession.saveCode("101");
        UserSession.saveSubjectSelect("101", "1");
        ActivityController<ExamFrontActivity> front = Robolectric.buildActivity(ExamFrontActivity.class).setup();
        assertFalse(front.get().isFinishing());
        // Setup registers the screen on the default bus because it has a subscriber method, unlike
        // the plain screen checked at the end.
        assertTrue(EventBus.getDefault().isRegistered(front.get()));

        EventBus.getDefault().post(new FinishEvent());
        // Idling first lets any delivery queued on the main thread run before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(front.get().isFinishing());

        // Destroying the screen takes it off the bus, so a later FinishEvent can no longer reach
        // it.
        front.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(front.get()));

        AboutActivity plain = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertFalse("no @Subscribe methods: not registered", EventBus.getDefault().isRegistered(plain));
        // The context field is still set on a screen that is not registered.
        assertNotNull(plain.context);
    }
}
