package app.html;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

import com.tbruyelle.rxpermissions3.Permission;

/**
 * 相册 启动
 */
public class GalleryLauncher extends PermissionResultSubscriber {

    public final Fragment fragment;
    public final int requestCode;
    public final FragmentActivity activity;

    public GalleryLauncher(Fragment fragment, int requestCode, FragmentActivity activity) {
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(Permission result) {
        if (result != null && result.granted) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                // With no fragment, activity must be non-null or the launch throws.
                activity.startActivityForResult(intent, requestCode);
            }
        } else {
            // Unlike the other launchers, any denial that needs no rationale, including a null
            // result, shows the storage tip.
            if (result != null && result.shouldShowRequestPermissionRationale) {

            } else {
                AppUtils.showPermissionDialog(activity, "存储");
            }
        }
    }
}
