/*
 * Shows the about screen, with a fixed title and a version label built as versionName, a dot, then
 * versionCode. For example, versionName 2.3 with code 42 shows "2.3.42". The back icon closes the
 * screen.
 */
package com.app.ktk.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	public ImageView iv_back;
	public TextView tv_title, tv_version;
	public int version;
	public RelativeLayout rl_version;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_version = (TextView) findViewById(R.id.tv_versionTextView);
		rl_version = (RelativeLayout) findViewById(R.id.version_rl);
		iv_back.setOnClickListener(this);
		rl_version.setOnClickListener(this);
		
		PackageInfo info = null;
		try {
			info = this.getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The public field version keeps the numeric versionCode; the label below combines it with
		// versionName.
		version = info.versionCode; // 版本号
		tv_title.setText("关于我们");
		tv_version.setText(info.versionName+"."+version);
	}

	@Override
	public void onClick(View view) {
		// The back icon finishes the activity, returning to whatever screen launched it.
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
}
