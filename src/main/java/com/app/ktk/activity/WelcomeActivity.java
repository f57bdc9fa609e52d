package com.app.ktk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.bun.miitmdid.core.MdidSdkHelper;

import app.html.OaidListener;
import app.listener.PrivacyDialogCallback;
import app.listener.WelcomeOaidCallback;
import app.privacy.PrivacyDialogHolder;
import app.ui.CommonDialog;

/**
 * Launcher: on the first start the privacy dialog asks for consent (kept in prefs
 * {@code yb_privacy}); once agreed, the device id is asked for and the main screen opens.
 */
public class WelcomeActivity extends BaseActivity {

    public PrivacyDialogHolder dialogHelper;
    /** The reminder shown after "disagree"; its button agrees through PrivacyAgreeClickListener. */
    public CommonDialog commonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        dialogHelper = new PrivacyDialogHolder(this, getString(R.string.app_name),
                getResources().getColor(R.color.baseColor), getResources().getColor(R.color.baseTextColor_gray));
        // Consent given earlier skips the dialog and goes straight on.
        if (dialogHelper.preferences.getBoolean("is_user_agree_privacy", false)) {
            enterMain();
        } else {
            dialogHelper.dialog.listener = new PrivacyDialogCallback(this);
            dialogHelper.dialog.show();
        }
    }

    public void enterMain() {
        // A failure starting the id SDK is caught so the main screen still opens.
        try {
            MdidSdkHelper.InitSdk(getApplicationContext(), true, new OaidListener(new WelcomeOaidCallback()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, MainActivity.class));
        // Finished so that Back from the main screen does not return here.
        finish();
    }
}
