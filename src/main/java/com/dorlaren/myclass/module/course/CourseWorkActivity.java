/*
 * Serves two lists, and a non-blank questionnaireId extra decides which one. Without the extra it
 * lists type-5 questionnaires from the answer-sheet-by-username endpoint in an ExerciseAdapter
 * with colored status, and a tap opens the item by its own id. With the extra it lists answer
 * sheets for that questionnaire in the current class in a QuestionnaireAdapter, and a tap opens
 * the sheet's questionnaire with its createBy as username. onCreate, the click listener and
 * requestData each repeat the same blank check, so questionnaireId must stay fixed after onCreate.
 * Replies tagged with request code 11 go to setData, or null goes there on failure.
 */
package com.dorlaren.myclass.module.course;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingExercise;
import com.dorlaren.myclass.bean.TrainingExercisePage;
import com.dorlaren.myclass.module.adapter.ExerciseAdapter;
import com.dorlaren.myclass.module.adapter.QuestionnaireAdapter;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

/**
 * 课后作业 or 作业明细
 */
public class CourseWorkActivity extends BasicRefreshListViewActivity {

    boolean isTeacher;
    /**
     * Set once in onCreate from the Intent; blank selects the default list mode, and non-blank
     * selects answer-sheet mode.
     */
    String questionnaireId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "课后作业");
        isTeacher = getIntent().getBooleanExtra("teacher",false);
        questionnaireId = getIntent().getStringExtra("questionnaireId");

        initRefreshView();
        // Both modes bind TrainingExercise records from a TrainingExercisePage; only the adapter
        // class and its status flag differ.
        if(UtilsString.isNotBlank(questionnaireId)){
            mAdapter = new QuestionnaireAdapter(this);
            ((QuestionnaireAdapter)mAdapter).showStatus = true;
        }else{
            mAdapter = new ExerciseAdapter(this);
            ((ExerciseAdapter)mAdapter).statusColored = true;
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the list is empty; no header is added, so position
                // indexes mList directly.
                if (mList != null) {
                    if (mList.size() > 0) {
                        TrainingExercise item = (TrainingExercise) mList.get(position);
                        if(UtilsString.isNotBlank(questionnaireId)){
                            // In answer-sheet mode the row's questionnaireId and createBy build
                            // the URL instead of the row's own id.
                            WebViewUtils.startActivity(HttpHtml.WenJuan + item.questionnaireId
                                    + "&time=" + System.currentTimeMillis() + "&username=" + item.createBy);
                        }else {
                            WebViewUtils.startActivity(HttpHtml.WenJuan + item.id + "&time=" + System.currentTimeMillis());
                        }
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
        // Default-mode query; answer-sheet mode replaces it below, dropping questionnaireType and
        // adding questionnaireId.
        String url = "?pageNo=" + (mPageNo+1) + "&pageSize=" + mPageSize+ "&questionnaireType="
                + 5 +"&classId="+ CenterTabFragment.currentClass.id;

        String base = ApiEndpoints.answerSheetByUsername;
        if(UtilsString.isNotBlank(questionnaireId)){
            base = ApiEndpoints.answerSheetList;
            // Example: with mPageNo 0 and questionnaireId q, the query is
            // ?pageNo=1&pageSize=<size>&classId=<class id>&questionnaireId=q.
            url = "?pageNo=" + (mPageNo+1) + "&pageSize=" + mPageSize+ "&classId="+ CenterTabFragment.currentClass.id
                    + "&questionnaireId=" + questionnaireId;
        }
        UrlData urlData = HttpTools.getTaskData(11, base + url, params, TrainingExercisePage.class);
        urlData.refreshType = refreshType;
        urlData.post = false;
        addTask(urlData);
    }

    @Override
    public void onResultCallBack(BaseData result) {
        if(result.requestCode == 11){
            // Runs before the success checks so the refresh ends in both outcomes.
            onRefreshFinish(result);
            if(result.isOk()){
                if(result.rootBean.success()) {
                    TrainingExercisePage data = (TrainingExercisePage) result.rootBean.getData();
                    // Return so that the null fallback is reached only for a failed request or an
                    // unsuccessful reply.
                    setData(data.records, result);
                    return;
                }
            }
            setData(null, result);
        }
    }
}
