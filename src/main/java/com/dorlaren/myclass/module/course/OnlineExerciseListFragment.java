/*
 * Shows questionnaires for the current class that match a given onlineType. requestData asks the
 * server for up to 100 records per page with the online_type parameter. onResultCallBack then
 * keeps only the records whose onlineType equals this fragment's value before passing them to
 * setData, so the list holds only matching records. Tapping a row opens the questionnaire web
 * page.
 */
package com.dorlaren.myclass.module.course;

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

import java.util.ArrayList;
import java.util.HashMap;

public class OnlineExerciseListFragment extends BasicRefreshListViewFragment{
    /**
     * Used twice: as the online_type query parameter and as the client-side filter in
     * onResultCallBack. It should be set before initData runs.
     */
    public int onlineType;
    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode){
            case 21:
                onRefreshFinish(data);
                if (data.isOk()){
                    if (data.rootBean.success()){
                        TrainingExercisePage testPages=((TrainingExercisePage)data.rootBean.getData());
                        ArrayList<TrainingExercise> records=new ArrayList<>();
                        for (TrainingExercise test:testPages.records){
                            // A record is kept only if its onlineType equals the field's value,
                            // whatever the server returned. A page of 100 records with 30 matches
                            // passes 30 records to setData.
                            if (test.onlineType==onlineType){
                                records.add(test);
                            }
                        }
                        setData(records, data);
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
        // The adapter's extra fields are turned off for this list on the next line.
        mAdapter=new ExerciseAdapter(getActivity());
        ((ExerciseAdapter)mAdapter).hideExtras=true;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList!=null && mList.size()>0){
                    TrainingExercise course=(TrainingExercise)mList.get(position);
                    // Unlike ExerciseListFragment, no timestamp is appended to the URL here.
                    WebViewUtils.startActivity(HttpHtml.WenJuan+course.id);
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
        HashMap<String,String> map=new HashMap<>();
        // The page size is fixed at 100 instead of mPageSize. The classId parameter is left out
        // when no class is selected, so the request is still sent in that case.
        String query="?pageNo="+(mPageNo+1)+"&pageSize="+100+(CenterTabFragment.currentClass == null ? "" : ("&classId=" + CenterTabFragment.currentClass.id))+"&online_type="+onlineType;
        UrlData urlData= HttpTools.getTaskData(21, ApiEndpoints.questionnaireList+query, map, TrainingExercisePage.class);
        urlData.refreshType=refreshType;
        urlData.post=false;
        addTask(urlData);
    }
}
