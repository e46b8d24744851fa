/*
 * Lists course resources of fileType 1, newest first, optionally narrowed by a type value.
 * initData loads the first page, and setType stores a new type and requests again at once with
 * refresh type 0. Each request uses code 21; onResultCallBack ends the refresh and passes the
 * records to setData, or null when the response failed or was empty. Tapping a row opens
 * ClassDetailActivity with that resource.
 */
package com.dorlaren.myclass.module.college;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.fragment.BasicRefreshListViewFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsString;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.dorlaren.myclass.bean.TrainingStudyResourcePage;
import com.pelvarel.basic.http.HttpTools;

/**
 * 按类型筛选的课程资源列表
 */
public class TypedResourceListFragment extends BasicRefreshListViewFragment{

    public void setType(String type) {
        // Replaces the filter and reloads with refresh type 0; a blank type drops the filter from
        // that request.
        this.type = type;
        requestData(0);
    }

    public String type;

    @Override
    public void initView(View view) {
        initRefreshView();
        mAdapter = new ClassLabelListAdapter(getActivity());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter.mList != null && mAdapter.mList.size() > 0) {
                    // The position indexes mAdapter.mList directly, with no offset, unlike the
                    // series grid.
                    TrainingStudyResource resource = (TrainingStudyResource) mAdapter.mList.get(position);
                    startActivity(new Intent(getContext(), ClassDetailActivity.class).putExtra("bean",resource));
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
        // pageNo is mPageNo plus one; with mPageNo at 2 the request asks for pageNo=3.
        String url = ApiEndpoints.collegeFileList+"?column=createTime&order=desc&fileType=1&pageNo="+(mPageNo+1) +"&pageSize="+mPageSize;
        // The type parameter is added only when type is non-blank, so a null or blank type lists
        // every type.
        if(UtilsString.isNotBlank(type)){
            url+="&type="+type;
        }
        UrlData data = HttpTools.getTaskData(21, url,null, TrainingStudyResourcePage.class);
        data.refreshType = refreshType;
        data.post = false;
        data.noProxy = true;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        if (baseData.requestCode == 21) {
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
