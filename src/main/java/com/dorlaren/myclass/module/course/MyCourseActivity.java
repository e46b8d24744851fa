/*
 * Shows a paged list of the class's courses, optionally filtered by the "finished" Intent extra: 0
 * shows courses not yet taken, 1 shows taken courses, and any other value shows all. onCreate
 * picks the title from that value, installs a CourseAdapter and asks for the first page.
 * requestData builds a GET tagged 11, and onResultCallBack ends the refresh and hands the page's
 * records, or null on failure, to setData. Tapping a row opens CourseDetailActivity with that
 * TrainingCourse under the "course" extra.
 */
package com.dorlaren.myclass.module.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingCourse;
import com.dorlaren.myclass.bean.TrainingCoursePage;
import com.dorlaren.myclass.module.adapter.CourseAdapter;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.ArrayList;

public class MyCourseActivity extends BasicRefreshListViewActivity {

    /**
     * -1 means no filter, and requestData adds the finished parameter only when the value is 0 or
     * more.
     */
    public int finishedType = -1;

    ArrayList courseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        finishedType = getIntent().getIntExtra("finished", -1);
        if (finishedType == 0) {
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "未上课程");
        } else if (finishedType == 1) {
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "已上课程");
        } else {
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "我的课程");
        }
        initRefreshView();
        mAdapter = new CourseAdapter(this);

        requestData(0);

        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The guard skips taps while the list is null or empty. The tapped position
                // indexes mList directly.
                if (mList != null && mList.size() > 0) {
                    TrainingCourse bean = (TrainingCourse) mList.get(position);
                    startActivity(new Intent(MyCourseActivity.this,CourseDetailActivity.class).putExtra("course",bean));
                }
            }
        });


    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        // The page sent is one more than mPageNo as it stands after super.requestData. Example:
        // mPageNo 0, mPageSize 10, classId 7 and finishedType 1 give
        // "?pageNo=1&pageSize=10&classId=7&finished=1".
        String httpParam = "?pageNo=" + (this.mPageNo + 1) + "&pageSize=" + this.mPageSize + "&classId=" + UserInfo.getInstance().classId;
        if(finishedType >= 0){
            httpParam +=  "&finished="+finishedType;
        }
        UrlData taskData = HttpTools.getTaskData(11, ApiEndpoints.courseListByMainId + httpParam, null, TrainingCoursePage.class);
        // refreshType is copied onto the task so it comes back with the result that setData and
        // onRefreshFinish receive.
        taskData.refreshType = refreshType;
        taskData.post = false;
        this.addTask(taskData);
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        if (baseData.requestCode == 11) {
            // Called before the success check, so it also runs for failed replies.
            this.onRefreshFinish(baseData);
            if (baseData.isOk() && baseData.rootBean.success()) {
                TrainingCoursePage data = (TrainingCoursePage) baseData.rootBean.getData();
                this.setData(data.records, baseData);
            } else {
                // Passing null keeps the base list logic running on failure, with the failed
                // BaseData for context.
                this.setData(null, baseData);
            }
        }
    }
}
