package app.html;

import android.content.Context;

import app.ktk.core.util.common.AppUtils;

import app.toast.h_2;

/**
 * The builder is static, so the most recently constructed helper's context is the one used by
 * every instance.
 */
public class ToastHelper {
    public static h_2.b_2 toast;

    public ToastHelper(Context activity) {
        toast = new h_2.b_2(activity, h_2.e_2.MODEL_ADDTO_TOAST);
    }

    /**
     * The addToMode argument is ignored; this constructor always uses dialog mode.
     */
    public ToastHelper(Context activity, h_2.e_2 addToMode) {
        toast = new h_2.b_2(activity, h_2.e_2.MODEL_ADDTO_DIALOG);
    }

    public void showToast(String content, long duration) {
        h_2.b_2 builder = toast;
        if (builder != null) {
            builder.c = (int) duration;
            builder.b_4 = content;
            builder.g = h_2.f_2.MESSAGE;
            builder.i = h_2.g_2.ONLY_TEXT;
            builder.a();
        }
    }

    public void showSuccessToast(String content) {
        h_2.b_2 builder = toast;
        if (builder != null) {
            builder.c = (int) 1500L;
            builder.b_4 = content;
            builder.i = h_2.g_2.TEXT_IMG;
            builder.g = h_2.f_2.SUCCESS;
            builder.a();
        }
    }

    public void showLoadingToast(String content) {
        h_2.b_2 builder = toast;
        if (builder != null) {
            // -1 keeps the loading toast up until clearToasts is called.
            builder.c = -1;
            builder.b_4 = content;
            builder.n = -1;
            builder.g = h_2.f_2.LOADING_ANIM;
            builder.i = h_2.g_2.TEXT_ANIM;
            builder.a();
        }
    }

    /**
     * Each cleanup step is guarded, so a failure in the first one does not stop the second.
     */
    public void clearToasts() {
        try {
            new h_2(null).a();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppUtils.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
