/*
 * Shows the community article list, fetched page by page from newsList with a fixed searchLabelId
 * under code 21. Tapping a row opens ArticleDetailActivity with that article's id, or the login
 * screen when no token is held.
 */
package com.dorlaren.myclass.module.article;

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
import com.dorlaren.myclass.bean.Article;
import com.dorlaren.myclass.bean.ArticlePage;
import com.dorlaren.myclass.module.adapter.AllArticleAdapter;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

public class RequestListActivity extends BasicRefreshListViewActivity {

    /**
     * Reused by each page request and cleared first.
     */
    HashMap params = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_article_list_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "交流社区");
        initRefreshView();
        mAdapter = new AllArticleAdapter(this);
        // The list has no header view here, so the clicked position i indexes the data list
        // directly.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks on an empty list or past its end are ignored.
                if (mList != null && mList.size() > 0
                        && i < mList.size()) {
                    Article article = (Article) mAdapter.mList.get(i);

                    // A blank token counts as logged out, so login opens instead of the article.
                    if(UtilsString.isBlank(UserInfo.getInstance().token)) {
                        startActivity(new Intent(RequestListActivity.this.getApplicationContext(),
                                LoginActivity.class));
                    } else {
                        RequestListActivity.this.startActivity(new Intent(getApplicationContext(), ArticleDetailActivity.class).putExtra("articleId", article.id));
                    }
                }
            }
        });
        requestData(0);

    }

    @Override
    public void requestData(int pageNo) {
        super.requestData(pageNo);
        params.clear();
        // The server page is one more than mPageNo, e.g. mPageNo 0 requests pageNo 1.
        params.put("pageNo", mPageNo + 1);
        params.put("pageSize", mPageSize);
        params.put("searchLabelId", "LAGL006");
        UrlData data = HttpTools.getTaskData(21, ApiEndpoints.newsList, params, ArticlePage.class);
        // The argument is kept as the task's refreshType; unlike the two other list screens, no
        // cache expire is set.
        data.refreshType = pageNo;
        data.noProxy = true;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        switch (baseData.requestCode) {
            case 21:
                // The refresh state ends first; a successful page returns early, and a failure or
                // null page falls through to setData(null, ...).
                onRefreshFinish(baseData);
                if (baseData.isOk() && baseData.rootBean.success()) {
                    ArticlePage articlePage = (ArticlePage) baseData.rootBean.getData();
                    if (articlePage != null) {
                        setData(articlePage.list, baseData);
                        return;
                    }
                }
                setData(null, baseData);
                break;

        }
    }
}
