/*
 * Acts on a permission result for PersonalCenterActivity: a grant calls launchPhotoSource with the
 * stored request code, a null result or a denial with no rationale to show opens the storage
 * permission dialog, and any other denial does nothing.
 */
package app.listener;

import com.app.ktk.activity.PersonalCenterActivity;

import app.html.PermissionResultSubscriber;
import app.util.AppUtils;
import com.tbruyelle.rxpermissions3.Permission;

public class PersonalCenterPermissionCallback extends PermissionResultSubscriber {
    public final PersonalCenterActivity activity;
    public final int requestCode;

    public PersonalCenterPermissionCallback(PersonalCenterActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onPermissionResult(Permission p) {
        if (p != null && p.granted) {
            PersonalCenterActivity.launchPhotoSource(activity, requestCode);
        } else if (p == null || !p.shouldShowRequestPermissionRationale) {
            AppUtils.showPermissionDialog(activity, "存储");
        }
    }
}
