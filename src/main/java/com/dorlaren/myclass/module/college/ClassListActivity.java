/*
 * Reads its title and secondaryType from the intent, wires the adapter and item taps, then asks
 * for data. Each page request goes out as request code 11. Its answer is passed to onRefreshFinish
 * and setData, with a null list when the request fails.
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

/**
 * Paged list of the college files of the intent's secondaryType, each opening its course page.
 */
public class ClassListActivity extends BasicRefreshListViewActivity {
    /**
     * Read once in onCreate. A missing extra leaves it null, which string concatenation turns into
     * the text null in the URL.
     */
    String secondaryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, getIntent().getStringExtra("title"));
        secondaryType = getIntent().getStringExtra("secondaryType");
        initRefreshView();
        mAdapter = new ClassListAdapter(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on a null or empty list do nothing.
                if (mList == null || mList.size() <= 0) {
                    return;
                }
                TrainingStudyResource item = (TrainingStudyResource) mList.get(position);
                // The item travels as the bean extra, so TrainingStudyResource must be
                // Serializable or Parcelable.
                startActivity(new Intent(ClassListActivity.this, ClassDetailActivity.class).putExtra("bean", item));
            }
        });
        getData();
    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        // Asks for the page after mPageNo, newest first: with mPageNo 0 and mPageSize 10, the
        // query carries pageNo=1&pageSize=10.
        UrlData data = HttpTools.getTaskData(11, ApiEndpoints.collegeFileList + "?column=createTime&order=desc&pageNo=" + (mPageNo + 1)
                + "&pageSize=" + mPageSize + "&secondaryType=" + secondaryType, null, TrainingStudyResourcePage.class);
        data.refreshType = refreshType;
        data.post = false;
        data.noProxy = true;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        if (data.requestCode == 11) {
            // Called before the success check, so it runs on failure too.
            onRefreshFinish(data);
            if (data.isOk() && data.rootBean.success()) {
                setData(((TrainingStudyResourcePage) data.rootBean.getData()).records, data);
                return;
            }
            setData(null, data);
        }
    }
}
