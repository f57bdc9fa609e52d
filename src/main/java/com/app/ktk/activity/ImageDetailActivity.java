package com.app.ktk.activity;

import android.os.Bundle;
import android.view.WindowManager;

import app.listener.ImageDetailCloseListener;
import com.bumptech.glide.Glide;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import uk.co.senab.photoview.PhotoView;

public class ImageDetailActivity extends BaseActivity {
    public String imageUrl;
    public PhotoView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);

        //设置全屏，去掉顶部栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        photoView = findViewById(R.id.photo_view);
        imageUrl = getIntent().getStringExtra("photo_url");

        // A load failure is only logged; the page stays open with an empty PhotoView, and tapping
        // it still closes the page.
        try {
            Glide.with(this)
                    .load(imageUrl)
                    .into(photoView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // PhotoView 1.2.x hands a single tap on a loaded image to its view-tap listener, not to
        // the click listener, so the same close listener is given to both.
        ImageDetailCloseListener closeListener = new ImageDetailCloseListener(this);
        photoView.setOnClickListener(closeListener);
        photoView.setOnViewTapListener(closeListener);
    }

    @Override
    public void finish() {
        super.finish();
        // 设置关闭动画
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
