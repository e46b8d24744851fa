/*
 * Shows the current user's leave bills for their class as a pull-to-refresh, paged list. Paging
 * and refresh state live in BasicRefreshListViewActivity: requestData sends a GET as request 21
 * with the load type, and onResultCallBack ends the refresh and passes the page records, or null
 * on failure, to setData. Tapping a row opens LeaveBillDetailActivity with that bill's id.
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

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingLeaveBill;
import com.dorlaren.myclass.bean.TrainingLeaveBillPage;
import com.dorlaren.myclass.module.adapter.LeaveBillAdapter;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

/**
 * 请假记录
 */
public class LeaveBillActivity extends BasicRefreshListViewActivity {
    boolean isTeacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "请假记录");
        // Read from the "teacher" extra, defaulting to false.
        isTeacher = getIntent().getBooleanExtra("teacher", false);
        initRefreshView();
        mAdapter = new LeaveBillAdapter(this);
        // Loads the first page as soon as the adapter is set.
        requestData(0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Guards against taps while the list is empty or not yet loaded, where
                // get(position) would fail.
                if (mAdapter.mList == null || mAdapter.mList.size() <= 0) return;
                TrainingLeaveBill bill = (TrainingLeaveBill) mAdapter.mList.get(position);
                startActivity(new Intent(LeaveBillActivity.this, LeaveBillDetailActivity.class).putExtra("id", bill.id));
            }
        });
    }

    @Override
    public void onTitleItemAction(View v, String viewid) {
        super.onTitleItemAction(v, viewid);
        if (viewid.equals("ID_RIGHT_TEXT")) {
            startActivity(new Intent(this, AddLeaveBillActivity.class));
        }
    }

    //执行访问接口
    @Override
    public void requestData(int loadType) {
        super.requestData(loadType);
        // 列表参数
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The page number sent is mPageNo + 1, and results are sorted by createTime, newest first.
        String limitStr = "?column=createTime&order=desc&pageNo=" + (mPageNo + 1) + "&pageSize=" + mPageSize + "&username=" + UserInfo.getInstance().username + "&classId=" + UserInfo.getInstance().classId;
        UrlData data = HttpTools.getTaskData(21,
                ApiEndpoints.leaveBillList + limitStr, params, TrainingLeaveBillPage.class);
        // Carries the load type so the base class knows on reply whether to replace the list or
        // append to it.
        data.refreshType = loadType;
        data.post = false;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode) {
            case 21:
                // Ends the refresh indicator before handling the result, so it stops on failure
                // too.
                onRefreshFinish(data);
                if (data.isOk() && data.rootBean.success()) {
                    TrainingLeaveBillPage page = (TrainingLeaveBillPage) data.rootBean
                            .getData();
                    setData(page.records, data);
                } else
                    setData(null, data);
                break;
        }
    }
}
