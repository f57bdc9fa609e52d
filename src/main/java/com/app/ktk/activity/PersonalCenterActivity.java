/*
 * Shows and edits the logged-in user's profile. onCreate sends a logged-out user to LoginActivity
 * and returns before the layout is set, which is why onResume checks photoView before refreshing.
 * Every field is drawn from UserInfoDefault, on each resume and on each UserInfoUpdateEvent. The
 * avatar path runs from choosePhotoSource through the storage permission and launchPhotoSource to
 * onActivityResult and uploadAvatar. cameraFile carries the camera's target file from the launch
 * to the result. Name fields go to EditActivity, and updateUserInfo posts one field at a time to
 * UPDATE_URL. Upload and update replies both go to PersonalCenterUpdateCallback.
 */
package com.app.ktk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.actionsheet.ActionSheetPresenter;
import app.exam.model.UserInfoUpdateEvent;
import app.html.ToastHelper;
import app.listener.PersonalCenterPermissionCallback;
import app.listener.PersonalCenterUpdateCallback;
import app.net.ApiClient;
import app.toast.CustomToast;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.UserInfoDefault;
import com.app.ktk.widget.BirthDayChooseDialog;
import com.garmetro.ybactionsheet.ActionSheetView;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Profile of the logged-in user: avatar (camera or album, uploaded), nickname and real name (through
 * EditActivity), birthday (BirthDayChooseDialog) and the bound phone (ChangePhoneStep1Activity).
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    public static final String UPDATE_URL = "https://auth.service.example/api/chguserinfo";
    /**
     * The two request codes tell the results apart in onActivityResult and are passed through the
     * permission callback.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;

    public ImageView photoView;
    public TextView nickNameView, realNameView, birthDayView, phoneView;
    /** Where the camera writes the photo it takes. */
    public File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so every view field stays null for a logged-out user.
        if (!UserInfoDefault.isLoginFlg()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_personal_center);
        ((TextView) findViewById(R.id.tv_title)).setText("个人资料");
        photoView = findViewById(R.id.iv_photo);
        nickNameView = findViewById(R.id.tv_nickname);
        realNameView = findViewById(R.id.tv_realname);
        birthDayView = findViewById(R.id.tv_birthday);
        phoneView = findViewById(R.id.tv_phone);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_photo).setOnClickListener(this);
        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.rl_realname).setOnClickListener(this);
        findViewById(R.id.rl_birthday).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null only when onCreate redirected to login, so refreshUserInfo never touches missing
        // views.
        if (photoView != null) {
            refreshUserInfo();
        }
    }

    public final void refreshUserInfo() {
        AppUtils.loadImage(context, UserInfoDefault.getPhoto(), photoView, R.drawable.def_photo, R.drawable.def_photo);
        nickNameView.setText(UserInfoDefault.getNickName());
        realNameView.setText(AppUtils.isNullOrEmptyString(UserInfoDefault.getRealName()) ? "未填写" : UserInfoDefault.getRealName());
        String birthDay = UserInfoDefault.getBirthDay();
        // Keeps the first 10 characters: "1990-05-12 00:00:00" shows as "1990-05-12", and shorter
        // values show unchanged.
        birthDayView.setText(AppUtils.isNullOrEmptyString(birthDay) ? "未填写" : (birthDay.length() > 10 ? birthDay.substring(0, 10) : birthDay));
        String phone = UserInfoDefault.getMobileTel();
        // An empty phone number shows "未绑定"; any other number is shown masked.
        phoneView.setText(AppUtils.isNullOrEmptyString(phone) ? "未绑定" : AppUtils.maskPhoneNumber(phone));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoUpdateEvent event) {
        refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.rl_photo) {
            choosePhotoSource();
        } else if (id == R.id.rl_nickname) {
            startEdit("NickName", UserInfoDefault.getNickName());
        } else if (id == R.id.rl_realname) {
            startEdit("RealName", UserInfoDefault.getRealName());
        } else if (id == R.id.rl_birthday) {
            BirthDayChooseDialog dialog = new BirthDayChooseDialog();
            String birthDay = UserInfoDefault.getBirthDay();
            // Splits only a value that starts with yyyy-MM-dd; "1990-05-12 00:00" gives year
            // "1990", month "05" and day "12". Any other value opens the dialog with no arguments.
            if (birthDay != null && birthDay.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                Bundle args = new Bundle();
                args.putString("year", birthDay.substring(0, 4));
                args.putString("month", birthDay.substring(5, 7));
                args.putString("day", birthDay.substring(8, 10));
                dialog.setArguments(args);
            }
            // The callback is a static field on the dialog class, so each opening replaces it with
            // one bound to this activity.
            BirthDayChooseDialog.callback = new BirthDaySelectCallback(this);
            dialog.show(getSupportFragmentManager(), "BirthDayChooseDialog");
        } else if (id == R.id.rl_phone) {
            startActivity(new Intent(this, ChangePhoneStep1Activity.class));
        }
    }

    public final void startEdit(String type, String value) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_value", value);
        startActivity(intent);
    }

    /** "拍照" or "我的相册"; the storage permission comes first. */
    public final void choosePhotoSource() {
        ActionSheetPresenter.ActionSheetBuilder builder = new ActionSheetPresenter.ActionSheetBuilder();
        builder.items = AppUtils.buildPermissionRequests(new String[]{"拍照", "我的相册"});
        ActionSheetPresenter.SheetItem cancelItem = new ActionSheetPresenter.SheetItem();
        cancelItem.setDarkStyle();
        cancelItem.text = "取消";
        builder.cancelItem = cancelItem;
        builder.selectListener = new ActionSheetPresenter.ItemSelectListener() {
            @Override
            public void onItemSelected(int index, ActionSheetView view) {
                view.dismiss();
                // Index 0 ("拍照") opens the camera; any other index opens the album.
                int requestCode = index == 0 ? REQUEST_CAMERA : REQUEST_ALBUM;
                if (AppUtils.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    launchPhotoSource(PersonalCenterActivity.this, requestCode);
                } else {
                    // Without the storage permission, the chosen request code travels with the
                    // permission callback instead of launching now.
                    AppUtils.requestPermissions(PersonalCenterActivity.this,
                            new PersonalCenterPermissionCallback(PersonalCenterActivity.this, requestCode),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }

            @Override
            public void onButtonClicked(ActionSheetView view) {
                view.dismiss();
            }
        };
        builder.build(this).show();
    }

    public static void launchPhotoSource(PersonalCenterActivity activity, int requestCode) {
        if (requestCode == REQUEST_CAMERA) {
            // A timestamped name in the cache directory gives each shot its own file; cameraFile
            // keeps it for onActivityResult.
            activity.cameraFile = new File(activity.getCacheDir(), "avatar" + System.currentTimeMillis() + ".jpg");
            // The authority must match a FileProvider declared in the app manifest, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity, "com.app.ktk.fileProvider", activity.cameraFile);
            AppUtils.openCamera(activity, uri, REQUEST_CAMERA);
        } else {
            AppUtils.openGallery(activity, REQUEST_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or shot does nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The camera writes into cameraFile instead of returning data, so a non-empty file is the
        // sign that a photo was taken.
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
            uploadAvatar(cameraFile);
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            // Album content comes as a content Uri, so it is copied into a cache file that
            // uploadAvatar can send.
            File file = new File(getCacheDir(), "avatar" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read reports the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ToastHelper(context).showToast("获取图片错误", 1500L);
                return;
            }
            uploadAvatar(file);
        }
    }

    /** Sends the picture as the new avatar; the reply is the user, handled like any profile change. */
    public final void uploadAvatar(File photo) {
        String sqh = UserInfoDefault.getSQH();
        LinkedHashMap<String, String> sign = new LinkedHashMap<>();
        sign.put("SQH", sqh);
        // Sends the compressed copy when its file exists; otherwise the original photo is sent.
        File upload = new File(AppUtils.compressImage(photo.getPath()));
        if (!upload.exists()) {
            upload = photo;
        }
        // The SQH goes both into the signed header map and into a plain-text form part next to the
        // JPEG part.
        RequestBody sqhPart = RequestBody.create(sqh, MediaType.parse("text/plain"));
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", upload.getName(),
                RequestBody.create(upload, MediaType.parse("image/jpeg")));
        new ToastHelper(this, CustomToast.AddMode.MODEL_ADDTO_DIALOG).showLoadingToast("正在上传...");
        final PersonalCenterUpdateCallback callback = new PersonalCenterUpdateCallback(this);
        ApiClient.getInstance().api.uploadAvatar(AppUtils.buildSignHeader(sign), sqhPart, filePart)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A non-2xx reply is wrapped in HttpException, so the callback handles
                        // network errors and HTTP errors on one path.
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onFailure(new HttpException(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onFailure(t);
                    }
                });
    }

    /** Saves one profile field (e.g. BirthDay) through chguserinfo. */
    public static void updateUserInfo(PersonalCenterActivity activity, String key, String value) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The SQH always goes with the field, so updateUserInfo(a, "BirthDay", "1990-05-12") posts
        // SQH and BirthDay.
        params.put("SQH", UserInfoDefault.getSQH());
        params.put(key, value);
        new ToastHelper(activity, CustomToast.AddMode.MODEL_ADDTO_DIALOG).showLoadingToast("正在保存...");
        AppUtils.requestApi(UPDATE_URL, params, true, new PersonalCenterUpdateCallback(activity));
    }

    /**
     * Keeps the activity that opened the birthday dialog.
     */
    public static class BirthDaySelectCallback implements BirthDayChooseDialog.OnBirthDaySelectListener {
        public final PersonalCenterActivity activity;

        public BirthDaySelectCallback(PersonalCenterActivity activity) {
            this.activity = activity;
        }
    }
}
