/*
 * Shows a pull-to-refresh, paged list of training courses for the logged-in user's class,
 * optionally limited to attended or unattended courses. initData and each refresh or load-more go
 * through requestData, which sends a GET with request code 21. onResultCallBack ends the refresh
 * state and hands the page's records, or null on any failure, to the base class through setData.
 * Tapping a row opens the course detail screen.
 */
package com.dorlaren.myclass.module.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.fragment.BasicRefreshListViewFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingCourse;
import com.dorlaren.myclass.bean.TrainingCoursePage;
import com.dorlaren.myclass.module.adapter.CourseAdapter;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

public class CourseListFragment extends BasicRefreshListViewFragment {
    /**
     * Set this before the first request is sent: -1 or any negative value omits the finished
     * filter, and 0 or higher is sent as the finished query parameter.
     */
    public int finished=-1;
    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode){
            case 21:
                // The refresh or load-more state is ended before setData in every outcome,
                // including failures.
                onRefreshFinish(data);
                if (data.isOk()){
                    if (data.rootBean.success()){
                        setData(((TrainingCoursePage)data.rootBean.getData()).records, data);
                    }else {
                        // Passing null on a failed request or an unsuccessful response lets the
                        // base class handle the empty or error page.
                        setData(null,data);
                    }
                }else {
                    setData(null,data);
                }
                break;
        }
    }

    @Override
    public int attachLayoutId() {
        return R.layout.libbasic_refresh_listview_layout;
    }

    @Override
    public void initView(View view) {
        initRefreshView();
        mAdapter=new CourseAdapter(getActivity());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while the list holds no data.
                if (mList!=null && mList.size()>0){
                    TrainingCourse course=(TrainingCourse)mList.get(position);
                    startActivity(new Intent(getActivity(), CourseDetailActivity.class).putExtra("course",course));
                }
            }

        });
    }

    @Override
    public void initData() {
        requestData(0);
    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        // The page number sent to the server is one past mPageNo, after the base requestData call
        // has run. The class id here comes from the UserInfo singleton rather than from
        // CenterTabFragment.
        String query="?column=createTime&order=desc&pageNo="+(mPageNo+1)+"&pageSize="+mPageSize+"&classId="+ UserInfo.getInstance().classId;
        if (finished>=0){
            query=query+"&finished="+finished;
        }
        UrlData urlData= HttpTools.getTaskData(21, ApiEndpoints.courseListByMainId+query, null, TrainingCoursePage.class);
        // Stores the refresh type on the task so that the base class can tell a refresh from a
        // load-more when the result comes back.
        urlData.refreshType=refreshType;
        urlData.post=false;
        addTask(urlData);
    }
}
