// Stand-in for PhotoPicker's me.iwf.photopicker.utils.PermissionsConstant (PhotoPicker by donglua,
// JCenter only, not served by Maven Central): the permission sets the picker's permission checks ask for.
package me.iwf.photopicker.utils;

import android.Manifest;

public class PermissionsConstant {
    public static final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSIONS_EXTERNAL_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSIONS_EXTERNAL_READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
}
