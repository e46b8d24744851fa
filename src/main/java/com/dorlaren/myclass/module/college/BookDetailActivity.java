/*
 * Shows one study resource as a book page: cover image, title, author, publisher, publish date,
 * and a detail text handed to a SummaryWebFragment. onCreate reads the "id" extra, builds a 4dp
 * rounded transform, attaches the fragment and then requests the record with request code 11.
 * onResultCallBack fills the views from the returned TrainingStudyResource and hides optional rows
 * whose fields are blank. The fragment is created before the request is sent, so detailFragment is
 * non-null by the time the reply calls loadSummary.
 */
package com.dorlaren.myclass.module.college;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.utils.RoundTransform;

public class BookDetailActivity extends BasicTitleActivity {
	/**
	 * The rounded-corner transform for the cover, with a 4dp radius converted to pixels once in
	 * onCreate.
	 */
	RoundTransform transform;
	SummaryWebFragment detailFragment;

	TextView titleView;//标题
	TextView authorView;
	TextView publisherView;
	TextView publishTimeView;
	ImageView coverImage;

	String bookId;

	/**
	 * Holds the last record loaded by the request.
	 */
	TrainingStudyResource resource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_detail_activity);
		UtilsActivityBar.setImmersionBar(this, true, false, 0);

		initTitle();
		titleView = findViewById(R.id.title);
		authorView = findViewById(R.id.author);
		publisherView = findViewById(R.id.publisher);
		publishTimeView = findViewById(R.id.publisher_time);
		coverImage = findViewById(R.id.image);

		// There is no null check; a missing extra is concatenated into the query as id=null.
		bookId = getIntent().getStringExtra("id");

		mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "书籍");

		transform = new RoundTransform(this, UtilsTrans.dip2px(this, 4));

		initFragment();
		loadDetail();
	}

	void loadDetail() {
		UrlData data = HttpTools.getTaskData(11,
				ApiEndpoints.collegeFileById + "?id=" + bookId,
				null,
				TrainingStudyResource.class);
		data.noProxy = true;
		data.post = false;
		addTask(data);
	}

	void initFragment() {
		detailFragment = new SummaryWebFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// replace swaps whatever is in frame_container for the new fragment.
		fragmentTransaction.replace(R.id.frame_container, detailFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onResultCallBack(BaseData data) {
		switch (data.requestCode) {
			case 11:
				// Only the transport result is checked here, not rootBean.success(); a null record
				// skips every view update and leaves the layout's defaults in place.
				if (data.isOk()) {
					resource = (TrainingStudyResource) data.rootBean.getData();
					if (resource == null) {
						break;
					}
					if (UtilsString.isNotBlank(resource.detail)) {
						// A blank detail skips loadSummary and leaves the fragment unchanged.
						detailFragment.loadSummary(resource.detail);
					}

					// The cover comes from pictureUrl first, then url; with neither, coverImage
					// keeps what the layout shows. The gray rounded drawable is used as both
					// placeholder and error image.
					if (UtilsString.isNotBlank(resource.pictureUrl)) {
						Glide.with(this).asBitmap()
								.load(resource.pictureUrl)
								.apply(new RequestOptions().transform(transform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4))
								.into(coverImage);
					} else if (UtilsString.isNotBlank(resource.url)) {
						Glide.with(this).asBitmap()
								.load(resource.url)
								.apply(new RequestOptions().transform(transform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4))
								.into(coverImage);
					}
					// The name is set without a blank check, unlike the optional rows below.
					titleView.setText(resource.name);

					// Each optional row is shown with a fixed label when its field has text and
					// hidden otherwise.
					if (UtilsString.isNotBlank(resource.author)) {
						authorView.setVisibility(View.VISIBLE);
						authorView.setText("作者    " + resource.author);
					}else {
						authorView.setVisibility(View.GONE);
					}
					if (UtilsString.isNotBlank(resource.publisher)) {
						publisherView.setVisibility(View.VISIBLE);
						publisherView.setText("出版社    " + resource.publisher);
					}else {
						publisherView.setVisibility(View.GONE);
					}
					if (UtilsString.isNotBlank(resource.publishTime)) {
						publishTimeView.setVisibility(View.VISIBLE);
						// Only the text before the first space is shown, so a value holding a
						// date, a space and a time shows just the date part; a value with no space
						// is shown whole.
						String date[] = resource.publishTime.split(" ");
						publishTimeView.setText("出版时间    " + date[0]);
					}else {
						publishTimeView.setVisibility(View.GONE);
					}
				}
				break;
		}
	}
}
