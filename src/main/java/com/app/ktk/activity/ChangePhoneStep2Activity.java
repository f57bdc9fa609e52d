/*
 * Runs the second step of changing the phone number. onCreate binds the views, adds watchers to
 * both fields and creates a 60-second countdown that ticks each second on tipView. Tapping tipView
 * checks the number and asks in a dialog first. sendVerifyCode(true) then starts the countdown and
 * requests the code, and ChangePhoneStep2CodeCallback handles the reply. Submit checks the number
 * and code, then sends both with the account's SQH to the update URL under a loading toast.
 * Leaving while the success layout is visible posts PhoneChangedEvent.
 */
package com.app.ktk.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.exam.model.PhoneChangedEvent;
import app.html.ToastHelper;
import app.listener.ChangePhoneStep2CodeCallback;
import app.listener.ChangePhoneStep2DismissListener;
import app.listener.ChangePhoneStep2InputWatcher;
import app.listener.ChangePhoneStep2SubmitListener;
import app.listener.ChangePhoneStep2TextWatcher;
import app.listener.UserInfoUpdateCallback;
import app.toast.CustomToast;
import app.ui.CommonDialog;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.CommonDialogBean;
import com.app.ktk.bean.UserInfoDefault;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;

/**
 * Second step of changing the phone number: the new number gets an SMS code, and the number with
 * its code is bound to the account. On success the success layout is shown and leaving it closes
 * the first step too (PhoneChangedEvent).
 */
public class ChangePhoneStep2Activity extends BaseActivity implements View.OnClickListener {
    public EditText phoneEdit;
    public View clearButton;
    public View phoneLine;
    public EditText codeEdit;
    public View safeLine;
    public TextView tipView;
    public Dialog tipDialog;
    public View container;
    public View successLayout;
    public View editLayout;
    public CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_step2);
        ((TextView) findViewById(R.id.tv_title)).setText("更换手机号");
        container = findViewById(R.id.ll_container);
        editLayout = findViewById(R.id.ll_edit);
        successLayout = findViewById(R.id.ll_success);
        phoneEdit = findViewById(R.id.et_phone);
        clearButton = findViewById(R.id.iv_clear);
        phoneLine = findViewById(R.id.view_phone_line);
        codeEdit = findViewById(R.id.ed_safe);
        safeLine = findViewById(R.id.view_safe_line);
        tipView = findViewById(R.id.tv_tip);
        phoneEdit.addTextChangedListener(new ChangePhoneStep2TextWatcher(this));
        codeEdit.addTextChangedListener(new ChangePhoneStep2InputWatcher(this));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_complete).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        tipView.setOnClickListener(this);
        // 60000 ms in all with 1000 ms ticks. This one timer object is started again for each
        // resend, and it is cancelled by the code callback on failure and in onDestroy.
        countDownTimer = new LoginActivity.CodeCountDownTimer(this, tipView, 60000, 1000);
        LoginActivity.focusAndShowKeyboard(phoneEdit);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The complete button leaves the same way as back, so both paths post PhoneChangedEvent
        // once the success layout shows.
        if (id == R.id.iv_back || id == R.id.tv_complete) {
            onBackPressed();
        } else if (id == R.id.iv_clear) {
            phoneEdit.setText("");
            LoginActivity.focusAndShowKeyboard(phoneEdit);
        } else if (id == R.id.tv_tip) {
            // false means the confirmation dialog comes first; no request is sent from this tap.
            sendVerifyCode(false);
        } else if (id == R.id.tv_submit) {
            // The number is checked again on submit, since it may have been edited after the code
            // was sent.
            String phone = checkedPhone();
            if (phone == null) {
                return;
            }
            String code = codeEdit.getText().toString().trim();
            // An empty code stops here with the focus moved to the code field.
            if (AppUtils.isNullOrEmptyString(code)) {
                new ToastHelper(context).showToast("请输入您收到的验证码", 1500L);
                LoginActivity.focusAndShowKeyboard(codeEdit);
                return;
            }
            LinkedHashMap<String, String> data = new LinkedHashMap<>();
            data.put("SQH", UserInfoDefault.getSQH());
            data.put("MobileTel", phone);
            data.put("MobileTelVerifyCode", code);
            new ToastHelper(this, CustomToast.AddMode.MODEL_ADDTO_DIALOG).showLoadingToast("正在保存...");
            // The account's SQH, the new number and its code go to the same update URL that
            // PersonalCenterActivity defines.
            AppUtils.requestApi(PersonalCenterActivity.UPDATE_URL, data, true, new UserInfoUpdateCallback(this));
        }
    }

    /** The new number, or null after telling the user what is wrong with it. */
    public String checkedPhone() {
        String phone = phoneEdit.getText().toString().trim();
        if (AppUtils.isNullOrEmptyString(phone)) {
            new ToastHelper(context).showToast("请输入新手机号", 1500L);
        } else if (!AppUtils.isValidPhoneNumber(phone)) {
            new ToastHelper(context).showToast("请输入正确的手机号", 1500L);
        } else if (phone.equals(UserInfoDefault.getMobileTel())) {
            new ToastHelper(context).showToast("新手机号与当前手机号相同", 1500L);
        } else {
            return phone;
        }
        // Each of the three rejections returns the focus to the number field with the keyboard
        // shown.
        LoginActivity.focusAndShowKeyboard(phoneEdit);
        return null;
    }

    /**
     * Unconfirmed, it asks in tipDialog whether the code may be sent to the number; confirmed, it
     * starts the countdown and requests the code.
     */
    public void sendVerifyCode(boolean confirmed) {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        if (!confirmed) {
            CommonDialogBean bean = new CommonDialogBean();
            bean.setTitle("确认手机号码");
            bean.setContent("我们将发送验证码短信到这个号码：" + phone);
            bean.setLeftButton("取消");
            bean.setLeftClickListener(new ChangePhoneStep2DismissListener(this));
            bean.setRightButton("确定");
            bean.setRightClickListener(new ChangePhoneStep2SubmitListener(this));
            // A new dialog is created on every unconfirmed tap, and tipDialog refers to the newest
            // one.
            tipDialog = new CommonDialog(this, bean);
            tipDialog.show();
            return;
        }
        // The countdown starts before the request so that the resend link is locked at once; a
        // failed reply cancels it again.
        countDownTimer.start();
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("username", phone);
        // The code is requested through the quick-login URL, with the new number passed as the
        // username.
        AppUtils.requestApi(LoginActivity.QUICK_LOGIN_URL, data, true, new ChangePhoneStep2CodeCallback(this));
    }

    @Override
    public void onBackPressed() {
        // Once the new number is bound, the first step is done as well.
        if (successLayout.getVisibility() == View.VISIBLE) {
            EventBus.getDefault().post(new PhoneChangedEvent());
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling ends the countdown, so no ticks fire after the screen is destroyed.
        countDownTimer.cancel();
    }
}
