/*
 * Lists the sign manager entries of the user's class as a paged pull-to-refresh list, newest
 * created first. onCreate sets up the list, adapter and click handler, then loads the first page.
 * requestData queues task 11, and onResultCallBack hands its records to setData, or null on
 * failure. Tapping a row opens SignRecordActivity for that entry's id.
 */
package com.dorlaren.myclass.module.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingSignManager;
import com.dorlaren.myclass.bean.TrainingSignManagerPage;
import com.dorlaren.myclass.module.adapter.SignManagerListAdapter;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

public class SignManagerListActivity extends BasicRefreshListViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dorlaren.myclass.R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true,false,0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "签到管理");
        initRefreshView();
        mAdapter = new SignManagerListAdapter(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                // The size check keeps a tap on an empty list from reaching get(position).
                if(mList.size() > 0) {
                    TrainingSignManager bean = (TrainingSignManager) mList.get(position);
                    startActivity(new Intent(SignManagerListActivity.this, SignRecordActivity.class).putExtra("signManagerId", bean.id));
                }
            }
        });
        requestData(0);
    }

    @Override
    public void requestData(int action) {
        super.requestData(action);
        // The class id comes from UserInfo, not from a selected tab. The page number is mPageNo +
        // 1, read after the base call, so mPageNo 0 requests pageNo=1.
        String query = "?" +
                "column=createTime&order=desc" +
                "&pageNo=" + (mPageNo + 1) +
                "&pageSize=" + mPageSize +
                "&classId=" + UserInfo.getInstance().classId;
        // No parameter map is passed because everything is in the query string.
        UrlData data = HttpTools.getTaskData(11, ApiEndpoints.signManagerByMainId + query, null, TrainingSignManagerPage.class);
        data.refreshType = action;
        data.post = false;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        if(data.requestCode == 11) {
            // onRefreshFinish comes before the success check, so it also runs for failed
            // responses.
            onRefreshFinish(data);
            if(data.isOk() && data.rootBean.success()) {
                TrainingSignManagerPage page = (TrainingSignManagerPage) data.rootBean.getData();
                setData(page.records, data);
            } else {
                setData(null, data);
            }
        }
    }

}
