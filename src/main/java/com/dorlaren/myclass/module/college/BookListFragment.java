/*
 * Shows a pull-to-refresh, paged list of study resources and opens a detail screen when a row is
 * tapped. Each page request goes to the college file list endpoint with type 5, sorted newest
 * first, and can be narrowed by secondary type. A response with request code 21 is unpacked in
 * onResultCallBack and handed to setData, which the base class uses to fill the adapter. Calling
 * setSecondaryType changes the filter and reloads from the first page.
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

public class BookListFragment extends BasicRefreshListViewFragment {

    /**
     * A null or blank value means no secondary filter is added to the request URL.
     */
    public String secondaryType;

    @Override
    public void initView(View rootView) {
        initRefreshView();
        mAdapter = new BookLabelListAdapter(getActivity());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against taps that arrive while the adapter list is missing or empty,
                // which would otherwise fail in the get call below.
                if (mAdapter.mList == null || mAdapter.mList.size() <= 0) {
                    return;
                }
                TrainingStudyResource item = (TrainingStudyResource) mAdapter.mList.get(position);
                // Only the item id is passed, so BookDetailActivity has to load the full record by
                // itself.
                startActivity(new Intent(getContext(), BookDetailActivity
                        .class).putExtra("id", item.id));
            }
        });
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * Stores the new filter and requests again with refresh type 0. The next page sent depends on
     * mPageNo as the base class sets it for that type.
     */
    public void setSecondaryType(String type) {
        secondaryType = type;
        requestData(0);
    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        // The server page is one-based, so mPageNo 0 asks for pageNo=1, mPageNo 1 for pageNo=2,
        // and so on. The type=5 filter is fixed.
        String url = ApiEndpoints.collegeFileList + "?column" +
                "=createTime&order=desc&pageNo=" + (mPageNo + 1) + "&pageSize="
                + mPageSize + "&type=5";

        if (UtilsString.isNotBlank(secondaryType)) {
            url += "&secondaryType=" + secondaryType;
        }
        // Request code 21 must match the check in onResultCallBack, or the response is ignored.
        UrlData data = HttpTools.getTaskData(21, url, null,
                TrainingStudyResourcePage.class);
        data.refreshType = refreshType;
        data.post = false;
        data.noProxy = true;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        if (data.requestCode == 21) {
            onRefreshFinish(data);
            // A failed call, a missing page, null records or an empty list all fall through to
            // setData(null, data). That lets the base class end paging or show an empty state.
            if (data.isOk() && data.rootBean.success()) {
                TrainingStudyResourcePage dataPage = (TrainingStudyResourcePage) data.rootBean.getData();
                if (dataPage != null && dataPage.records != null &&
                        dataPage.records.size() > 0) {
                    setData(dataPage.records, data);
                    return;
                }
            }
            setData(null, data);
        }
    }

    @Override
    public int attachLayoutId() {
        return R.layout.libbasic_refresh_listview_layout;
    }
}
