/*
 * Shows a titled, paged list of recommended study resources for one secondary type, and opens the
 * class detail screen with the tapped item. The title and secondary type come from intent extras.
 * Each page is requested as a GET under request code 11, and onResultCallBack passes the records,
 * or null on failure, to setData.
 */
package com.dorlaren.myclass.module.college;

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
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.dorlaren.myclass.bean.TrainingStudyResourcePage;
import com.pelvarel.basic.http.HttpTools;

public class RecommendActivity extends BasicRefreshListViewActivity {
    /**
     * Read from the "secondaryType" extra, defaulting to 0. It is always sent, unlike
     * BookListFragment, which omits a blank filter.
     */
    int secondaryType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, getIntent().getStringExtra("title"));
        secondaryType = getIntent().getIntExtra("secondaryType", 0);
        initRefreshView();
        mAdapter = new RecommendListAdapter(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks the activity's own mList, not the adapter's, before indexing it by the
                // tapped position.
                if (mList == null || mList.size() <= 0) {
                    return;
                }
                TrainingStudyResource item = (TrainingStudyResource) mList.get(position);
                // The whole item is passed as "bean", so the detail screen gets the record without
                // a fresh lookup.
                startActivity(new Intent(RecommendActivity.this, ClassDetailActivity.class).putExtra("bean", item));
            }
        });
        // Starts the first page load once the adapter and list are ready.
        getData();
    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        // pageNo is one more than mPageNo, so mPageNo 0 requests page 1. Results are sorted newest
        // first by createTime.
        UrlData data = HttpTools.getTaskData(11, ApiEndpoints.collegeFileList +
                        "?column" +
                        "=createTime&order=desc&pageNo=" + (mPageNo + 1) +
                        "&pageSize="
                        + mPageSize+"&secondaryType="+secondaryType, null, TrainingStudyResourcePage.class);
        data.post = false;
        data.noProxy = true;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        if (data.requestCode == 11) {
            onRefreshFinish(data);
            if (data.isOk() && data.rootBean.success()) {
                TrainingStudyResourcePage dataPage = (TrainingStudyResourcePage) data.rootBean.getData();
                // On a successful response the page is assumed non-null. The empty-list case is
                // left to setData.
                setData(dataPage.records, data);
                return;
            }
            // Any failure passes null so the base class can end the refresh or paging state.
            setData(null, data);
        }
    }
}
