/*
 * Acts on a permission result for picking photos. When the permission is granted, it opens
 * PhotoPickerActivity with the maximum count, the camera switch and the photos already chosen,
 * using request code 233, from fragment if set, else from activity. The launch is skipped when the
 * relevant activity is no longer alive. Denials with no rationale due show a tip naming camera or
 * storage.
 */
package app.html;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

import com.tbruyelle.rxpermissions3.Permission;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * 相册选择启动
 */
public class PhotoPickerLauncher extends PermissionResultSubscriber {

    public final Fragment fragment;
    public final int maxCount;
    public final boolean showCamera;
    public final ArrayList originalPhotos;
    public final FragmentActivity activity;

    public PhotoPickerLauncher(Fragment fragment, int maxCount, boolean showCamera, ArrayList originalPhotos, FragmentActivity activity) {
        this.fragment = fragment;
        this.maxCount = maxCount;
        this.showCamera = showCamera;
        this.originalPhotos = originalPhotos;
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(Permission result) {
        if (result != null && result.granted) {
            if (fragment != null) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putInt("MAX_COUNT", maxCount);
                bundle.putBoolean("SHOW_CAMERA", showCamera);
                // originalPhotos must hold Strings, since it is stored as a string array list.
                bundle.putStringArrayList("ORIGINAL_PHOTOS", originalPhotos);
                // Here the fragment's host is checked, but activity still serves as the Intent's
                // context, so it must be non-null in this branch too.
                if (AppUtils.isActivityAlive(fragment.getActivity())) {
                    intent.setClass(activity, PhotoPickerActivity.class);
                    intent.putExtras(bundle);
                    // Results come back under the fixed code 233, not a caller-chosen one.
                    fragment.startActivityForResult(intent, 233);
                }
            } else {
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putInt("MAX_COUNT", maxCount);
                bundle.putBoolean("SHOW_CAMERA", showCamera);
                bundle.putStringArrayList("ORIGINAL_PHOTOS", originalPhotos);
                if (AppUtils.isActivityAlive(activity)) {
                    intent.setClass(activity, PhotoPickerActivity.class);
                    intent.putExtras(bundle);
                    // The activity branch builds the same extras and launches only when activity
                    // is alive.
                    activity.startActivityForResult(intent, 233);
                }
            }
        } else {
            // When a rationale should be shown no tip is shown; otherwise a tip names the denied permission.
            if (result != null && result.shouldShowRequestPermissionRationale) {

            } else {
                // A null result, which comes from an error in the permission stream, shows no tip.
                if (result != null) {
                    if (Manifest.permission.CAMERA.equals(result.name)) {
                        AppUtils.showPermissionDialog(activity, "相机");
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(result.name)) {
                        AppUtils.showPermissionDialog(activity, "存储");
                    }
                }
            }
        }
    }
}
