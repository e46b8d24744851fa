/*
 * Lists the articles of one label, given as the "label" extra, page by page from newsFeedList
 * (code 11), and on each resume refreshes the user's member flag in preferences (code 12). The
 * search button sends a logged-out user to login, a non-member to the member screen unless
 * reviewSwitch is set, and everyone else to LoveSearchActivity with the same label.
 */
package com.dorlaren.myclass.module.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.ArticlePage;
import com.dorlaren.myclass.bean.Label;
import com.dorlaren.myclass.bean.NetUser;
import com.dorlaren.myclass.module.adapter.LoveAdapter;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.module.pay.MemberActivity;
import com.pelvarel.basic.constant.PreferKey;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

public class LoveListActivity extends BasicRefreshListViewActivity {

    /**
     * Reused by each page request and cleared first.
     */
    HashMap params = new HashMap();
    Label label;
    TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.love_list_activity);
        titleView = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initRefreshView();
        // The label extra is required: its name and code are read with no null check.
        label = (Label) getIntent().getSerializableExtra("label");
        titleView.setText(label.name);
        mAdapter = new LoveAdapter(this);
        requestData(0);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                // A blank token counts as logged out; break skips the member check.
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(LoveListActivity.this,
                            LoginActivity.class));
                    break;
                }

                // Example: member 0 with reviewSwitch false opens MemberActivity; member 1, or
                // reviewSwitch true, opens the search.
                if (UserInfo.getInstance().member == 0 && !UserInfo.getInstance().reviewSwitch) {
                    //判断是否会员
                    startActivity(new Intent(this,
                            MemberActivity.class));
                }else{
                    Intent intent = new Intent(LoveListActivity.this,LoveSearchActivity.class);
                    // The label is passed on, so the search screen limits results to it.
                    intent.putExtra("label",label);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void requestData(int pageNo) {
        // The argument is stored as the task's refreshType; the page actually requested is mPageNo
        // + 1.
        super.requestData(pageNo);
        params.clear();
        //文章分类ID
        params.put("labelId", label.code);
        params.put("pageNo", mPageNo + 1);
        params.put("pageSize", mPageSize);
        UrlData data = HttpTools.getTaskData(11, ApiEndpoints.newsFeedList, params, ArticlePage.class);
        data.refreshType = pageNo;
        // Cache lifetime of one day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        data.expire = 24 * 60 * 60 * 1000;
        data.noProxy = true;
        addTask(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so membership
        // changes made on other screens are picked up.
        fetchUserInfo();
    }


    void fetchUserInfo() {
        // Only sent while logged in; without a token nothing is requested.
        if (!UtilsString.isBlank(UserInfo.getInstance().token)) {
            UrlData dataTask = HttpTools.getTaskData(
                    12,
                    ApiEndpoints.userInfo,
                    null,
                    NetUser.class);
            // Errors from this background check are not shown to the user.
            dataTask.showMsgError = false;
            addTask(dataTask);
        }
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        switch (baseData.requestCode) {
            case 11:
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
            case 12:
                if (baseData.isOk() && baseData.rootBean.success()) {
                    NetUser netUser = (NetUser) baseData.rootBean.getData();
                    // Stores the member value as a long under MemberFlag in the user preferences.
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
