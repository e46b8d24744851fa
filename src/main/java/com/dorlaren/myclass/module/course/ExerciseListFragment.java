/*
 * Shows a paged list of questionnaires for the current class, filtered by questionnaireType. It
 * works in one of two modes set through answerMode. In answer mode it loads the questionnaire
 * list, and a tap opens TrainingAnswerSheetListActivity for that questionnaire. Otherwise it loads
 * the user's own answer sheets, and a tap opens the questionnaire web page. All loading goes
 * through requestData with request code 21, and onResultCallBack passes the records, or null on
 * failure, to setData.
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
import com.dorlaren.myclass.bean.TrainingExercise;
import com.dorlaren.myclass.bean.TrainingExercisePage;
import com.dorlaren.myclass.module.adapter.ExerciseAdapter;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

public class ExerciseListFragment extends BasicRefreshListViewFragment {
    /**
     * Sent as the questionnaireType query parameter on every request; the default is 0.
     */
    public int questionnaireType=0;
    /**
     * Selects both the endpoint in requestData and the tap action. The two must agree, so set this
     * before initData runs.
     */
    public boolean answerMode;
    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode){
            case 21:
                onRefreshFinish(data);
                if (data.isOk()){
                    if (data.rootBean.success()){
                        setData(((TrainingExercisePage)data.rootBean.getData()).records, data);
                    }else {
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
        mAdapter=new ExerciseAdapter(getActivity());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList!=null && mList.size()>0){
                    // In answer mode, the record's id is passed on as the questionnaireId extra,
                    // which TrainingAnswerSheetListActivity reads in onCreate.
                    TrainingExercise course=(TrainingExercise)mList.get(position);
                    if (answerMode){
                        startActivity(new Intent(getContext(), TrainingAnswerSheetListActivity.class).putExtra("questionnaireId",course.id));
                    }else {
                        // The current millisecond time is appended so that each opened URL is
                        // different.
                        WebViewUtils.startActivity(HttpHtml.WenJuan+course.id+"&time="+System.currentTimeMillis());
                    }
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
        // Without a current class there is no class id to send. The refresh and load-more states
        // are closed and the method returns before super.requestData, so no request is made.
        if (CenterTabFragment.currentClass==null){
            mPtrl.refreshFinish(1);
            mPtrl.loadmoreFinish(1);
            return;
        }
        super.requestData(refreshType);
        HashMap<String,String> map=new HashMap<>();
        String query="?column=createTime&order=desc&pageNo="+(mPageNo+1)+"&pageSize="+mPageSize+"&questionnaireType="+questionnaireType+"&classId="+CenterTabFragment.currentClass.id;
        // In answer mode this loads the questionnaires themselves; otherwise it loads the user's
        // answer sheets. Both are parsed as TrainingExercisePage.
        String url=answerMode?ApiEndpoints.questionnaireList:ApiEndpoints.answerSheetByUsername;
        UrlData urlData= HttpTools.getTaskData(21, url+query, map, TrainingExercisePage.class);
        urlData.refreshType=refreshType;
        urlData.post=false;
        addTask(urlData);
    }
}
