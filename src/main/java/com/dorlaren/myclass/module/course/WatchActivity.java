/*
 * Shows the user's viewing-time statistics. A header shows the week's total time and the sort
 * value, and below it is a paged list of viewing records. The list is loaded through requestData
 * with request code 21 and applied with setData. Each pull also fetches the weekly summary with
 * request code 22, and onResultCallBack formats that summary into the header. The two requests are
 * independent, so either result may arrive first.
 */
package com.dorlaren.myclass.module.course;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.WatchPage;
import com.dorlaren.myclass.bean.WatchWeek;
import com.dorlaren.myclass.module.adapter.WatchAdapter;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

public class WatchActivity extends BasicRefreshListViewActivity {
    TextView timeText,sortText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilsActivityBar.setImmersionBar(this,true,false,0);
        setContentView(R.layout.activity_refresh);
        initTitle();
        initRefreshView();
        // The header view holds the weekly total and sort value; both TextViews are looked up here
        // and filled in by the code-22 branch of onResultCallBack.
        mHeaderView=View.inflate(this, R.layout.watch_header,null);
        timeText=mHeaderView.findViewById(R.id.time);
        sortText=mHeaderView.findViewById(R.id.sort);
        mListView.addHeaderView(mHeaderView);
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "时长统计");
        mAdapter=new WatchAdapter(this);
        getData();
    }


    /**
     * Runs the base pull behavior first, then also fetches the weekly summary, so each pull
     * refreshes the header as well as the list.
     */
    @Override
    public void pull() {
        super.pull();
        UrlData urlData= HttpTools.getTaskData(22,ApiEndpoints.collegeViewTimeWeek, null, WatchWeek.class);
        urlData.post=false;
        addTask(urlData);
    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        HashMap<String,String> map=new HashMap<>();
        // Pages the viewing records with the base class's page size; the page number sent is one
        // past mPageNo.
        String query="?pageNo="+(mPageNo+1)+"&pageSize="+mPageSize;
        UrlData urlData= HttpTools.getTaskData(21,ApiEndpoints.collegeViewTimeList+query, map, WatchPage.class);
        urlData.refreshType=refreshType;
        urlData.post=false;
        addTask(urlData);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode){
            case 21:
                onRefreshFinish(data);
                if (data.isOk()){
                    if (data.rootBean.success()){
                        setData(((WatchPage)data.rootBean.getData()).records, data);
                    }else {
                        setData(null,data);
                    }
                }else {
                    setData(null,data);
                }
                break;
            case 22:
                // On failure the header keeps its earlier text. Unlike code 21, this branch does
                // not call onRefreshFinish.
                if (data.isOk()){
                    if (data.rootBean.success()){
                        WatchWeek watchWeek=(WatchWeek)data.rootBean.getData();
                        String time="";
                        // Splits the seconds into hours, minutes and seconds. For example, 3725
                        // gives 1时 2分 5秒 (3725/3600 = 1, 125/60 = 2, 125%60 = 5), and 125 gives 2分
                        // 5秒.
                        if (watchWeek.time>3600){
                            time=watchWeek.time/3600+"时  "+watchWeek.time%3600/60+"分  "+watchWeek.time%3600%60+"秒";
                        }else if (watchWeek.time>60){
                            time=watchWeek.time%3600/60+"分  "+watchWeek.time%3600%60+"秒";
                        }else {
                            time=watchWeek.time%3600%60+"秒";
                        }
                        timeText.setText(time);
                        sortText.setText(watchWeek.sort+"");
                    }
                }
                break;
        }
    }
}
