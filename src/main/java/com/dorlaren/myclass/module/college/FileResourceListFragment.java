/*
 * Lists resources recommended alongside one video, paged newest first by createTime. initData
 * triggers the first load, and requestData builds the paged query for fileId under request code
 * 21. onResultCallBack hands the page's records to setData, or null when the response failed or
 * was empty. Tapping a row opens ClassDetailActivity with that resource.
 */
package com.dorlaren.myclass.module.college;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.fragment.BasicRefreshListViewFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.dorlaren.myclass.bean.TrainingStudyResourcePage;
import com.pelvarel.basic.http.HttpTools;

/**
 * 关联推荐
 */
public class FileResourceListFragment extends BasicRefreshListViewFragment{

    public String fileId; //视频id

    @Override
    public void initView(View view) {
        initRefreshView();
        mAdapter = new ClassListAdapter(getActivity());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter.mList != null && mAdapter.mList.size() > 0) {
                    TrainingStudyResource resource = (TrainingStudyResource) mAdapter.mList.get(position);
                    // The detail screen reads the id field, so the recommended file's id is copied
                    // into it; this changes the item held in the adapter's list.
                    resource.id = resource.recommendFileId;
                    startActivity(new Intent(getContext(), ClassDetailActivity.class).putExtra("bean", resource));

                }
            }
        });
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public int attachLayoutId() {
        return R.layout.libbasic_refresh_listview_layout;
    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        // pageNo is one ahead of mPageNo, so a first load with mPageNo at 0 asks for page 1;
        // fileId must be set before this runs.
        String url = ApiEndpoints.collegeRecommendList+"?column=createTime&order=desc&pageNo="+(mPageNo+1) +"&pageSize="+mPageSize+"&fileId="+fileId;
        UrlData data = HttpTools.getTaskData(21, url,null, TrainingStudyResourcePage.class);
        data.refreshType = refreshType;
        data.post = false;
        data.noProxy = true;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        if (baseData.requestCode == 21) {
            // Runs for every code-21 response, so the refresh indicator ends even when no data
            // arrives.
            onRefreshFinish(baseData);
            TrainingStudyResourcePage page = null;
            if (baseData.isOk() && baseData.rootBean.success()) {
                page = (TrainingStudyResourcePage) baseData.rootBean.getData();
                if (page != null && page.records != null && page.records.size() > 0) {
                    setData(page.records, baseData);
                } else {
                    setData(null, baseData);
                }
            } else {
                setData(null, baseData);
            }
        }
    }
}
