/*
 * Shows a grid of course series and opens the course list for the tapped series. It sends one
 * fixed request for up to 100 entries with wellChosenFlag=1, ordered by createTime descending, so
 * pull and load-more are turned off and mPageNo plays no part. Code-21 results reach the adapter
 * only when the response succeeded and carried a page; otherwise the grid keeps what it had.
 */
package com.dorlaren.myclass.module.college;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.fragment.BasicRefreshGridViewFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Label;
import com.dorlaren.myclass.bean.LabelPage;
import com.pelvarel.basic.http.HttpTools;

/**
 * 系列课程
 */
public class SeriesCourseGridFragment extends BasicRefreshGridViewFragment {

    @Override
    public void onResultCallBack(BaseData baseData) {
        if (baseData.requestCode == 21) {
            if (baseData.isOk() && baseData.rootBean.success()) {
                LabelPage page = (LabelPage) baseData.rootBean.getData();
                if (page != null) {
                    setData(page.records,baseData);
                }
            }
        }
    }

    @Override
    public void initView(View view) {
        initRefreshView();
        setCanDown(false);
        setCanPull(false);
        mPtrl.setRefreshBackground(R.color.comm_background);
        mAdapter = new SeriesCourseAdapter(getActivity());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter.mList != null && mAdapter.mList.size() > 0) {
                    // The clicked position is shifted down by two before indexing the list, so
                    // position 2 maps to the first label.
                    Label label = (Label) mAdapter.mList.get(position-2);
                    // The label's name becomes the screen title and its code is passed on as
                    // secondaryType.
                    startActivity(new Intent(getContext(), ClassListActivity.class).putExtra("title",""+label.name).putExtra("secondaryType",label.code));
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
        return R.layout.series_courses_fragment;
    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        String url = ApiEndpoints.collegeSecondaryTypeList + "?column=createTime&order=desc&pageNo=1&pageSize=100&wellChosenFlag=1";
        UrlData data = HttpTools.getTaskData(21, url, null, LabelPage.class);
        data.refreshType = refreshType;
        data.post = false;
        data.noProxy = true;
        addTask(data);
    }
}
