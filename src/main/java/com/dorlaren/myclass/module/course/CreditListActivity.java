/*
 * Fetches the logged-in user's credit records for their class in one GET tagged with request code
 * 21 and splits the reply in two. The first record's credit entries become rows in a header block
 * of totals, and the remaining records fill the list below it. Tapping a list row opens
 * CreditDetailActivity with that record. The request has no page parameters and both pull
 * directions are off, so the data loads once from onCreate.
 */
package com.dorlaren.myclass.module.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingScore;
import com.dorlaren.myclass.bean.TrainingScoreList;
import com.dorlaren.myclass.bean.TrainingScoreOne;
import com.dorlaren.myclass.module.adapter.CreditListAdapter;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

/**
 * 学分查询
 */
public class CreditListActivity extends BasicRefreshListViewActivity {

    /**
     * Container inside the header view; onResultCallBack appends one inflated row to it for each
     * credit entry of the first record.
     */
    LinearLayout totalLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_list_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        initRefreshView();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "学分查询");

        mHeaderView = View.inflate(this, R.layout.credit_list_header, null);
        totalLayout = (LinearLayout)mHeaderView.findViewById(R.id.header_total);
        mAdapter = new CreditListAdapter(this);

        // Because the header sits at list position 0, every list row's position is one above its
        // mList index.
        mListView.addHeaderView(mHeaderView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position >= 1) {
                    // Example: a tap at position 2 opens mList entry 1, which is the second record
                    // left after the totals record was removed.
                    startActivity(new Intent(CreditListActivity.this, CreditDetailActivity.class)
                    .putExtra("trainingScoreOne", (TrainingScoreOne) mAdapter.mList.get(position - 1)));
                }
            }
        });

        requestData();
        // Neither pull-to-refresh nor load-more is needed, because every record arrives in the
        // single request.
        mPtrl.mCanDown = false;
        mPtrl.mCanPull = false;
    }

    @Override
    public void requestData() {
        HashMap<String, String> params = new HashMap<String,String>();
        // classId and username come from the UserInfo singleton, not from CenterTabFragment as in
        // the course lists.
        UrlData urlData =  HttpTools.getTaskData(21, ApiEndpoints.trainingScoreList + "?classId="
                + UserInfo.getInstance().classId + "&username=" + UserInfo.getInstance().username, params, TrainingScoreList.class);
        urlData.post = false;
        addTask(urlData);
    }

    @Override
    public void onResultCallBack(BaseData result) {

        if(result.requestCode == 21){
            if(result.isOk()){
                if(result.rootBean.success()) {
                    TrainingScoreList data = (TrainingScoreList) result.rootBean.getData();
                    // A null or empty records list falls through to setData(null, ...), and the
                    // header totals stay empty.
                    if(data!=null && data.records!=null && data.records.size()>0){

                        // The first record holds the totals shown in the header; the rest fill the list.
                        for (TrainingScore one : data.records.get(0).creditList){
                            View layout = View.inflate(this, R.layout.credit_list_header_item, null);
                            TextView left = (TextView) layout.findViewById(R.id.item_left);
                            TextView leftDes = (TextView) layout.findViewById(R.id.item_left_des);
                            TextView right = (TextView) layout.findViewById(R.id.item_right);
                            // The "" prefix shows a null creditTypeDesc as the text "null" instead
                            // of passing null.
                            left.setText(""+one.creditTypeDesc);
                            // A blank description leaves leftDes with whatever text the layout
                            // gives it.
                            if(UtilsString.isNotBlank(one.description)){
                                leftDes.setText(one.description);
                            }
                            // Example: score 12 and standardScore 20 display as "12/20".
                            right.setText(one.score + "/" + one.standardScore);
                            totalLayout.addView(layout);
                        }
                        // Removing the totals record before setData keeps it out of the list and
                        // keeps mList indices in step with position - 1 in the click listener.
                        data.records.remove(0);
                        setData(data.records, result);
                    return;
                }
                }
            }
            setData(null, result);
        }
    }


}
