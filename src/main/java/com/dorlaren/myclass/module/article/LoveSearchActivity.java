/*
 * Searches articles by keyword, scoped to the "label" extra when one is given. With a "keyword"
 * extra the first search runs at once; otherwise nothing is requested until the user searches.
 * Both the IME search key and the search button go through search(), which restarts paging and
 * hands the keyword to the adapter before requestData sends code 11. Results and the member-flag
 * refresh (code 12) are handled as on the list screen.
 */
package com.dorlaren.myclass.module.article;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;
import cn.dalrolix.libutils.system.UtilsKeyboard;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.ArticlePage;
import com.dorlaren.myclass.bean.Label;
import com.dorlaren.myclass.bean.NetUser;
import com.dorlaren.myclass.module.adapter.LoveAdapter;
import com.pelvarel.basic.constant.PreferKey;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

public class LoveSearchActivity extends BasicRefreshListViewActivity {

    EditText keywordInput;
    TextView searchView;
    Label label;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.love_search_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initRefreshView();
        keywordInput = findViewById(R.id.keyword);
        searchView = findViewById(R.id.search);

        // The search key on the IME runs the search.
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false and keep
                // their default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                  search();
                  return true;
                }
                return false;
            }
        });

        searchView.setOnClickListener(this);
        String keyword = getIntent().getStringExtra("keyword");
        keywordInput.setText(keyword);

        label = (Label) getIntent().getSerializableExtra("label");


        // The adapter gets the same keyword that the first request sends.
        mAdapter = new LoveAdapter(this);
        ((LoveAdapter)mAdapter).keyword = keyword;

        // Without a keyword extra no request is made and the list stays empty until search().
        if(UtilsString.isNotBlank(keyword)){
            requestData(0);
        } else {
            UtilsKeyboard.isShowKeyboard(this, searchView);
        }
    }

    /**
     * A blank keyword shows a toast and leaves the current results as they are.
     */
    void search() {
        String keyword = keywordInput.getText().toString();
        if(UtilsString.isNotBlank(keyword)) {
            // Resetting mPageNo restarts paging, so a new keyword always asks for pageNo 1.
            mPageNo = 0;
            ((LoveAdapter)mAdapter).keyword = keyword;
            requestData(0);
        } else {
            showToast("请输入关键字");
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.search:
                search();
                break;
        }
    }

    @Override
    public void requestData(int pageNo) {
        super.requestData(pageNo);
        // Built fresh on each call rather than kept in a field.
        HashMap params = new HashMap();
        //文章分类ID
        if(label != null) {
            params.put("searchLabelId", label.code);
        } else {
            params.put("searchLabelId", "LAGL001");
        }
        // The keyword is read from the input at request time, so later pages use whatever the box
        // holds then.
        params.put("keyword", keywordInput.getText().toString());
        params.put("pageNo", mPageNo + 1);
        params.put("pageSize", mPageSize);
        UrlData data = HttpTools.getTaskData(11, ApiEndpoints.newsList, params, ArticlePage.class);
        data.refreshType = pageNo;
        // Cache lifetime of one day in milliseconds, as on the list screen.
        data.expire = 24 * 60 * 60 * 1000;
        data.noProxy = true;
        addTask(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the stored member flag each time the screen comes back.
        fetchUserInfo();
    }



    void fetchUserInfo() {
        if(!UtilsString.isBlank(UserInfo.getInstance().token)) {
            UrlData dataTask = HttpTools.getTaskData(
                    12,
                    ApiEndpoints.userInfo,
                    null,
                    NetUser.class);
            dataTask.showMsgError = false;
            addTask(dataTask);
        }
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        switch (baseData.requestCode) {
            case 11:
                // The refresh state ends first; a failure passes null records.
                onRefreshFinish(baseData);
                if(baseData.isOk() && baseData.rootBean.success()) {
                    ArticlePage articlePage = (ArticlePage) baseData.rootBean.getData();
                    // As on the list screen, null page data is passed on as no results.
                    setData(articlePage != null ? articlePage.list : null, baseData);
                } else {
                    setData(null, baseData);
                }
                break;
            case 12:
                if(baseData.isOk() && baseData.rootBean.success()) {
                    NetUser netUser = (NetUser) baseData.rootBean.getData();
                    // Same member-flag update as the list screen.
                    UtilsPreferences.saveLong(
                            this,
                            UtilsPreferKey.PreferUser,
                            PreferKey.MemberFlag,
                            netUser.member);
                }
                break;
        }
    }
}
