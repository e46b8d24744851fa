/*
 * Shows the signed-in user's credit breakdown on one screen. onCreate sets up the title and finds
 * the text views, then calls requestData, which sends a GET with request code 11 for the class and
 * username held in UserInfo. onResultCallBack accepts only code-11 replies that succeeded and
 * copies each CreditScore field into its view. The views must be looked up before the request goes
 * out, because the callback writes to them.
 */
package com.dorlaren.myclass.module.course;

import android.os.Bundle;
import android.widget.TextView;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.CreditScore;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

public class CreditSearchActivity extends BasicTitleActivity {

    public TextView classNameView;
    public TextView studentView;
    public TextView courseScoreView;
    public TextView workScoreView;
    public TextView inspireScoreView;
    public TextView passScoreView;
    public TextView totalView;
    public TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_search_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0,"学分查询");

        classNameView = (TextView) findViewById(R.id.class_name);
        studentView = (TextView) findViewById(R.id.student);
        courseScoreView = (TextView) findViewById(R.id.courseScore);
        workScoreView = (TextView) findViewById(R.id.workScore);
        inspireScoreView = (TextView) findViewById(R.id.inspireScore);
        passScoreView = (TextView) findViewById(R.id.passScore);
        totalView = (TextView) findViewById(R.id.total);
        tipView = (TextView) findViewById(R.id.tip);

        // Called last, so every view field is assigned before a reply can arrive.
        requestData();
    }

    @Override
    public void requestData() {
        // The map stays empty because both query values are carried in the URL itself.
        HashMap param = new HashMap<>();
        // Code 11 is the tag that onResultCallBack checks. With classId 5 and username "abc", the
        // URL ends in "?classId=5&username=abc".
        UrlData urlData = HttpTools.getTaskData(11, ApiEndpoints.trainingScoreById + "?classId=" + UserInfo.getInstance().classId + "&username=" + UserInfo.getInstance().username, param, CreditScore.class);
        // The post flag is cleared because the parameters are in the query string rather than a
        // request body.
        urlData.post = false;
        addTask(urlData);
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        // Replies with any other code are ignored.
        if (baseData.requestCode == 11) {
            // On a failed or unsuccessful reply nothing is written, so the views keep whatever
            // text they already held.
            if (baseData.isOk() && baseData.rootBean.success()) {
                CreditScore data = (CreditScore) baseData.rootBean.getData();
                // The "" + concatenation accepts any field type. When UtilsString.isBlank reports
                // the field blank, the check that follows replaces the text with an empty string.
                // Each field below repeats this pattern.
                studentView.setText("" + data.username);
                if (UtilsString.isBlank(data.username)) {
                    studentView.setText("");
                }
                courseScoreView.setText("" + data.courseScore);
                if(UtilsString.isBlank(data.courseScore)){
                    courseScoreView.setText("");
                }
                workScoreView.setText("" + data.workScore);
                if(UtilsString.isBlank(data.workScore)) {
                    workScoreView.setText("");
                }
                inspireScoreView.setText("" + data.inspireScore);
                if(UtilsString.isBlank(data.inspireScore)) {
                    inspireScoreView.setText("");
                }
                passScoreView.setText("" + data.passScore);
                if(UtilsString.isBlank(data.passScore)) {
                    passScoreView.setText("");
                }
                totalView.setText("" + data.totalScore);
                if(UtilsString.isBlank(data.totalScore)) {
                    totalView.setText("");
                }
                tipView.setText("" + data.note);
                if(UtilsString.isBlank(data.note)) {
                    tipView.setText("");
                }
            }
        }
    }
}
