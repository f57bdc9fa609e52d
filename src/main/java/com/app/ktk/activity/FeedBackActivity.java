/*
 * Collects feedback text, a contact and a few images, then submits them through a background
 * upload task. Images are added from an action sheet raised by an AddImageEvent and removed by a
 * CounterHolder event carrying a list position. Three lists are kept side by side: selectedPhotos
 * holds the original paths, imagePaths the compressed copies the adapter shows, and selectedPaths
 * the paths handed to the upload task on submit. Picking runs through a storage permission check,
 * then the album picker or the camera, and finally onActivityResult, which compresses on an io
 * thread and refreshes the list on the main thread.
 */
package com.app.ktk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.exam.model.AddImageEvent;
import app.exam.model.CounterHolder;
import app.html.ImageDeleteTask;
import app.html.ImageUploadTask;
import app.html.ToastHelper;
import app.listener.FeedBackContentWatcher;
import app.listener.FeedBackEmptyObserver;
import app.listener.FeedBackImageCompressor;
import app.listener.FeedBackListObserver;
import app.listener.FeedBackPermissionCallback;
import app.listener.FeedBackSubmitObserver;
import app.listener.FeedBackTitleWatcher;
import app.rx.ObserverAdapter;
import app.user.session.UserSession;

import app.util.AppUtils;
import app.actionsheet.ActionSheetPresenter;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.app.ktk.R;
import com.app.ktk.adapter.FeedBackImageAdapter;
import com.app.ktk.adapter.SpaceItemDecoration;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.UserInfoDefault;
import com.garmetro.ybactionsheet.ActionSheetView;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These keys name the extras that onCreate reads, though onCreate spells them out as literals
     * rather than using the constants.
     */
    public static String EXTRA_KEY = "extra";
    public static String EXTRA_TYPE_KEY = "extra_type";
    public static String EXTRA_AUTO_SCREENSHOT_PATH = "extra_auto_screenshot_path";
    public String source;
    public EditText contentEdit, contactEdit;
    public TextView submitView, titleView, contentCountView, contactCountView, imageCountView;
    public ImageView backView;
    /**
     * The default title is overwritten whenever any extras exist, even with a null extra_title;
     * the title check in onCreate then falls back to the same text.
     */
    public String title = "意见反馈";
    public String content;
    public int type = 1;
    public RecyclerView imageRecycler;
    public FeedBackImageAdapter imageAdapter; // 图片适配器
    public List<String> imagePaths;
    public String autoScreenshotPath;

    //选择照片系列
    public Uri photoUri;
    public Uri cameraFileUri;
    public ArrayList<String> selectedPhotos = null;
    public ArrayList<String> selectedPaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // 接收传递过来的数据
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            source = bundle.getString("extra");
            type = bundle.getInt("extra_type", 1);
            content = bundle.getString("extra_content");
            title = bundle.getString("extra_title");
            autoScreenshotPath = bundle.getString("extra_auto_screenshot_path", null);
        }
        contentEdit = findViewById(R.id.et_contentEditText);
        contactEdit = findViewById(R.id.et_contactEditText);
        backView = findViewById(R.id.iv_back);
        submitView = findViewById(R.id.tv_submit);
        titleView = findViewById(R.id.tv_title);
        contentCountView = findViewById(R.id.tv_contentCountTextView);
        contactCountView = findViewById(R.id.tv_contactCountTextView);
        imageRecycler = findViewById(R.id.rv_image);
        imageCountView = findViewById(R.id.tv_image_count);
        // This placeholder is replaced by updateImageCount at the end of onCreate.
        imageCountView.setText("0/3");
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        contactEdit.addTextChangedListener(new FeedBackTitleWatcher(this));
        contentEdit.addTextChangedListener(new FeedBackContentWatcher(this));
        submitView.setVisibility(View.VISIBLE);
        submitView.setBackground(getResources().getDrawable(R.drawable.btn_bg_radius_100));
        submitView.setTextColor(getResources().getColor(R.color.white));
        // 设置标题
        if (AppUtils.isNullOrEmptyString(title)) {
            titleView.setText("意见反馈");
        } else {
            titleView.setText(title);
        }
        // 判断用户是否输入
        if (!AppUtils.isNullOrEmptyString(content)) {
            contentEdit.setText(content);
            // Puts the cursor after the prefilled text rather than at its start.
            contentEdit.setSelection(content.length()); // 设置下标
        }
        contentEdit.setFocusable(true);
        selectedPhotos = new ArrayList<>();
        imagePaths = new ArrayList<>();
        // 初始化联系方式为用户注册手机号
        if (UserInfoDefault.isLoginFlg() && !AppUtils.isNullOrEmptyString(UserInfoDefault.getMobileTel())) {
            contactEdit.setText(UserInfoDefault.getMobileTel());
        }
        // 判断按钮的状态
        if (!TextUtils.isEmpty(contactEdit.getText().toString()) && !TextUtils.isEmpty(contentEdit.getText().toString())) {
            submitView.setBackground(getResources().getDrawable(R.drawable.btn_bg_radius_100));
            submitView.setTextColor(getResources().getColor(R.color.white));
        } else {
            submitView.setBackground(getResources().getDrawable(R.drawable.btn_disable_bg_radius_100));
            submitView.setTextColor(getResources().getColor(R.color.baseTextColor_gray));
        }

        //初始化imgAdapter
        selectedPaths = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        imageRecycler.setLayoutManager(linearLayoutManager);
        imageRecycler.addItemDecoration(new SpaceItemDecoration(1, AppUtils.dipToPx(this, 8.0F)));
        // The screenshot goes into all three lists so that index i names the same image in each;
        // the position-based removal in the CounterHolder handler depends on that.
        if(!TextUtils.isEmpty(autoScreenshotPath)) {
            imagePaths.add(autoScreenshotPath);
            selectedPhotos.add(autoScreenshotPath);
            selectedPaths.add(autoScreenshotPath);

        }
        imageAdapter = new FeedBackImageAdapter(context, imagePaths);
        imageRecycler.setAdapter(imageAdapter);
        updateImageCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the page closes through finish() without the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        if (itemId == R.id.iv_back) {
            finish();
        } else if (itemId == R.id.tv_submit) {
            String contact = contactEdit.getText().toString().trim();
            String userContent = contentEdit.getText().toString().trim();
            // Content is tested before contact, so at most one toast shows; both checks use
            // trimmed text, and whitespace-only input counts as empty.
            if (userContent.trim().length() == 0) {
                new ToastHelper(this).showToast("请输入您的宝贵建议", 1500L);
            } else if(contact.length() == 0) {
                new ToastHelper(this).showToast("请填写您的联系方式，便于我们与您及时联系", 1500L);
            } else {
                // 隐藏键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(submitView.getWindowToken(),0);

                //发送提交意见反馈接口请求
                String feedback = contentEdit.getText().toString();
                // These values sit in static fields, so they outlive this activity, which finishes
                // right after the task is subscribed.
                UserSession.feedbackContact = contactEdit.getText().toString();
                UserSession.feedbackContent = feedback;
                UserSession.feedbackExtra = source;
                FeedBackSubmitObserver observer = new FeedBackSubmitObserver(this);
                // The upload task uses selectedPaths, not selectedPhotos, and runs on an io
                // thread, with results delivered on the main thread to FeedBackSubmitObserver.
                Observable.create(new ImageUploadTask(selectedPaths, "bos_fb"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);

                //给予页面反馈
                new ToastHelper(this).showSuccessToast("感谢您的反馈~");
                // The success toast and finish() happen at once, without waiting for the upload
                // result.
                finish();

            }
        }
    }

    /**
     * Without storage permission, a settings dialog is shown when shouldShowTip returns false;
     * otherwise the system request runs, and the callback receives askFlg to resume the same pick.
     * With permission, picking starts directly.
     */
    public static void checkStoragePermissionAndPick(FeedBackActivity feedBackActivity, int askFlg){
        if (!AppUtils.hasPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}))
        {   // 没有存储权限，则申请权限
            if (!AppUtils.shouldShowTip(feedBackActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // 权限申请弹框不再显示，需要手动开启
                AppUtils.showPermissionDialog(feedBackActivity, "存储");
            } else {
                AppUtils.requestPermissions(feedBackActivity, new FeedBackPermissionCallback(feedBackActivity, askFlg), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        } else {
            feedBackActivity.startPhotoSelection(askFlg);
        }
    }



    /**
     * Starts picking with no permission check, unlike checkStoragePermissionAndPick.
     */
    public static void openImagePicker(FeedBackActivity feedBackActivity, int askFlg){
        feedBackActivity.startPhotoSelection(askFlg);
    }

    /**
     * Creates an empty target file named "pic" plus the current millis under the ktk folder before
     * either branch, so it exists even when the album is chosen. Any exception, such as a failed
     * createNewFile, ends in a log line and a toast.
     */
    public final void startPhotoSelection(int askFlg){
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "/ktk");
            if (!file.exists()) {
                file.mkdirs();
            }
            File picture = new File(file, "pic" + System.currentTimeMillis());
            if (!picture.exists()) {
                picture.createNewFile();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断版本是否在7.0以上
                photoUri = FileProvider.getUriForFile(context, "com.app.ktk.fileProvider", picture);

            } else {
                photoUri = Uri.fromFile(picture);

            }
            //定义uri用于图片展示
            cameraFileUri = Uri.fromFile(picture);
            // askFlg is the action sheet index: 1 opens the album picker with the image cap and
            // the current selection; any other value opens the camera. The 2 passed there matches
            // the case 2 branch of onActivityResult.
            if (askFlg ==1){
                //从相册中选择照片
                AppUtils.openPhotoPicker(this, FeedBackImageAdapter.MAX_IMAGES, true, selectedPhotos);
            } else {
                //调用照相机
                AppUtils.openCamera(this, photoUri, 2);
            }
        } catch (Exception e) {
            Log.d("HandlerPicError","处理图片出现错误");
            new ToastHelper(this).showToast("处理图片出现错误", 1500L);
        }
    }

    /**
     * 处理选择图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> photos = null;
        boolean needUpload = false;

        switch (requestCode) {
            case 233:
                // A cancelled result leaves needUpload false, so nothing is recompressed.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    if (photos == null) {
                        new ToastHelper(context).showToast("获取图片错误", 1500L);
                        return;
                    } else {
                        // A non-empty result replaces the whole selection rather than adding to
                        // it; an empty list changes nothing.
                        if (photos.size() > 0) {
                            selectedPhotos.clear();
                            selectedPhotos.addAll(photos);
                            needUpload = true;
                        }
                    }
                }

                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String cameraFilePath = cameraFileUri.getPath();
                        // A camera photo is added to selectedPhotos, and nothing here
                        // caps that list at 3.
                        selectedPhotos.add(cameraFilePath);
                        needUpload = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

        }

        // 在后台线程处理选中的图片，完成后刷新列表
        if (needUpload) {
            // Every entry of selectedPhotos is recompressed, not just the new one, and imagePaths
            // is rebuilt from that output, so after a camera shot with two prior photos all three
            // are compressed again.
            Observable.create(new ObservableOnSubscribe<List<String>>() {
                @Override
                public void subscribe(ObservableEmitter<List<String>> emitter) {
                    ArrayList<String> thumbImages = new ArrayList<>();
                    for (String photo : selectedPhotos) {
                        thumbImages.add(AppUtils.compressImage(photo));
                    }
                    emitter.onNext(thumbImages);
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverAdapter(){
                @Override
                public void onValue(Object value) {
                    // The value emitted above is the List<String> of compressed paths, so this raw
                    // cast holds.
                    List<String> thumbImage = (List)value;
                    imagePaths.clear();
                    imagePaths.addAll(thumbImage);
                    updateImageCount();

                    imageAdapter.notifyDataSetChanged();

                    // This runs only after the list is refreshed, passing the original paths for a
                    // second compression pass whose results go to FeedBackListObserver;
                    // selectedPaths is not touched in this method.
                    uploadImages(FeedBackActivity.this, selectedPhotos);
                }
            });
        }
    }

    /**
     * Runs FeedBackImageCompressor over the given paths on an io thread and hands its result to
     * FeedBackListObserver on the main thread.
     */
    public static void uploadImages(FeedBackActivity feedBackActivity, List<String> photos) {
        Observable.create(new FeedBackImageCompressor(photos))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FeedBackListObserver(feedBackActivity));
    }

    /**
     * Runs ImageDeleteTask in the background; its result goes to an observer that takes no action
     * in this class.
     */
    public static void deleteImage(String path, boolean flag) {
        FeedBackEmptyObserver observer = new FeedBackEmptyObserver();
        Observable.create(new ImageDeleteTask(path, flag))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public final void updateImageCount() {
        // For example, two images give "2/3".
        imageCountView.setText(imagePaths.size() + "/" + FeedBackImageAdapter.MAX_IMAGES);
    }

    /**
     * MAIN delivery lets the sheet be built and shown directly from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddImageEvent event) {
        ActionSheetPresenter.ActionSheetBuilder builder = new ActionSheetPresenter.ActionSheetBuilder();
        builder.headerItem.textColor = "#111111";
        // The items are listed as 拍照 then 我的相册, and the chosen index is passed on unchanged as
        // askFlg.
        builder.items = AppUtils.buildPermissionRequests(new String[]{"拍照", "我的相册"});
        ActionSheetPresenter.SheetItem cancelItem = new ActionSheetPresenter.SheetItem();
        cancelItem.setDarkStyle();
        cancelItem.text = "取消";
        builder.cancelItem = cancelItem;
        builder.selectListener = new ActionSheetPresenter.ItemSelectListener() {
            @Override
            public void onItemSelected(int index, ActionSheetView view) {
                view.dismiss();
                FeedBackActivity.checkStoragePermissionAndPick(FeedBackActivity.this, index);

            }

            @Override
            public void onButtonClicked(ActionSheetView view) {
                // The cancel button only closes the sheet.
                view.dismiss();
            }
        };
        builder.build(this).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CounterHolder event) {
        // position is an int, so each remove call removes by index, not by object. Each list has
        // its own bound check, so a shorter list is skipped instead of throwing: with sizes 3, 1
        // and 3 and position 2, only selectedPhotos and imagePaths lose an entry.
        int position = event.position;
        if (position < selectedPhotos.size()) {
            selectedPhotos.remove(position);
        }

        if (position < selectedPaths.size()) {
            selectedPaths.remove(position);
        }

        if (position < imagePaths.size()) {
            imagePaths.remove(position);
        }
        updateImageCount();
        imageAdapter.notifyDataSetChanged();

    }
}
