/*
 * Creates a PrivacyDialog that neither the back key nor outside taps can cancel, and opens the
 * yb_privacy preferences file that the dialog writes its consent flag to.
 */
package app.privacy;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyDialogHolder {

    /**
     * 隐私对话框
     */
    public PrivacyDialog dialog;
    /**
     * 缓存对象
     */
    public SharedPreferences preferences;

    public PrivacyDialogHolder(Context context, String appName, int textColorClickable, int textColorCommon) {
        dialog = new PrivacyDialog(context, appName, textColorClickable, textColorCommon);
        dialog.setCancelable(false);// 用户不能取消
        dialog.setCanceledOnTouchOutside(false);// 点击到窗口外面依然无响应
        preferences = context.getSharedPreferences("yb_privacy", Context.MODE_PRIVATE);
    }
}
