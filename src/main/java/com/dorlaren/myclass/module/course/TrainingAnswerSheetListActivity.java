/*
 * Lists the answer sheets submitted for one questionnaire within the current class. onCreate reads
 * the questionnaireId extra, sets up the list and issues the first request through requestData.
 * requestData uses request code 11, and onResultCallBack feeds the records, or null on failure, to
 * the base class through setData. Tapping a row opens the questionnaire web page for that sheet's
 * questionnaire and its author.
 */
package com.dorlaren.myclass.module.course;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingExercise;
import com.dorlaren.myclass.bean.TrainingExercisePage;
import com.dorlaren.myclass.module.adapter.QuestionnaireAdapter;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

public class TrainingAnswerSheetListActivity extends BasicRefreshListViewActivity {
    /**
     * Taken from the questionnaireId intent extra, which ExerciseListFragment sets in answer mode;
     * it is null if the extra is absent.
     */
    public String questionnaireId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this,true,false,0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "答卷列表");
        questionnaireId=getIntent().getStringExtra("questionnaireId");

        // The refresh view and adapter are set up before requestData so that the first response
        // has a list to fill.
        initRefreshView();
        mAdapter=new QuestionnaireAdapter(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList!=null && mList.size()>0){
                    TrainingExercise course=(TrainingExercise)mList.get(position);
                    // Opens the questionnaire page for the person who filled in this sheet,
                    // passing createBy as the username. The current time keeps each URL different.
                    WebViewUtils.startActivity(HttpHtml.WenJuan+course.questionnaireId+"&username="+course.createBy+"&time="+System.currentTimeMillis());
                }
            }
        });
        requestData(0);
    }
    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        HashMap<String,String> map=new HashMap<>();
        // Precondition: CenterTabFragment.currentClass must be non-null, since its id is read here
        // without a check.
        String query="?pageNo="+(mPageNo+1)+"&pageSize="+mPageSize+"&classId="+CenterTabFragment.currentClass.id+"&questionnaireId="+questionnaireId;
        UrlData urlData= HttpTools.getTaskData(11,ApiEndpoints.answerSheetList+query, map, TrainingExercisePage.class);
        urlData.refreshType=refreshType;
        urlData.post=false;
        addTask(urlData);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode){
            case 11:
                // Ends the refresh state for every result with code 11, before the data is
                // applied.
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
}
