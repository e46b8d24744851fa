/*
 * Lists training-activity application records in a paged pull-to-refresh list. With no
 * "activityId" extra it shows the current user's own records. With an activityId it shows every
 * student's records for that activity, adds a header with a total count and a date filter, and
 * queries a different endpoint. requestData puts all filters into the URL and submits task 21.
 * onResultCallBack ends the refresh and passes the page's records to the list. Picking a date
 * writes it into the header and reloads with refresh type 0.
 */
package com.dorlaren.myclass.module.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsFormatDate;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingActivityPage;
import com.dorlaren.myclass.module.adapter.ActivityAdapter;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ActivityActivity extends BasicRefreshListViewActivity {


    TextView totalText;
    TextView timeText;
    TimePickerView  timePicker;
    /**
     * A blank value selects personal mode; this one value decides the title, the header, the
     * endpoint and the filters.
     */
    public String activityId;
    /**
     * Read from the "type" extra and passed unchanged to AddActivityActivity.
     */
    public int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        type = getIntent().getIntExtra("type", 0);
        activityId = getIntent().getStringExtra("activityId");
        initRefreshView();
        if (UtilsString.isBlank(activityId)){
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "申请记录");
        }
        else{
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "学员申请记录");
            // The header and its two text views exist only in this branch, so totalText and
            // timeText stay null when activityId is blank. requestData and onResultCallBack touch
            // them only under the same non-blank check.
            mHeaderView = View.inflate(this, R.layout.activity_user_count, null);
            totalText = (TextView)mHeaderView.findViewById(R.id.total);
            timeText = (TextView)mHeaderView.findViewById(R.id.time);
            mHeaderView.findViewById(R.id.time_lay).setOnClickListener(this);
            mListView.addHeaderView(mHeaderView);
        }


        // The adapter gets activityId as filterText before the first request fills it.
        mAdapter = new ActivityAdapter(this);
        ((ActivityAdapter)mAdapter).filterText = activityId;
        requestData(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.time_lay){
            // Builds a new picker on every tap and then shows it; the time_lay view exists only in
            // the header branch.
            showTimePicker(timeText);
            timePicker.show();
        }
    }

    @Override
    public void onTitleItemAction(View subject, String buttonTag) {
        super.onTitleItemAction(subject, buttonTag);
        // The right title button opens the form for adding an application, carrying the same type.
        if (buttonTag.equals("ID_RIGHT_TEXT")) {
            startActivity(new Intent(ActivityActivity.this, AddActivityActivity.class).putExtra("type", type));
        }
    }


    @Override
    public void requestData(int i) {
        super.requestData(i);
        HashMap<String, Object> params = new HashMap<>();

        String url = ApiEndpoints.applyRecordByUsername;
        // With mPageNo 0, mPageSize 10 and classId 5, this yields
        // ?column=createTime&order=desc&pageNo=1&pageSize=10&classId=5, so records come newest
        // first.
        String lastUrl = "?column=createTime&order=desc&pageNo=" + (mPageNo + 1) + "&pageSize=" + mPageSize + "&classId=" + UserInfo.getInstance().classId;
        if (UtilsString.isNotBlank(activityId)) {
            url = ApiEndpoints.applyRecordList;
            lastUrl += "&activityId=" + activityId;
            String selectTime = timeText.getText().toString();
            if (UtilsString.isNotBlank(selectTime)) {
                // Text containing 时间 is treated as the unpicked placeholder and adds no date
                // filter. A picked date in yyyy-MM-dd form is appended as activityTime.
                if (!selectTime.contains("时间"))
                    lastUrl += "&activityTime=" + selectTime;
            }
        }
        else lastUrl += "&username=" + UserInfo.getInstance().username;

        // All filters travel in the URL, so params stays empty; refreshType records which kind of
        // load i was.
        UrlData urlData = HttpTools.getTaskData(21, url + lastUrl, params, TrainingActivityPage.class);
        urlData.refreshType = i;
        urlData.post = false;
        addTask(urlData);
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        switch (baseData.requestCode) {
            case 21:
                // Runs before the success check so the refresh ends on failure too; a failed reply
                // passes null to setData.
                onRefreshFinish(baseData);
                if (baseData.isOk() && baseData.rootBean.success()){
                    TrainingActivityPage page = (TrainingActivityPage)baseData.rootBean.getData();
                    if (UtilsString.isNotBlank(activityId)) totalText.setText("总人数：" + page.total);
                    setData(page.records, baseData);
                }else setData(null, baseData);
                break;
        }
    }

    /**
     * 显示时间选择器
     * @param timeText
     */
    private void showTimePicker(final TextView timeText) {
        // The picker opens on today and allows dates from one year before to one year after now.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        try {
            startDate.add(Calendar.YEAR, -1);
            endDate.add(Calendar.YEAR, 1);
        } catch (Exception e) {

        }
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the date part is kept, as yyyy-MM-dd, which is the form requestData
                // appends.
                timeText.setText(UtilsFormatDate.formatToString(date, "yyyy-MM-dd"));
            }
        })
                .setLayoutRes(R.layout.cem_pickerview_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        tvTitle.setText("活动时间");
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onTimeSelect, which writes the date into
                                // timeText; it must come before requestData, which reads that text
                                // to build the filter.
                                timePicker.returnData();
                                timePicker.dismiss();
                                requestData(0);
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setTitleText("出生日期")
                .setTitleSize(16)
                .setTitleColor(getResources().getColor(R.color.comm_text_font1))
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.comm_text_font2))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.comm_main_blue))
                .setSubCalSize(16)
                .setTextColorCenter(getResources().getColor(R.color.comm_main_blue))
                .setTextColorOut(getResources().getColor(R.color.comm_text_font2))
                .setContentTextSize(16)
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.3f)
                .setDividerColor(getResources().getColor(R.color.libui_white))
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .build();
    }



}
