/*
 * Lists the current user's to-do tasks in a paged, pull-to-refresh list and opens the leave bill
 * detail screen for a tapped task. requestData builds a GET query from the base class's page
 * counters and the username, then queues request code 21. onResultCallBack hands the returned
 * page's records to setData. Item clicks read the task at that position from the adapter's list.
 */
package com.dorlaren.myclass.module.classteam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Task;
import com.dorlaren.myclass.bean.TaskPage;
import com.dorlaren.myclass.module.adapter.TaskAdapter;
import com.dorlaren.myclass.module.attendance.LeaveBillDetailActivity;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

//我的待办列表
public class MyTaskActivity extends BasicRefreshListViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_activity);
		UtilsActivityBar.setImmersionBar(this, true, false, 0);

		initTitle();
		mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "待办事项");

		initRefreshView();
		mAdapter = new TaskAdapter(this);

		requestData(0);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The size check guards against an empty list; the bill id of the tapped task is
				// passed under the "id" extra.
				if (mAdapter.mList != null && mAdapter.mList.size() > 0) {
					Task data = (Task) mAdapter.mList.get(position);
					startActivity(new Intent(MyTaskActivity.this, LeaveBillDetailActivity.class).putExtra("id", data.bill.id));
				}
			}
		});
	}

	@Override
	public void requestData(int refreshType) {
		super.requestData(refreshType);

		// paramMap stays empty because every parameter travels in the URL query.
		HashMap paramMap = new HashMap<>();

		// With mPageNo 0 and mPageSize 10, the first call asks for pageNo=1&pageSize=10; the
		// username is appended without encoding.
		String params = "?column=createTime" +
				"&order=desc" +
				"&pageNo=" + (mPageNo + 1) +
				"&pageSize=" + mPageSize +
				"&username=" + UserInfo.getInstance().username;

		UrlData data = HttpTools.getTaskData(21, ApiEndpoints.myTasks + params, paramMap, TaskPage.class);
		data.refreshType = refreshType;
		data.post = false;
		addTask(data);
	}


	@Override
	public void onResultCallBack(BaseData data) {
		switch (data.requestCode) {
			case 21:
				// This runs for every code-21 reply; setData gets null when either isOk or the
				// server's success flag fails.
				onRefreshFinish(data);
				if (data.isOk() && data.rootBean.success()) {
					TaskPage page = (TaskPage) data.rootBean.getData();
					setData(page.records, data);
				} else {
					setData(null, data);
				}
				break;
		}
	}


}
