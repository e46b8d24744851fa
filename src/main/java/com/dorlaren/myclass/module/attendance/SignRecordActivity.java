/*
 * Lists sign records for the user's class as a paged pull-to-refresh list, newest first. With a
 * signManagerId extra it queries the records of that sign manager entry; without one it uses the
 * by-username endpoint. Requests show a loading dialog until one load has succeeded, and later
 * requests do not.
 */
package com.dorlaren.myclass.module.attendance;

import android.os.Bundle;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingSignRecordPage;
import com.dorlaren.myclass.module.adapter.SignRecordAdapter;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

public class SignRecordActivity extends BasicRefreshListViewActivity {

    String signManagerId = "";
    /**
     * Stays true until a request succeeds, so after a failed first load the next request shows the
     * loading dialog as well.
     */
    boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dorlaren.myclass.R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true,false,0);

        initTitle();
        // Set from the intent before requestData runs, because it picks the endpoint;
        // SignManagerListActivity supplies it.
        signManagerId = getIntent().getStringExtra("signManagerId");
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "签到记录");
        initRefreshView();
        mAdapter = new SignRecordAdapter(this);
        ((SignRecordAdapter) mAdapter).roleType = signManagerId;
        requestData(0);
    }

    @Override
    public void requestData(int action) {
        super.requestData(action);
        String url = ApiEndpoints.signRecordByUsername;
        String query = "?" +
                "column=createTime&order=desc" +
                "&pageNo=" + (mPageNo + 1) +
                "&pageSize=" + mPageSize +
                "&classId=" + UserInfo.getInstance().classId;
        // A non-blank id switches to signRecordByManagerId and adds signManagerId to the query.
        // The classId and paging are sent either way, with mPageNo 0 giving pageNo=1.
        if(UtilsString.isNotBlank(signManagerId)) {
            url = ApiEndpoints.signRecordByManagerId;
            query += "&signManagerId=" + signManagerId;
        }
        UrlData data = HttpTools.getTaskData(11, url + query, null, TrainingSignRecordPage.class);
        data.refreshType = action;
        if(firstLoad) {
            data.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
        }
        data.post = false;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        if(data.requestCode == 11) {
            onRefreshFinish(data);
            if(data.isOk() && data.rootBean.success()) {
                // 成功
                firstLoad = false;
                TrainingSignRecordPage page = (TrainingSignRecordPage) data.rootBean.getData();
                setData(page.records, data);
            } else {
                // A failed response still reaches setData, with null records.
                setData(null, data);
            }
        }
    }
}
