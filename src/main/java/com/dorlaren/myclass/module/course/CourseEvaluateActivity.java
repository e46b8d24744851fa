/*
 * Lists paged questionnaires of type 3 for the class currently selected in CenterTabFragment,
 * using the refresh-list base class for paging state. requestData builds a GET query from the base
 * class's page counter and page size and tags it with request code 11. onResultCallBack closes the
 * refresh state, then gives setData the page's records, or null on any failure. Tapping a row
 * opens that item's questionnaire page in a web view.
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
import com.dorlaren.myclass.module.adapter.ExerciseAdapter;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

/**
 * 课后评价
 */
public class CourseEvaluateActivity extends BasicRefreshListViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "课后评价");

        initRefreshView();
        mAdapter = new ExerciseAdapter(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check ignores taps while the list is empty; position indexes mList
                // directly because no header view is added.
                if (mList != null) {
                    if (mList.size() > 0) {
                        TrainingExercise item = (TrainingExercise) mList.get(position);
                        // The current time in milliseconds is added as a time parameter, so each
                        // open builds a different URL.
                        WebViewUtils.startActivity(HttpHtml.WenJuan + item.id + "&time=" + System.currentTimeMillis());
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
        // pageNo is mPageNo + 1, so a counter of 0 asks for page 1. CenterTabFragment.currentClass
        // must be set before this screen opens, because its id is read here.
        String url = "?pageNo=" + (mPageNo+1) + "&pageSize=" + mPageSize+ "&questionnaireType="
                + 3 +"&classId="+ CenterTabFragment.currentClass.id;
        UrlData urlData = HttpTools.getTaskData(11, ApiEndpoints.answerSheetByUsername + url, params, TrainingExercisePage.class);
        urlData.refreshType = refreshType;
        urlData.post = false;
        addTask(urlData);
    }

    @Override
    public void onResultCallBack(BaseData result) {
        if(result.requestCode == 11){
            // Runs before the success checks, so the refresh state also ends when the request
            // fails.
            onRefreshFinish(result);
            if(result.isOk()){
                if(result.rootBean.success()) {
                    TrainingExercisePage data = (TrainingExercisePage) result.rootBean.getData();
                    // Returning here skips the setData(null, ...) fallback below, which handles a
                    // failed request or an unsuccessful reply.
                    setData(data.records, result);
                    return;
                }
            }
            setData(null, result);
        }
    }
}
