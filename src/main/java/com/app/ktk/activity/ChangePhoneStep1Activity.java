/*
 * First step of changing the bound phone number: the user proves they own the current number
 * before ChangePhoneStep2Activity opens. The screen shows the masked number. The tip label
 * requests an SMS code for that number and then turns into a 60-second countdown. "Next step"
 * sends the number and the typed code. Both requests go to LoginActivity.QUICK_LOGIN_URL through
 * AppUtils.requestApi, with callback objects built around this activity. handleQuickLoginResult
 * turns a verify response into either navigation or an error toast, and any PhoneChangedEvent
 * delivered on the main thread closes the screen.
 */
package com.app.ktk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.ChangePhoneStep1CodeCallback;
import app.listener.ChangePhoneStep1TextWatcher;
import app.listener.ChangePhoneStep1VerifyCallback;
import app.exam.model.PhoneChangedEvent;
import app.html.ToastHelper;
import app.util.AppUtils;
import com.google.gson.JsonObject;
import app.toast.CustomToast;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.UserInfoDefault;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePhoneStep1Activity extends BaseActivity implements View.OnClickListener {
	public ImageView backButton;
	public TextView tipView;
	public TextView phoneView;
	public TextView nextStepView;
	public EditText codeInput;
	public View safeLine;
	/**
	 * Created in onCreate with 60,000 ms and 1,000 ms ticks; onDestroy cancels it and sets it to
	 * null.
	 */
	public CodeCountDownTimer countDownTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_step1);
		backButton = (ImageView) findViewById(R.id.iv_back);
		nextStepView = (TextView) findViewById(R.id.tv_next_step);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		tipView = (TextView) findViewById(R.id.tv_tip);
		codeInput = (EditText) findViewById(R.id.ed_safe);
		safeLine = findViewById(R.id.view_safe_line);
		backButton.setOnClickListener(this);
		codeInput.addTextChangedListener(new ChangePhoneStep1TextWatcher(this));
		tipView.setOnClickListener(this);
		nextStepView.setOnClickListener(this);
		countDownTimer = new CodeCountDownTimer(60000, 1000);
		// With no bound number there is nothing to verify, so the screen closes at once. The timer
		// already exists, so onDestroy still cancels it.
		if (AppUtils.isNullOrEmptyString(UserInfoDefault.getMobileTel())) {
			this.finish();
		} else {
			phoneView.setText("已绑定手机号：" + AppUtils.maskPhoneNumber(UserInfoDefault.getMobileTel()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_tip: {
			// Started before the request is sent, so the label turns unclickable on the first tick
			// while the code is being fetched.
			countDownTimer.start();
			// Get verification code
			LinkedHashMap<String,String> data = new LinkedHashMap<String,String>();
			// The code is always requested for the stored number, never for typed input.
			data.put("username", UserInfoDefault.getMobileTel());
			AppUtils.requestApi(LoginActivity.QUICK_LOGIN_URL, data, true, new ChangePhoneStep1CodeCallback(this));
			break;
		}
		case R.id.tv_next_step:
			if (codeInput != null) {
				String username = UserInfoDefault.getMobileTel();
				String verifyCode = codeInput.getText().toString();
				// An empty code never reaches the server: the user sees a toast and the field gets
				// focus and the keyboard back.
				if (AppUtils.isNullOrEmptyString(verifyCode)) {
					new ToastHelper(context).showToast("请输入您收到的验证码", 1500l);
					codeInput.requestFocus();
					focusAndShowKeyboard(codeInput);
				} else {
					LinkedHashMap<String,String> data = new LinkedHashMap<String,String>();
					data.put("username", username);
					data.put("verifyCode", verifyCode);
					new ToastHelper(this, CustomToast.AddMode.MODEL_ADDTO_DIALOG).showLoadingToast("");
					// Same endpoint as the code request, now with verifyCode added;
					// ChangePhoneStep1VerifyCallback receives the response.
					AppUtils.requestApi(LoginActivity.QUICK_LOGIN_URL, data, true, new ChangePhoneStep1VerifyCallback(this));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Any PhoneChangedEvent closes this screen, whatever its content.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(PhoneChangedEvent event) {
		this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
	
	/**
	 * The soft keyboard is requested 300 ms later on the Timer's thread, which gives the field
	 * time to take focus first.
	 */
	public static void focusAndShowKeyboard(final EditText editText) {
	    editText.setFocusable(true);
	    final Timer timer = new Timer();
	    timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.showSoftInput(editText, 0);
				// one-shot: the Timer's thread ends with it
				timer.cancel();
			}
		}, 300);
	}
	
	/**
	 * Clears any showing toasts first. On success it opens step 2 and leaves this screen in place.
	 * On failure it empties the code field, refocuses it and shows the message.
	 */
	public static void handleQuickLoginResult(ChangePhoneStep1Activity activity, JsonObject result) {
		new ToastHelper(activity.context).clearToasts();
		if (AppUtils.isSuccessResponse(result)) {
			// 进入下一步
			activity.startActivity(new Intent(activity.context, ChangePhoneStep2Activity.class));
		} else {
			activity.codeInput.setText("");
			activity.codeInput.requestFocus();
			focusAndShowKeyboard(activity.codeInput);
			// The server's "resume" field supplies the error text, with a fixed fallback when it
			// is missing or empty.
			String message = AppUtils.getJsonString(result, "resume");
			if (AppUtils.isNullOrEmptyString(message)) {
				message = "验证失败，请稍后再试";
			}
			new ToastHelper(activity.context).showToast(message, 1500l);
		}
	}
	
	/**
	 * Inner class, so it can reach tipView and the activity's lifecycle state.
	 */
	public class CodeCountDownTimer extends CountDownTimer {
	    /**
	     * @param millisInFuture 总时长
	     * @param countDownInterval 时间间隔
	     */
		public CodeCountDownTimer(long millisInFuture, long countDownInterval){
	        super(millisInFuture,countDownInterval);
	    }

	    @Override
	    public void onFinish() {
	        // Returns early once the activity is finishing or destroyed, so views are not updated
	        // on a closing screen.
	        if(isDestroyed() || isFinishing()) {
	        	return;
	        }

	        if(tipView!=null) {
	        	tipView.setText("重新获取");
	            tipView.setClickable(true);
	            tipView.setTextColor(getResources().getColor(R.color.color_2e87ff));
	        }
	    }

	    @Override
	    public void onTick(long millisUntilFinished) {
			tipView.setClickable(false);
	    	// Integer division floors the remaining time; for example, 45,300 ms left shows 45
	    	// seconds.
	    	tipView.setText("(" + millisUntilFinished/1000 + "秒)");
			tipView.setTextColor(getResources().getColor(R.color.baseTextColor_gray));
	    }
	}
}
