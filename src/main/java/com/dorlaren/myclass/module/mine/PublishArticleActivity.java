/*
 * Lets the user enter a title and a body and submit them as an article under a fixed label. The
 * title bar's right text acts as the submit button and queues the request. onResultCallBack closes
 * the screen once the server reports success, and request code 11 links the two.
 */
package com.dorlaren.myclass.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

public class PublishArticleActivity extends BasicTitleActivity {

    EditText titleEdit;
    EditText contentEdit;

    /**
     * This is kept as a field, so each submit overwrites the same three keys instead of building a
     * new map.
     */
    HashMap params = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_article_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "我要提问");
        mTitleBar.setViewAppearance("ID_RIGHT_TEXT", 0, "提交");
        mTitleBar.setViewAppearance("ID_RIGHT_TEXT_COLOR",0, R.color.comm_main_red);
        titleEdit = findViewById(R.id.title);
        contentEdit = findViewById(R.id.content);
    }

    @Override
    public void onTitleItemAction(View view, String ID) {
        super.onTitleItemAction(view, ID);
        // Other title items are handled only by the superclass call above.
        if (ID.equals("ID_RIGHT_TEXT")) {
            String titleStr = titleEdit.getText().toString();
            String contentStr = contentEdit.getText().toString();
            params.put("title", titleStr);
            params.put("content", contentStr);
            params.put("labelId","LAGL006");
            // Request code 11 must match the check in onResultCallBack, or a successful submit
            // would not close the screen.
            UrlData urlData = HttpTools.getTaskData(11,
                    ApiEndpoints.articleAddEdit,
                    params,null);
            urlData.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
            addTask(urlData);
        }
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        // Both the request status and the body's success flag must hold. If either fails, nothing
        // happens and the user's text stays on screen for another try.
        if(baseData.requestCode == 11
        && baseData.isOk() ){
            if(baseData.rootBean.success()){
                showToast("发布成功");
                finish();
            }
        }
    }
}
