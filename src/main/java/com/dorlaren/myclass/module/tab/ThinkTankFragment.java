/*
 * Shows a paged, refreshable list of items for one label, optionally filtered by a name keyword,
 * fetched by a GET request with code 21. Each response stops the refresh, then hands the page
 * records to setData, or null when the request failed or carried no page. Tapping an item opens
 * WPS-type files in the X5 browser with download enabled and file type 6 in the plain web view. If
 * the user token is not blank, it then posts a history entry with request code 22.
 */
package com.dorlaren.myclass.module.tab;

import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.fragment.BasicRefreshListViewFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsString;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Label;
import com.dorlaren.myclass.bean.TrainingThinkTank;
import com.dorlaren.myclass.bean.TrainingThinkTankPage;
import com.dorlaren.myclass.module.adapter.ThinkAdapter;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.browser.WebViewUtilsX5;
import com.pelvarel.basic.constant.ConstantApp;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

public class ThinkTankFragment  extends BasicRefreshListViewFragment {
    /**
     * Set by ArticleTabFragment before the fragment is shown; its `sort` value becomes the `type`
     * query parameter.
     */
    public Label label;
    /**
     * When not blank, adds a `name` filter with the keyword wrapped in asterisks.
     */
    public String keyword;
    HashMap<String, Object> params = new HashMap<>();

    @Override
    public void onResultCallBack(BaseData businessData) {
        if (businessData.requestCode == 21) {
            // Called before the result checks, so the refresh indicator stops on failure too.
            onRefreshFinish(businessData);
            if (businessData.isOk() && businessData.rootBean.success()) {
                TrainingThinkTankPage page = (TrainingThinkTankPage) businessData.rootBean.getData();
                if (page != null) {
                    setData(page.records, businessData);
                    return;
                }
            }
            // Reached on a failed request or a null page; the same businessData is passed so
            // setData still receives the request's details.
            setData(null, businessData);
        }
    }

    @Override
    public int attachLayoutId() {
        return R.layout.libbasic_refresh_listview_layout;
    }

    @Override
    public void initView(View mViewGroup) {
        initRefreshView();
        mAdapter = new ThinkAdapter(mContext);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mAdapter.mList != null && mAdapter.mList.size()>0) {
                    TrainingThinkTank bean=(TrainingThinkTank)mAdapter.mList.get(i);
                    // Items of any other file type open nothing, but their history entry is still
                    // recorded below.
                    if (ConstantApp.FileType.isWpsFile(bean.fileType)) {
                        BrowserBean browserBean = new BrowserBean();
                        browserBean.url=bean.url;
                        browserBean.title = bean.name;
                        browserBean.titleType = 1;
                        browserBean.addAppInfo = false;
                        browserBean.isWpsFile = true;
                        browserBean.isNeedDown = true;
                        WebViewUtilsX5.startActivity(browserBean);
                    }else if(6==bean.fileType){
                        WebViewUtils.startActivity(bean.url);
                    }
                    HashMap<String, Object> params=new HashMap<>();
                    params.put("resourceId", bean.id);
                    params.put("contentType", 2);
                    // Only sent when a user token is present; code 22 gets no handling in
                    // onResultCallBack.
                    if(UtilsString.isNotBlank(UserInfo.getInstance().token)) {
                        UrlData clickData = HttpTools.getTaskData(22, ApiEndpoints.personalHistoryAdd, params, null);
                        addTask(clickData);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        requestData(0);
    }

    @Override
    public void requestData(int type) {
        super.requestData(type);
        // The server page number is one above mPageNo. Example: mPageNo 0, mPageSize 20,
        // label.sort 3 and keyword "ab" give
        // "?column=createTime&order=desc&pageNo=1&pageSize=20&type=3&name=*ab*".
        String params = "?column=createTime&order=desc&pageNo=" + (mPageNo + 1)
                + "&pageSize=" + mPageSize + (label != null ? ("&type=" + label.sort) : "")
                +( UtilsString.isNotBlank(keyword)?("&name=*" + keyword + "*"):"");
        UrlData businessData = HttpTools.getTaskData(21, ApiEndpoints.thinkTankList + params, null, TrainingThinkTankPage.class);
        businessData.times = 1;
        businessData.post = false;
        businessData.noProxy = true;
        // Stores the refresh type on the request, so the returned businessData carries it to
        // onRefreshFinish and setData.
        businessData.refreshType = type;
        addTask(businessData);
    }
}
