/*
 * Shows the class announcements in a pull-to-refresh list. onCreate sets up the title, list and
 * adapter, then requests the first page. requestData sends a paged request for the user's class,
 * and onResultCallBack hands the returned records, or null on failure, to the inherited setData.
 * Tapping a row opens it by fileType: files accepted by ConstantApp.FileType.isWpsFile go to the
 * X5 browser, type 6 links to a web view, and type 7 to the image viewer.
 */
package com.dorlaren.myclass.module.classteam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.dorlaren.myclass.bean.TrainingStudyResourcePage;
import com.dorlaren.myclass.module.adapter.StudyDataAdapter;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.browser.WebViewUtilsX5;
import com.pelvarel.basic.constant.ConstantApp;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.view.ImageDetailsActivity;

import java.util.HashMap;

/**
 *  名   称：ClassMessageActivity
 *  描   述：班级公告
 */
public class ClassMessageActivity extends BasicRefreshListViewActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "班级公告");
        initRefreshView();
        mAdapter = new StudyDataAdapter(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Rows are read from the inherited mList by click position. A fileType matching
                // none of the branches does nothing, and a blank url shows a toast and stops.
                if (mList != null && mList.size() > 0) {
                    TrainingStudyResource bean = (TrainingStudyResource) mList.get(position);
                    if (ConstantApp.FileType.isWpsFile(bean.fileType)) {
                        BrowserBean browserBean = new BrowserBean();
                        if (UtilsString.isBlank(bean.url)) {
                            showToast("文件地址为空");
                            return;
                        }
                        // Carries the item's url and name plus display flags marking it as a file
                        // to be downloaded and shown without app info.
                        browserBean.url =bean.url;
                        browserBean.title = bean.name;
                        browserBean.titleType = 1;
                        browserBean.addAppInfo = false;
                        browserBean.isWpsFile = true;
                        browserBean.isNeedDown = true;
                        WebViewUtilsX5.startActivity(browserBean);
                    } else if (6 == bean.fileType) {
                        if (UtilsString.isBlank(bean.url)) {
                            showToast("url地址为空");
                            return;
                        }
                        WebViewUtils.startActivity(bean.url);
                    } else if (7 == bean.fileType) {
                        if (UtilsString.isBlank(bean.url)) {
                            showToast("url地址为空");
                            return;
                        }
                        Intent intent = new Intent(ClassMessageActivity.this, ImageDetailsActivity.class);
                        intent.putExtra("index", 0);
                        // The viewer takes one string of '|'-separated image urls, so the stored
                        // comma-separated list is rewritten; index 0 opens the first image.
                        intent.putExtra("images",bean.url.replace(",","|"));
                        startActivity(intent);
                    }
                }
            }
        });
        //请求数据
        requestData(0);
    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        HashMap<String, Object> params = new HashMap<>();
        // Paging and filtering go in the query string while params stays empty. The page requested
        // is mPageNo + 1, sorted newest first by createTime, for the class id held by UserInfo.
        String key = "?column=createTime&order=desc&pageNo=" + (mPageNo + 1) + "&pageSize=" + mPageSize+"&classId="+ UserInfo.getInstance().classId;
        // Request code 11 is the case onResultCallBack switches on, and the result is parsed as
        // TrainingStudyResourcePage.
        UrlData data = HttpTools.getTaskData(11, ApiEndpoints.classNoticeByMainId+key, params,
                TrainingStudyResourcePage.class);
        data.refreshType = refreshType;
        // Marks the task as not a POST.
        data.post=false;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode) {
            case 11:
                // Refresh state is ended first on every result, whether it succeeded or not.
                onRefreshFinish(data);
                if(data.isOk() && data.rootBean.success()){
                    // A successful result must carry a page object, and its records become the
                    // list data. Failure passes null, so setData handles the empty case using the
                    // task's status.
                    TrainingStudyResourcePage page=(TrainingStudyResourcePage)data.rootBean.getData();
                    setData(page.records, data);
                }else{
                    setData(null,data);
                }
                break;
        }
    }

}
