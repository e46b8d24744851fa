/*
 * Shows a paged, pull-to-refresh list of the students in the current class, with an optional name
 * search and a header row for the class manager whose number can be dialed. onCreate binds the
 * views and the StudentAdapter, then calls requestData(0). requestData builds a GET query from the
 * base class's page counters, the user's classId and the current keyword, and queues request code
 * 11. onResultCallBack passes the reply for code 11 to setData. The keyword field is shared
 * between onClick and requestData, so a search term stays in effect for every later page load.
 */
package com.dorlaren.myclass.module.classteam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libbasic.adapter.BasicAdapterCallback;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;
import cn.dalrolix.libutils.system.UtilsKeyboard;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.User;
import com.dorlaren.myclass.bean.UserPage;
import com.dorlaren.myclass.module.adapter.StudentAdapter;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

//班级学员列表
public class ClassStudentActivity extends BasicRefreshListViewActivity implements BasicAdapterCallback {
	TextView titleView;//标题
	TextView phoneView;
	TextView teacherView;
	EditText searchInput;
	View teacherLayout;

	String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_activity);
		UtilsActivityBar.setImmersionBar(this, true, false, 0);

		titleView = findViewById(R.id.libui_titlebar_tv_center);
		findViewById(R.id.libui_titlebar_iv_left).setOnClickListener(this);
		// The title falls back to a fixed label when there is no current class; the same null
		// check below decides whether the manager row is shown.
		titleView.setText(CenterTabFragment.currentClass ==null ? "班级学员" : CenterTabFragment.currentClass.name);

		findViewById(R.id.search).setOnClickListener(this);
		searchInput = findViewById(R.id.keyword);

		initRefreshView();
		mAdapter = new StudentAdapter(this);
		// The adapter reports taps on an item's subviews back to this activity through clickView.
		mAdapter.mCallback = this;

		requestData(0);

		//班主任
		phoneView = findViewById(R.id.phone);
		teacherView = findViewById(R.id.teacher);
		teacherLayout = findViewById(R.id.teacher_lay);
		//班级管理员电话、姓名
		if(CenterTabFragment.currentClass !=null) {
			// The manager value is shown masked here but dialed unmasked in onClick; the "" +
			// concatenation turns a null manager into the text "null" instead of throwing.
			phoneView.setText(UtilsString.mobileEncrypt(""+CenterTabFragment.currentClass.manager));
			// The listener is attached only in this branch, so the R.id.phone case in onClick is
			// reached only when currentClass is non-null.
			phoneView.setOnClickListener(this);
			teacherView.setText(""+ CenterTabFragment.currentClass.manager_dictText);

			teacherLayout.setVisibility(View.VISIBLE);
		}else {
			teacherLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void requestData(int refreshType) {
		super.requestData(refreshType);
		// The keyboard is closed on every request, whether it comes from a search, a refresh or
		// paging.
		UtilsKeyboard.closeSoftKeyBoard(ClassStudentActivity.this);

		// pageNo is mPageNo + 1, and a blank keyword drops the name parameter. Example: mPageNo 0,
		// mPageSize 20, classId 7 and keyword "李" give
		// ?column=createTime&order=desc&pageNo=1&pageSize=20&classId=7&name=%E6%9D%8E.
		String param = "?column=createTime" +
				"&order=desc" +
				"&pageNo=" + (mPageNo + 1) +
				"&pageSize=" + mPageSize +
				"&classId=" + UserInfo.getInstance().classId +
				(UtilsString.isNotBlank(keyword) ? "&name="+Uri.encode(keyword) : "");

		// Request code 11 is the key that onResultCallBack matches; the body map is null because
		// every parameter travels in the URL.
		UrlData data = HttpTools.getTaskData(11,
				ApiEndpoints.classStudentByMainId + param,
				null,
				UserPage.class);
		data.post = false;
		data.refreshType = refreshType;
		addTask(data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.libui_titlebar_iv_left:
				finish();
				break;

			case R.id.search:
				// A blank input shows a toast and returns without touching keyword, so any earlier
				// search term still applies to later page loads.
				if (UtilsString.isBlank(searchInput.getText().toString())) {
					showToast("请输入关键字");
					return;
				}
				// The raw, untrimmed text is stored; requestData URL-encodes it into the name
				// parameter.
				keyword = searchInput.getText().toString();
				requestData(0);
				break;

			case R.id.phone:
				dialPhone(CenterTabFragment.currentClass.manager);
				break;
		}
	}

	//拨打电话
	public void dialPhone(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	@Override
	public void onResultCallBack(BaseData data) {
		switch (data.requestCode) {
			case 11:
				// This runs for every code-11 reply, whether it succeeded or failed.
				onRefreshFinish(data);
				// Success needs both the transport result and the server's success flag; otherwise
				// setData receives null together with data.
				if(data.isOk() && data.rootBean.success()) {
					UserPage page = (UserPage) data.rootBean.getData();
					setData(page.records, data);
				}else {
					setData(null, data);
				}
				break;
		}
	}
	/**
	 * viewId and view are ignored, so any callback from the adapter dials the phone of the student
	 * at that position in mList.
	 */
	@Override
	public void clickView(int position, int viewId, View view) {
		//拨打电话
		dialPhone(((User)mList.get(position)).phone);
	}
}
