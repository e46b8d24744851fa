/*
 * Follows the college list's paging pattern without a filter: a fixed title, LiveListAdapter rows,
 * and taps that open LiveDetailActivity with the tapped ClassLive. Every page comes back as
 * request code 11.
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
import com.dorlaren.myclass.bean.ClassLive;
import com.dorlaren.myclass.bean.ClassLivePage;
import com.pelvarel.basic.http.HttpTools;

/**
 * Paged list of the live records, each opening its live page.
 */
public class LiveListActivity extends BasicRefreshListViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "直播");
        initRefreshView();
        mAdapter = new LiveListAdapter(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while the list is null or empty.
                if (mList == null || mList.size() <= 0) {
                    return;
                }
                ClassLive item = (ClassLive) mList.get(position);
                // ClassLive goes into the intent as the bean extra, so it must be Serializable or
                // Parcelable.
                startActivity(new Intent(LiveListActivity.this, LiveDetailActivity.class).putExtra("bean", item));
            }
        });
        getData();
    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        // The only parameters are for paging: page mPageNo + 1 with mPageSize rows, sorted by
        // createTime descending, so mPageNo 2 asks for pageNo=3.
        UrlData data = HttpTools.getTaskData(11, ApiEndpoints.liveList + "?column=createTime&order=desc&pageNo=" + (mPageNo + 1)
                + "&pageSize=" + mPageSize, null, ClassLivePage.class);
        data.refreshType = refreshType;
        data.post = false;
        data.noProxy = true;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        if (data.requestCode == 11) {
            // Runs for both outcomes, ahead of the success test.
            onRefreshFinish(data);
            if (data.isOk() && data.rootBean.success()) {
                setData(((ClassLivePage) data.rootBean.getData()).records, data);
                return;
            }
            // A failed or unsuccessful answer still reaches setData, with a null list alongside
            // the result.
            setData(null, data);
        }
    }
}
