/*
 * Runs the SMS-code login screen. The send link checks the phone number, starts a 60-second
 * countdown on the link and posts only the username to QUICK_LOGIN_URL. The login button posts the
 * phone number and the typed code to the same address behind a loading toast. handleLoginResponse
 * turns a reply into stored user state and events, or into a re-register dialog or a toast. On
 * success it opens MainActivity when this is the task's only screen, and EditActivity when the
 * nickname is still masked. It then finishes. The Back key also reopens MainActivity when this
 * screen is the task root.
 */
package com.app.ktk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.exam.model.UserInfoChangedEvent;
import app.exam.model.UserInfoRefreshEvent;
import app.html.ToastHelper;
import app.ktk.database.ExamDatabase;
import app.listener.LoginCallback;
import app.listener.LoginCodeCallback;
import app.listener.LoginDismissListener;
import app.listener.LoginInputWatcher;
import app.listener.LoginTextWatcher;
import app.listener.ReregisterClickListener;
import app.toast.CustomToast;
import app.ui.CommonDialog;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.CommonDialogBean;
import com.app.ktk.bean.PhoneVerifyBean;
import com.app.ktk.bean.UserInfo;
import com.app.ktk.bean.UserInfoDefault;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Log in with the phone number and an SMS code (quicklogin). A cancelled account is offered a
 * re-register; a first login whose nickname is still the masked phone goes on to EditActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used for both steps; only the presence of verifyCode in the posted data tells a code request
     * apart from a login.
     */
    public static final String QUICK_LOGIN_URL = "https://account.exam.example/api/quicklogin";

    public EditText phoneInput;
    public EditText codeInput;
    public TextView sendCodeView;
    public View clearView;
    public View phoneLine;
    public View codeLine;
    /**
     * Created in onCreate and cancelled in onDestroy, so no ticks reach the link after the screen
     * is gone.
     */
    public CountDownTimer countDownTimer;
    /**
     * Set only by the logoff branch of handleLoginResponse.
     */
    public Dialog logoffDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneInput = findViewById(R.id.et_phone);
        clearView = findViewById(R.id.iv_clear);
        phoneLine = findViewById(R.id.view_phone_line);
        codeInput = findViewById(R.id.ed_safe);
        sendCodeView = findViewById(R.id.tv_tip);
        codeLine = findViewById(R.id.view_safe_line);
        phoneInput.addTextChangedListener(new LoginInputWatcher(this));
        codeInput.addTextChangedListener(new LoginTextWatcher(this));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        clearView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        // Runs for 60000 ms with a tick every 1000 ms, so the link counts down in whole seconds.
        countDownTimer = new CodeCountDownTimer(this, sendCodeView, 60000, 1000);
        focusAndShowKeyboard(phoneInput);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_clear) {
            phoneInput.setText("");
            focusAndShowKeyboard(phoneInput);
        } else if (id == R.id.tv_tip) {
            String phone = checkedPhone();
            if (phone != null) {
                // The countdown starts before the request goes out; from the first tick the link
                // is unclickable, so repeated taps send no further requests until it finishes.
                countDownTimer.start();
                LinkedHashMap<String, String> data = new LinkedHashMap<>();
                data.put("username", phone);
                AppUtils.requestApi(QUICK_LOGIN_URL, data, true, new LoginCodeCallback(this));
            }
        } else if (id == R.id.tv_login) {
            String phone = checkedPhone();
            if (phone == null) {
                return;
            }
            String code = codeInput.getText().toString().trim();
            // The code is checked only for being empty; whether it is right is left to the
            // server's reply.
            if (AppUtils.isNullOrEmptyString(code)) {
                new ToastHelper(context).showToast("请输入您收到的验证码", 1500L);
                focusAndShowKeyboard(codeInput);
                return;
            }
            LinkedHashMap<String, String> data = new LinkedHashMap<>();
            data.put("username", phone);
            data.put("verifyCode", code);
            // The loading toast stays up until handleLoginResponse clears all toasts.
            new ToastHelper(this, CustomToast.AddMode.MODEL_ADDTO_DIALOG).showLoadingToast("登录中...");
            AppUtils.requestApi(QUICK_LOGIN_URL, data, true, new LoginCallback(this));
        }
    }

    /** The phone field's number, or null after telling the user what is wrong with it. */
    public String checkedPhone() {
        // Trimmed so that leading or trailing spaces don't fail the empty check or the number
        // check.
        String phone = phoneInput.getText().toString().trim();
        if (AppUtils.isNullOrEmptyString(phone)) {
            new ToastHelper(context).showToast("请输入手机号", 1500L);
        } else if (!AppUtils.isValidPhoneNumber(phone)) {
            new ToastHelper(context).showToast("请输入正确的手机号", 1500L);
        } else {
            return phone;
        }
        // Reached from both failure branches, so the cursor always goes back to the phone field.
        focusAndShowKeyboard(phoneInput);
        return null;
    }

    @Override
    public void onBackPressed() {
        // Opened by a log-out, this screen is the only one left: going back continues to the app
        // as a guest.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that it no longer updates the link of a destroyed screen.
        countDownTimer.cancel();
    }

    public static void focusAndShowKeyboard(final EditText editText) {
        // Both flags are set before requestFocus so the request can take effect even when the
        // layout made the field unfocusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard is requested 300 ms later on a Timer thread, after the focus change has
        // been handled.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
                // one-shot: the Timer's thread ends with it
                timer.cancel();
            }
        }, 300);
    }

    /**
     * The reply of a login or a re-register: on success the user is stored and marked logged in; a
     * cancelled account ("logoff") is asked whether to register again; anything else is shown.
     */
    public static void handleLoginResponse(LoginActivity activity, JsonObject response) {
        // Clears the loading toast first, whatever the outcome.
        new ToastHelper(activity.context).clearToasts();
        // A non-empty resume is the server's text and replaces each default message below.
        String resume = AppUtils.getJsonString(response, "resume");
        if (AppUtils.isSuccessResponse(response)) {
            // A success reply whose data doesn't parse leaves info null and falls through to the
            // failure toast.
            UserInfo info = (UserInfo) AppUtils.parseJson(response.get("data").toString(), UserInfo.class);
            if (info != null) {
                UserInfoDefault.setValues(info);
                // Stores the current SQH, its key and the whole reply under "user_jsonInfo_sqh_"
                // plus the SQH, the key that MainActivity.refreshUserInfo reads back.
                ExamDatabase.getInstance().putString("current_user", info.getSQH());
                ExamDatabase.getInstance().putString("current_user_sqhkey", info.getSQHKEY());
                ExamDatabase.getInstance().putString("user_jsonInfo_sqh_" + info.getSQH(), response.toString());
                // Crash reports from now on carry this user's SQH.
                CrashReport.setUserId(info.getSQH());
                EventBus.getDefault().post(new UserInfoChangedEvent());
                EventBus.getDefault().post(new UserInfoRefreshEvent());
                new ToastHelper(activity.context).showToast(AppUtils.isNullOrEmptyString(resume) ? "登录成功" : resume, 1500L);
                // When the login screen was the only screen left, the main screen is started under
                // it so that finishing doesn't close the app.
                if (activity.isTaskRoot()) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                }
                // A new account is named after its masked phone: the user has to choose a nickname.
                if (EditActivity.isMaskedPhone(info.getNickName())) {
                    // Started after MainActivity, so the nickname editor lies on top of it.
                    Intent intent = new Intent(activity, EditActivity.class);
                    intent.putExtra("extra_type", "NickName");
                    intent.putExtra("extra_value", info.getNickName());
                    activity.startActivity(intent);
                }
                // Finishes after the starts, so the login screen is not left in the back stack.
                activity.finish();
                return;
            }
        } else if ("logoff".equals(AppUtils.getJsonString(response, "result")) && response.get("data") != null) {
            PhoneVerifyBean bean = (PhoneVerifyBean) AppUtils.parseJson(response.get("data").toString(), PhoneVerifyBean.class);
            if (bean != null) {
                CommonDialogBean dialogBean = new CommonDialogBean();
                dialogBean.setTitle("账号已注销");
                dialogBean.setContent(AppUtils.isNullOrEmptyString(resume) ? "该账号已注销，是否重新注册？" : resume);
                dialogBean.setLeftButton("取消");
                dialogBean.setLeftClickListener(new LoginDismissListener(activity));
                dialogBean.setRightButton("重新注册");
                dialogBean.setRightClickListener(new ReregisterClickListener(activity, bean));
                activity.logoffDialog = new CommonDialog(activity, dialogBean);
                activity.logoffDialog.show();
                return;
            }
        }
        // Reached by any other failure, by a success without a parsable user and by a logoff
        // without usable data.
        new ToastHelper(activity.context).showToast(AppUtils.isNullOrEmptyString(resume) ? "登录失败，请稍后再试" : resume, 1500L);
    }

    /** The 60 s lock of a "获取验证码" link after a code was requested. */
    public static class CodeCountDownTimer extends CountDownTimer {
        public final BaseActivity activity;
        public final TextView view;

        public CodeCountDownTimer(BaseActivity activity, TextView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Cleared on every tick, so the link stays locked for the whole countdown.
            view.setClickable(false);
            // Integer division drops the remainder: 42500 ms left gives "(42秒)".
            view.setText("(" + millisUntilFinished / 1000 + "秒)");
            view.setTextColor(activity.getResources().getColor(R.color.baseTextColor_gray));
        }

        @Override
        public void onFinish() {
            // No view changes after the activity is finishing or destroyed.
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            view.setText("重新获取");
            view.setClickable(true);
            // Colour and clickability come back together, so the link is usable again only after
            // the countdown ends.
            view.setTextColor(activity.getResources().getColor(R.color.color_2e87ff));
        }
    }
}
