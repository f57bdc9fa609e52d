/*
 * Profile tab that shows the user's avatar and nickname from UserInfoDefault and opens other
 * screens from its rows. initView binds the views, initData fills them once, and four EventBus
 * handlers refill them on the main thread whenever a profile-related event is posted. Clicks open
 * the personal center, settings, feedback, a store chooser or the QR scanner. The scanner returns
 * under request code 10003. onActivityResult then either opens the scanned link in LinkWebActivity
 * or shows the text as a toast.
 */
package com.app.ktk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.exam.model.AccountRefreshEvent;
import app.exam.model.UserInfoChangedEvent;
import app.exam.model.UserInfoRefreshEvent;
import app.exam.model.UserInfoUpdateEvent;
import app.html.ToastHelper;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.activity.FeedBackActivity;
import com.app.ktk.activity.LinkWebActivity;
import com.app.ktk.activity.PersonalCenterActivity;
import com.app.ktk.activity.SettingActivity;
import com.app.ktk.base.BaseFragment;
import com.app.ktk.bean.UserInfoDefault;
import com.app.ktk.zxing.MipcaActivityCapture;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    public ImageView photoView;
    public TextView nameText;
    public ImageView scanButton;
    public RelativeLayout likeLayout;
    public LinearLayout userInfoRoot;
    public RelativeLayout userInfoLayout;
    public RelativeLayout feedbackLayout;
    public RelativeLayout settingLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initView(View rootView) {
        setSystemBarHeight(rootView);
        // Sizes the second status-bar spacer to the status-bar height. Any failure, such as the
        // view being absent from this layout, is printed and view binding still goes on.
        try {
            View systemBar = rootView.findViewById(R.id.systemBar2);
            ViewGroup.LayoutParams lps = systemBar.getLayoutParams();
            lps.height = AppUtils.getStatusBarHeight(getContext());
            systemBar.setLayoutParams(lps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        photoView = (ImageView) rootView.findViewById(R.id.iv_photo);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        scanButton = (ImageView) rootView.findViewById(R.id.iv_scan_qr);
        likeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_like);
        userInfoRoot = (LinearLayout) rootView.findViewById(R.id.ll_user_info_root);
        userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_info);
        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.rl_feedback);
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_setting);
    }

    @Override
    public void initData() {
        refreshUserInfo();
    }

    @Override
    public void initListener() {
        likeLayout.setOnClickListener(this);
        userInfoRoot.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        scanButton.setOnClickListener(this);
    }

    /**
     * Returns without effect when context or either view is null, so event handlers can call it
     * before initView has bound the views. def_photo is passed for both drawable arguments of
     * loadImage.
     */
    public final void refreshUserInfo() {
        if (context == null) {
            return;
        }
        if (photoView == null || nameText == null) {
            return;
        }
        AppUtils.loadImage(context, UserInfoDefault.getPhoto(), photoView, R.drawable.def_photo, R.drawable.def_photo);
        nameText.setText(UserInfoDefault.getNickName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header row and its enclosing layout both open the personal center.
            case R.id.rl_user_info:
            case R.id.ll_user_info_root:
                startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
                break;
            case R.id.rl_setting:
                startActivity(new Intent(context, SettingActivity.class));
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(context, FeedBackActivity.class));
                break;
            case R.id.rl_like:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=com.app.ktk"));
                startActivity(Intent.createChooser(intent, "请选择要点赞的市场软件"));
                break;
            case R.id.iv_scan_qr:
                // 打开扫描界面扫描条形码或二维码
                Intent openCameraIntent = new Intent(context, MipcaActivityCapture.class);
                // Request code 10003 must match the check in onActivityResult, which reads the
                // scanned text from the "result" extra.
                startActivityForResult(openCameraIntent, 10003);
                break;
        }
    }

    /** The scanner's text: a link opens in the in-app web page, any other text is shown. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled scans and null data.
        if (requestCode != 10003 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String result = data.getStringExtra("result");
        if (result == null) {
            return;
        }
        if (result.startsWith("http://") || result.startsWith("https://")) {
            Intent intent = new Intent(context, LinkWebActivity.class);
            intent.putExtra("EXTRA_URL", result);
            startActivity(intent);
        } else {
            new ToastHelper(context).showToast(result, 1500L);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which refreshUserInfo needs because
     * it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoChangedEvent event) {
        refreshUserInfo();
    }

    /**
     * Adds nothing to the base onResume; the profile is refreshed by initData and the event
     * handlers instead.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoRefreshEvent event) {
        // Handled the same way as UserInfoChangedEvent: the stored profile is re-read into the
        // views.
        refreshUserInfo();
    }

    /** A profile field was saved (EditActivity, PersonalCenterActivity). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoUpdateEvent event) {
        refreshUserInfo();
    }

    /** The account was reloaded from the server (UserInfoRefresher). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AccountRefreshEvent event) {
        refreshUserInfo();
    }

}
