package app.listener;

import com.app.ktk.activity.PersonalCenterActivity;

import app.html.PermissionResultSubscriber;
import app.util.AppUtils;
import b.j.a.a_2;

/**
 * Opens the photo source once storage permission is granted.
 */
public class PersonalCenterPermissionCallback extends PermissionResultSubscriber {
    public final PersonalCenterActivity activity;
    public final int requestCode;

    public PersonalCenterPermissionCallback(PersonalCenterActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onPermissionResult(a_2 p) {
        // A null result counts as not granted.
        if (p != null && p.b_4) {
            PersonalCenterActivity.launchPhotoSource(activity, requestCode);
        } else if (p == null || !p.c) {
            AppUtils.showPermissionTip(activity, "存储");
        }
    }
}
