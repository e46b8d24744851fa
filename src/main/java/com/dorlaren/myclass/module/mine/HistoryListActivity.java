/*
 * Shows one of three paged lists chosen by the "type" extra. Values 1 and 2 change the title and
 * endpoint, and any other value uses the history endpoint. requestData sends a GET with paging in
 * the query string under code 21, and onResultCallBack passes the page's records, or null, to
 * setData. A tapped row opens by its fileType: a file accepted by isWpsFile through a local asset
 * page, type 6 as a web page, and type 7 in the image viewer.
 */
package com.dorlaren.myclass.module.mine;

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
import com.dorlaren.myclass.bean.History;
import com.dorlaren.myclass.bean.HistoryPage;
import com.dorlaren.myclass.module.adapter.HistoryAdapter;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.constant.ConstantApp;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.view.ImageDetailsActivity;

import java.util.HashMap;

/*
  我的足迹
 */
public class HistoryListActivity extends BasicRefreshListViewActivity {
    /**
     * Always empty when sent, because paging travels in the URL query.
     */
    HashMap requestParams = new HashMap();
    /**
     * Read once in onCreate and used by each later requestData call to choose the endpoint.
     */
    int listType=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_article_list_activity);
        UtilsActivityBar.setImmersionBar(this,
                true, false, 0);
        initTitle();
        initRefreshView();
        int type = getIntent().getIntExtra("type", 0);
        listType = type;
        // Title and endpoint share one mapping: 1 is collection, 2 is likes, and any other value
        // is history.
        if(type==1){
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "我的收藏");
        }else if(type==2){
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "我的点赞");
        }else{
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "我的足迹");
        }
        mAdapter = new HistoryAdapter(HistoryListActivity.this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mList!=null && mList.size()>0){
                    if(position<mList.size()){
                        History bean = (History) mList.get(position);
                        if(mList!=null && mList.size()>0){
                            // File types other than these three make the tap do nothing.
                            if(ConstantApp.FileType.isWpsFile(bean.fileType)){
                                BrowserBean bean1 = new BrowserBean();
                                // A blank address is reported with a toast, and nothing opens.
                                if(UtilsString.isBlank(bean.url)){
                                    showToast("文件地址为空");
                                    return;
                                }
                                // The file address is appended as the fileUrl query of a page
                                // bundled in the app's assets. That page opens in the regular web
                                // view, not the X5 one.
                                bean1.url = "file:///android_asset/grid.html?fileUrl="+bean.url;
                                bean1.title = bean.title;
                                bean1.titleType = 1;
                                bean1.addAppInfo = false;
                                WebViewUtils.startActivity(bean1);
                            }else if(6==bean.fileType){
                                if(UtilsString.isBlank(bean.url)){
                                    // Without its own url, a type 6 item opens the article page
                                    // addressed by its id.
                                    WebViewUtils.startActivity(HttpHtml.Article+bean.id);
                                    return;
                                }
                                WebViewUtils.startActivity(bean.url);
                            }else if(7==bean.fileType){
                                    if(UtilsString.isBlank(bean.url)){
                                        showToast("url地址为空");
                                        return;
                                    }
                                Intent intent = new Intent(HistoryListActivity.this, ImageDetailsActivity.class);
                                intent.putExtra("index", 0);
                                // Commas become "|", so "a.jpg,b.jpg" is passed as "a.jpg|b.jpg",
                                // and the viewer starts at the first image.
                                intent.putExtra("images", bean.url.replace(",", "|"));
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        requestData(0);
    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        requestParams.clear();
        // History is the default, so an unknown type still loads a list.
        String url  = ApiEndpoints.personalHistoryList;
        if(listType==1){
            url = ApiEndpoints.personalCollectionList;
        } else if (listType==2) {
            url = ApiEndpoints.newsLikeList;
        }
        // pageNo is mPageNo + 1, so with mPageNo 2 the request asks for page 3.
        String query = "?pageNo=" + (mPageNo + 1) + "&pageSize=" + mPageSize;
        UrlData task = HttpTools.getTaskData(21,
                url+query, requestParams, HistoryPage.class);
        task.refreshType = refreshType;
        // Sent as GET, because the parameters are in the URL.
        task.post = false;
        addTask(task);
    }

    @Override
    public void onResultCallBack(BaseData d) {
        if (d.requestCode == 21) {
            // Finishing the refresh comes before the data check, so it also runs on errors.
            onRefreshFinish(d);
            if (d.isOk() && d.rootBean.success()) {
                HistoryPage dataBean = (HistoryPage) d.rootBean.getData();
                if (dataBean != null) {
                    setData(dataBean.records, d);
                    return;
                }
            }
            // Failures and a null page object both reach setData with null.
            setData(null, d);
        }
    }
}
