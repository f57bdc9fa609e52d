/*
 * Edits one profile field named by extra_type, starting from extra_value, and saves it by sending
 * that field name and the new text to the profile update API. The complete button accepts text
 * only if it is non-empty, at most 15 characters and, for a nickname, not a masked phone.
 * Unchanged text just closes the page.
 */
package com.app.ktk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.ContentTextWatcher;
import app.listener.EditProfileCallback;
import app.html.ToastHelper;
import app.toast.CustomToast;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.UserInfoDefault;

import java.util.LinkedHashMap;

/**
 * 编辑页面
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * type is also the key of the save request and picks the nickname or real-name wording; value
     * is the starting text, compared with the edit to detect no change.
     */
    public String type, value;
    public ImageView backView, clearView;
    public TextView completeView;
    public EditText contentEdit;

    // 判断是否为带 **** 掩码的11位号码
    public static boolean isMaskedPhone(String phone){
        // True only for a non-null string of exactly 11 characters containing "****":
        // "123****4567" (3+4+4 characters) matches, while a 10-character string or one without
        // four asterisks does not.
        return !(phone == null || phone.length() !=11 || !phone.contains("****"));
    }

    @Override
    public void onBackPressed(){
        // 昵称仍为掩码号码时不允许返回
        if( !"NickName".equals(type)  || !isMaskedPhone(value) ){
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("extra_type");
            value = bundle.getString("extra_value");
        }

        backView = findViewById(R.id.iv_back);
        contentEdit = findViewById(R.id.edt_content);
        clearView = findViewById(R.id.iv_clear);
        completeView = findViewById(R.id.tv_complete);


        LoginActivity.focusAndShowKeyboard(contentEdit);


        backView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        contentEdit.addTextChangedListener(new ContentTextWatcher(this));

        if (!TextUtils.isEmpty(value)) {
            contentEdit.setText(value);
            // The icon is hidden for any type with a masked value, while onBackPressed blocks only
            // the nickname case.
            if(isMaskedPhone(value)){
                backView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_clear) {
            contentEdit.setText("");
            LoginActivity.focusAndShowKeyboard(contentEdit);
        } else if (id == R.id.tv_complete) {
            String content = contentEdit.getText().toString();
            // 判断输入是否为空、长度是否超过指定长度
            if (AppUtils.isNullOrEmptyString(content)) {
                new ToastHelper(context).showToast("没有输入" + (!"NickName".equals(type) ? "真实姓名" : "昵称") + "请重新填写", 1500L);
                LoginActivity.focusAndShowKeyboard(contentEdit);
            }  else if (content.length() > 15) {
                new ToastHelper(context).showToast((!"NickName".equals(type) ? "真实姓名" : "昵称") + "长度不超过15个字符", 1500L);
                LoginActivity.focusAndShowKeyboard(contentEdit);
            }
            else if( "NickName".equals(type)  && isMaskedPhone(content)    ){
                new ToastHelper(context).showToast("输入的昵称无效，请重新输入", 1500L);
                LoginActivity.focusAndShowKeyboard(contentEdit);
            }
            else if (!(TextUtils.isEmpty(value) || !content.equals(value))) {
                onBackPressed();
            } else {
                // 编辑个人用户信息
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("SQH", UserInfoDefault.getSQH());
                // Type "NickName", for example, sends SQH plus NickName=<text>.
                params.put(type, content);
                new ToastHelper(this, CustomToast.AddMode.MODEL_ADDTO_DIALOG).showLoadingToast("正在保存...");
                AppUtils.requestApi(PersonalCenterActivity.UPDATE_URL, params, true, new EditProfileCallback(this));
            }
        }
    }
}
