/*
 * Lists paged questionnaires of type 5 for the class selected in CenterTabFragment, with rows
 * drawn by a QuestionAdapter that shows each item's status. requestData sends a GET tagged with
 * request code 11, and onResultCallBack ends the refresh and passes the records, or null on
 * failure, to setData. A tap opens CourseWorkActivity with the item's id as questionnaireId, which
 * puts that screen into its answer-sheet mode.
 */
package com.dorlaren.myclass.module.course;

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
import com.dorlaren.myclass.bean.TrainingExercise;
import com.dorlaren.myclass.bean.TrainingExercisePage;
import com.dorlaren.myclass.module.adapter.QuestionAdapter;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

/**
 * 作业列表
 */
public class CourseQuestionActivity extends BasicRefreshListViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "作业列表");

        initRefreshView();
        // The cast on the next line works only because mAdapter is the QuestionAdapter just
        // created.
        mAdapter = new QuestionAdapter(this);
        ((QuestionAdapter) mAdapter).showStatus = true;

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList != null) {
                    // An empty list ignores taps; no header view is added, so position maps
                    // straight onto mList.
                    if (mList.size() > 0) {
                        TrainingExercise item = (TrainingExercise) mList.get(position);
                        // No "teacher" extra is set, so CourseWorkActivity reads its default of
                        // false.
                        startActivity(new Intent(CourseQuestionActivity.this, CourseWorkActivity.class)
                        .putExtra("questionnaireId", item.id));
                    }
                }
            }
        });
        requestData(0);
    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        HashMap<String, String> params = new HashMap<String,String>();
        // Example: with mPageNo 0 the query begins ?pageNo=1, followed by the base class's page
        // size, type 5 and the current class id.
        String url = "?pageNo=" + (mPageNo+1) + "&pageSize=" + mPageSize+ "&questionnaireType="
                + 5 +"&classId="+ CenterTabFragment.currentClass.id;
        UrlData urlData = HttpTools.getTaskData(11, ApiEndpoints.questionnaireList + url, params, TrainingExercisePage.class);
        urlData.refreshType = refreshType;
        urlData.post = false;
        addTask(urlData);
    }

    @Override
    public void onResultCallBack(BaseData result) {
        if(result.requestCode == 11){
            // The refresh state ends before the result is checked, so failures also stop the
            // spinner.
            onRefreshFinish(result);
            if(result.isOk()){
                if(result.rootBean.success()) {
                    TrainingExercisePage data = (TrainingExercisePage) result.rootBean.getData();
                    // Return so that the null fallback below runs only for a failed or
                    // unsuccessful reply.
                    setData(data.records, result);
                    return;
                }
            }
            setData(null, result);
        }
    }
}
