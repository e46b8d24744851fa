/*
 * Shows a static about screen. It sets an immersive status bar, puts a centred label on the title
 * bar, shows the bottom view, prints the version name with a "V" prefix, and loads the bundled app
 * logo through Glide with rounded corners. No task is queued here.
 */
package com.dorlaren.myclass.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libutils.system.UtilsActivityBar;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.pelvarel.basic.constant.AppInfo;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.utils.RoundTransform;

public class AboutActivity extends BasicTitleActivity {
	ImageView logoImage;
	TextView versionText;
	View bottomView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		UtilsActivityBar.setImmersionBar(this,
				true, false, 0);
		logoImage = findViewById(R.id.image);
		initTitle();
		mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "关于我们");
		bottomView = findViewById(R.id.bottom);
		versionText = findViewById(R.id.version);
		if (!UserInfo.getInstance().reviewSwitch) {
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.VISIBLE);
		}
		versionText.setText("V" + AppInfo.VersionName);
		// The corner radius is given in dp and converted to pixels for this device, so the
		// rounding scales with screen density.
		RoundTransform roundTransform = new RoundTransform(this, UtilsTrans.dip2px(this, 24.0F));
		Glide.with(this)
				.asBitmap()
				.load(Integer.valueOf(R.drawable.app_logo))
				.apply(new RequestOptions()
				.transform(roundTransform))
				.into(logoImage);
	}

	/**
	 * Left empty because this screen queues no requests of its own.
	 */
	@Override
	public void onResultCallBack(BaseData d) {

	}
}
