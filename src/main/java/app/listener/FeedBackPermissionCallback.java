/*
 * Acts on a permission result for FeedBackActivity: a grant opens the image picker with the stored
 * request code, a null result or a denial with no rationale to show opens the storage permission
 * dialog, and any other denial does nothing.
 */
package app.listener;

import com.app.ktk.activity.FeedBackActivity;

import app.html.PermissionResultSubscriber;
import app.util.AppUtils;
import com.tbruyelle.rxpermissions3.Permission;

public class FeedBackPermissionCallback extends PermissionResultSubscriber {
    public final FeedBackActivity activity;
    public final int requestCode;

    public FeedBackPermissionCallback(FeedBackActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onPermissionResult(Permission p) {
        if (p != null && p.granted) {
            FeedBackActivity.openImagePicker(activity, requestCode);
        } else if (p == null || !p.shouldShowRequestPermissionRationale) {
            AppUtils.showPermissionDialog(activity, "存储");
        }
    }
}
