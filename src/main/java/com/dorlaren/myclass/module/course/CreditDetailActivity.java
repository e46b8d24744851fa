/*
 * Shows the credit entries of one TrainingScoreOne passed under "trainingScoreOne", using its
 * courseNumberDesc as the title. The list comes entirely from that object: the adapter is given
 * creditList directly, and both pull directions are switched off. A footer carrying the first
 * entry's note is added only when that note is non-blank.
 */
package com.dorlaren.myclass.module.course;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.CreditScore;
import com.dorlaren.myclass.bean.TrainingScoreOne;
import com.dorlaren.myclass.module.adapter.CreditDetailAdapter;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

/**
 * 学分明细
 */
public class CreditDetailActivity extends BasicRefreshListViewActivity {

    TrainingScoreOne scoreOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libbasic_refresh_listview_layout_title);
        UtilsActivityBar.setImmersionBar(this, true,false, 0);
        initTitle();
        initRefreshView();

        // The extra and its creditList must be present, because both are dereferenced without null
        // checks.
        scoreOne = (TrainingScoreOne) getIntent().getSerializableExtra("trainingScoreOne");
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, scoreOne.courseNumberDesc);

        // An empty creditList gets no footer. The first entry's
        // note becomes the footer.
        if(!scoreOne.creditList.isEmpty() && UtilsString.isNotBlank(scoreOne.creditList.get(0).note)){
            // The footer is added before setAdapter below; older Android versions reject footers
            // added after an adapter is set.
            mFooterView = View.inflate(this, R.layout.credit_detail_footer, null);
            ((TextView)mFooterView.findViewById(R.id.note)).setText(scoreOne.creditList.get(0).note);
            mListView.addFooterView(mFooterView);
        }

        mAdapter = new CreditDetailAdapter(this);
        // This assigns a reference, so the adapter and the extra's object share one list.
        mAdapter.mList = scoreOne.creditList;
        mListView.setAdapter(mAdapter);

        // With both pull directions off, the list stays fixed at what the extra supplied.
        mPtrl.mCanDown = false;
        mPtrl.mCanPull = false;
    }

    @Override
    public void requestData() {
        HashMap<String, String> params = new HashMap<String,String>();
        // The task is built but never submitted.
        UrlData urlData =  HttpTools.getTaskData(21, ApiEndpoints.trainingScoreById
                + "?classId=" + UserInfo.getInstance().classId + "&username=" + UserInfo.getInstance().username, params, CreditScore.class);
        urlData.post = false;
    }

    @Override
    public void onResultCallBack(BaseData result) {

        if(result.requestCode == 21){
            if(result.isOk()){
                result.rootBean.success();
            }
        }
    }

}
