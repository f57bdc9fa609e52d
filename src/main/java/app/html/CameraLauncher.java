/*
 * Acts on a permission result for taking a photo. When the permission is granted, it starts the
 * system image-capture activity and tells it to write the photo to outputUri; the result returns
 * under requestCode to fragment if set, else to activity. When the permission is denied and no
 * rationale is due, it shows a tip naming camera or storage, chosen by the denied permission's
 * name.
 */
package app.html;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

import com.tbruyelle.rxpermissions3.Permission;

/**
 * 照相机启动
 */
public class CameraLauncher extends PermissionResultSubscriber {

    public final Uri outputUri;
    public final Fragment fragment;
    public final int requestCode;
    public final FragmentActivity activity;

    public CameraLauncher(Uri outputUri, Fragment fragment, int requestCode, FragmentActivity activity) {
        this.outputUri = outputUri;
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(Permission result) {
        if (result != null && result.granted) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri); //将拍取的照片保存到指定URI
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android 7 (N) and above, the camera app is granted read access to outputUri
                // through this flag.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                // With no fragment, activity must be non-null or the launch throws.
                activity.startActivityForResult(intent, requestCode);
            }
        } else {
            // If a rationale is due, nothing is shown here.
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
