/*
 * Lists the class's notices page by page, newest first. onCreate binds the refresh list and
 * adapter, then requests the first page. Each refresh or load-more goes through requestData, which
 * queues a GET with request code 11. The reply's records are passed to the base class through
 * setData.
 */
package com.dorlaren.myclass.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Notice;
import com.dorlaren.myclass.bean.NoticePage;
import com.dorlaren.myclass.module.adapter.NoticeAdapter;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;
import java.util.ArrayList;

/**
 * 消息通知
 *
 */
public class NoticeActivity extends BasicRefreshListViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this,true,false,0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "\u6d88\u606f\u901a\u77e5");
        initRefreshView();

        mAdapter = new NoticeAdapter(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList != null){
                    mList.size();
                }
            }
        });
        // 请求数据
        requestData(0);
    }

    @Override
    public void requestData(int refreshOrLoadMore) {
        super.requestData(refreshOrLoadMore);
        HashMap<String,String> map = new HashMap<>();
        // The server page is one ahead of mPageNo; for example, mPageNo 0 asks for pageNo=1.
        // Results are sorted by createTime descending and filtered by readFlag=1 and the current
        // user's classId.
        String params = "?column=createTime&order=desc&readFlag=1&pageNo="+(mPageNo +1)+"&pageSize="+mPageSize + "&classId="+ UserInfo.getInstance().classId;
        UrlData data = HttpTools.getTaskData(11,ApiEndpoints.myAnnouncementSend+params,map,NoticePage.class);
        // Tags the task with the refresh or load-more flag and sends it as GET, since all
        // parameters are in the URL.
        data.refreshType = refreshOrLoadMore;
        data.post = false;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode){
            case 11:
                    // The refresh indicator is ended before the outcome is checked, so it also
                    // stops on failure. A failed reply passes a null list together with data to
                    // setData.
                    onRefreshFinish(data);
                    if (data.isOk() && data.rootBean.success()){
                        NoticePage page = (NoticePage) data.rootBean.getData();
                        ArrayList<Notice> list = page.records;
                        setData(list,data);
                    }else {
                        setData(null,data);
                    }
                break;
        }
    }
}
