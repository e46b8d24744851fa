/*
 * Shows the offline files recorded in user preferences as a fixed list and opens a chosen file in
 * a web page. onCreate reads one preference string and parses it into OfflineFile items. It passes
 * them to the base list activity through setData with a Success status, so the list fills without
 * any request. The click listener reads the items back from mList by position.
 */
package com.dorlaren.myclass.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.ResStatus;
import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.OfflineFile;
import com.dorlaren.myclass.module.adapter.OfflineAdapter;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.constant.PreferKey;

import java.util.ArrayList;

public class OfflineActivity extends BasicRefreshListViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libbasic_refresh_listview_layout_title);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        initRefreshView();

        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "离线缓存");
        // The empty default means a missing key gives no entries, and the blank check below then
        // skips parsing entirely.
        String offlineCache = UtilsPreferences.getString(this, UtilsPreferKey.PreferUser,
                PreferKey.OfflineCache,"", false);

        // Entries are separated by "##", each entry is "name__path"
        ArrayList<OfflineFile> offList = new ArrayList<>();
        if(UtilsString.isNotBlank(offlineCache)){
            String[] offlineCaches = offlineCache.split("##");
            if(null != offlineCaches){
                for(int i = 0; i < offlineCaches.length; i ++){
                    String offlineCacheInfo = offlineCaches[i];
                    String[] offlineCacheInfos = offlineCacheInfo.split("__");
                    // Only an entry that splits into exactly two parts becomes an item. For
                    // example, "Notes__/a/b.pdf" gives name "Notes" and path "/a/b.pdf", while
                    // "Notes" alone or "a__b__c" is dropped.
                    if(null != offlineCacheInfos && offlineCacheInfos.length == 2){
                        OfflineFile offlineFile = new OfflineFile();
                        offlineFile.name = offlineCacheInfos[0];
                        offlineFile.path = offlineCacheInfos[1];
                        offList.add(offlineFile);
                    }
                }
            }
        }

        mAdapter = new OfflineAdapter(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a tap arriving before setData has filled the list.
                if(null == mList || mList.size() <= 0){
                    return;
                }
                OfflineFile offlineFile = (OfflineFile)mList.get(position);
                BrowserBean config = new BrowserBean();
                // The stored path goes into the fileUrl query parameter of the bundled grid.html
                // asset page, which does the actual display.
                config.url = "file:///android_asset/grid.html?fileUrl=" + offlineFile.path;
                config.title = offlineFile.name;
                config.titleType = 1;
                config.addAppInfo = false;
                WebViewUtils.startActivity(config);
            }
        });
        // Both pull gestures are turned off, because the data comes only from preferences and
        // there is nothing to reload.
        mPtrl.mCanPull = false;
        mPtrl.mCanDown = false;
        // A result object marked Success with refreshType 0 lets setData accept the locally parsed
        // list the same way it accepts a loaded result.
        BaseData baseData = new BaseData();
        baseData.refreshType = 0;
        baseData.retStatus = ResStatus.Success;

        setData(offList,baseData);
    }

    /**
     * Left empty because this screen never queues a task.
     */
    @Override
    public void onResultCallBack(BaseData baseData) {

    }
}
