package app.listener;

import com.app.ktk.activity.FeedBackActivity;

import app.html.PermissionResultSubscriber;
import app.util.AppUtils;
import b.j.a.a_2;

/**
 * Opens the image picker once storage permission is granted.
 */
public class FeedBackPermissionCallback extends PermissionResultSubscriber {
    public final FeedBackActivity activity;
    public final int requestCode;

    public FeedBackPermissionCallback(FeedBackActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onPermissionResult(a_2 p) {
        if (p != null && p.b_4) {
            FeedBackActivity.openImagePicker(activity, requestCode);
        } else if (p == null || !p.c) {
            AppUtils.showPermissionTip(activity, "存储");
        }
    }
}
