/*
 * Shows one notice received as the Serializable intent extra "bean", then reports it to the
 * server. The title, content and send time are copied into the views, and the category code
 * selects one of two type labels. The notice's anntId is then posted as a JSON body to
 * announcementSendEdit with request code 111.
 */
package com.dorlaren.myclass.module.mine;

import android.os.Bundle;
import android.widget.TextView;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsGson;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Notice;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

/**
 * 消息通知
 *
 */
public class NoticeDetailActivity extends BasicTitleActivity {
    TextView titleText;
    TextView contentText;
    TextView typeText;
    TextView timeText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail_activity);
        UtilsActivityBar.setImmersionBar(this,true,false,0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "\u6d88\u606f\u8be6\u60c5");
        titleText = findViewById(R.id.title);
        contentText = findViewById(R.id.content);
        typeText = findViewById(R.id.type);
        timeText = findViewById(R.id.time);
        Notice notice = (Notice) getIntent().getSerializableExtra("bean");
        // String concatenation turns a null title or content into the text "null" rather than
        // passing null to setText.
        titleText.setText(""+notice.titile);
        contentText.setText(""+notice.msgContent);
        timeText.setText(notice.sendTime);
        // Categories other than "1" and "2" leave the type view with its layout text.
        if ("1".equals(notice.msgCategory)){
            typeText.setText("\u901a\u77e5\u901a\u77e5");
        }else if ("2".equals(notice.msgCategory)){
            typeText.setText("\u7cfb\u7edf\u6d88\u606f");
        }
        // The map is serialized into paramStr, so getTaskData receives no form map.
        HashMap<String,String> map = new HashMap<>();
        map.put("anntId",notice.anntId);
        UrlData data = HttpTools.getTaskData(111,ApiEndpoints.announcementSendEdit,null,null);
        data.times = 1;
        data.paramStr = UtilsGson.mapToJson(map);
        data.noProxy = true;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData data) {
    }
}
