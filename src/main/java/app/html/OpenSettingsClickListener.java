/*
 * When clicked, opens the system app-details settings page for the activity's own package and
 * dismisses the permission dialog.
 */
package app.html;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.util.AppUtils;

public class OpenSettingsClickListener implements View.OnClickListener {

    public final Activity activity;

    public OpenSettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // NEW_TASK opens settings in its own task, NO_HISTORY drops it from the stack once left,
        // and EXCLUDE_FROM_RECENTS keeps it out of the recent apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
        // AppUtils.getPermissionDialog() must be non-null at this point.
        AppUtils.getPermissionDialog().dismiss();
    }
}
