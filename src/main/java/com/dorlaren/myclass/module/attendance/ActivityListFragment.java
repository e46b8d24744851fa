/*
 * Shows a pull-to-refresh, paged list of training activities for the currently selected class,
 * filtered by activityType. initData calls requestData(0), which builds a GET query and queues
 * task 21. onResultCallBack picks up that task, ends the refresh, and passes the page records to
 * setData, or null on failure. Tapping a row opens ActivityActivity with that row's id.
 */
package com.dorlaren.myclass.module.attendance;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.fragment.BasicRefreshListViewFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingActivity;
import com.dorlaren.myclass.bean.TrainingActivityPage;
import com.dorlaren.myclass.module.adapter.ActivityClassAdapter;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

public class ActivityListFragment extends BasicRefreshListViewFragment {

    /**
     * Sent as the type query parameter; set it before initData runs so that it affects the first
     * load.
     */
    public int activityType = 0;

    @Override
    public void onResultCallBack(BaseData data) {
        // Only task 21 from requestData is handled; onRefreshFinish runs before the outcome is
        // checked, so it is reached on success and failure alike.
        if (data.requestCode == 21) {
            onRefreshFinish(data);
            if (data.isOk() && data.rootBean.success()) {
                TrainingActivityPage page = (TrainingActivityPage) data.rootBean.getData();
                setData(page.records, data);
            } else {
                setData(null, data);
            }
        }
    }

    @Override
    public void initView(View view) {
        initRefreshView();
        mAdapter = new ActivityClassAdapter(getActivity());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                if(mList != null && mList.size() > 0) {
                    TrainingActivity bean = (TrainingActivity) mList.get(position);
                    startActivity(new Intent(getContext(), ActivityActivity.class).putExtra("activityId", bean.id));
                }
            }
        });
    }

    @Override
    public void initData() {
        requestData(0);
    }

    @Override
    public void requestData(int action) {
        super.requestData(action);
        HashMap params = new HashMap<>();
        // The server page is mPageNo + 1, read after the base call so any change it makes for this
        // action is used; with mPageNo at 0 the query asks for pageNo=1. The class id is read from
        // CenterTabFragment.currentClass at request time.
        String query = "?column=createTime&order=desc" +
                "&pageNo=" + (mPageNo + 1) + "&pageSize=" + mPageSize + "&classId=" + CenterTabFragment.currentClass.id +
                "&type=" + activityType;
        UrlData data = HttpTools.getTaskData(21, ApiEndpoints.classApplyByMainId + query, params, TrainingActivityPage.class);
        // The action is stored on the task so it comes back with the result that reaches setData.
        data.refreshType = action;
        data.post = false;
        addTask(data);
    }

    @Override
    public int attachLayoutId() {
        return R.layout.libbasic_refresh_listview_layout;
    }
}
