package com.app.ktk.activity;

import android.os.Bundle;
import android.view.WindowManager;

import app.listener.ImageDetailCloseListener;
import b.e.a.b_2;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.github.chrisbanes.photoview.PhotoView;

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
            b_2.a(this)
                    .a(imageUrl)
                    .a(photoView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        photoView.setOnClickListener(new ImageDetailCloseListener(this));
    }

    @Override
    public void finish() {
        super.finish();
        // 设置关闭动画
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
