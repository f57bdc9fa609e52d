/*
 * Holds one static CustomToast.Builder that every ToastHelper shares, so each new helper replaces
 * it with a builder for its own context. Each show method sets title, icon, content type and
 * duration on that builder and shows it.
 */
package app.html;

import android.content.Context;

import app.util.AppUtils;

import app.toast.CustomToast;

public class ToastHelper {
    public static CustomToast.Builder toast;

    public ToastHelper(Context activity) {
        toast = new CustomToast.Builder(activity, CustomToast.AddMode.MODEL_ADDTO_TOAST);
    }

    public ToastHelper(Context activity, CustomToast.AddMode addToMode) {
        // This constructor builds the shared builder in dialog add mode.
        toast = new CustomToast.Builder(activity, CustomToast.AddMode.MODEL_ADDTO_DIALOG);
    }

    public void showToast(String content, long duration) {
        // Reading the static field once means the null check and the calls below see the same
        // builder.
        CustomToast.Builder builder = toast;
        if (builder != null) {
            // The long duration is cast to int.
            builder.duration = (int) duration;
            builder.title = content;
            builder.iconType = CustomToast.IconType.MESSAGE;
            builder.contentType = CustomToast.ContentType.ONLY_TEXT;
            builder.show();
        }
    }

    public void showSuccessToast(String content) {
        CustomToast.Builder builder = toast;
        if (builder != null) {
            builder.duration = 1500;
            builder.title = content;
            builder.contentType = CustomToast.ContentType.TEXT_IMG;
            builder.iconType = CustomToast.IconType.SUCCESS;
            builder.show();
        }
    }

    public void showLoadingToast(String content) {
        CustomToast.Builder builder = toast;
        if (builder != null) {
            // The loading toast uses -1 for both duration and animation repeat, unlike the fixed
            // values of the other two methods.
            builder.duration = -1;
            builder.title = content;
            builder.animRepeat = -1;
            builder.iconType = CustomToast.IconType.LOADING_ANIM;
            builder.contentType = CustomToast.ContentType.TEXT_ANIM;
            builder.show();
        }
    }

    public void clearToasts() {
        // dismissToast is called twice, each call in its own try, so an exception from the first
        // is printed and does not stop the second.
        try {
            AppUtils.dismissToast();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppUtils.dismissToast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
