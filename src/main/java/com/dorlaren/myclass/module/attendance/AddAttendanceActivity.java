/*
 * On open, the sign-in screen fetches the current class's task and keeps it in signManager, which
 * the button needs. The result decides whether the button shows, and a successful sign-in leads to
 * the record list and closes this screen. Both requests answer through onResultCallBack, told
 * apart by request code.
 */
package com.dorlaren.myclass.module.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingSignManager;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

/**
 * 考勤签到: shows the current class's sign-in task for now and signs the user in to it.
 * Request codes: 11 loads the task, 12 adds the sign-in record.
 */
public class AddAttendanceActivity extends BasicTitleActivity {

    TextView infoView;
    TextView signButton;
    /**
     * Null until request 11 returns a task, and it stays null when there is none; this keeps
     * clicks from sending anything.
     */
    TrainingSignManager signManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_attendance_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "考勤签到");
        mTitleBar.setViewAppearance("ID_RIGHT_TEXT", 0, "签到记录");
        infoView = findViewById(R.id.info);
        signButton = findViewById(R.id.btn);
        signButton.setOnClickListener(this);
        // CenterTabFragment.currentClass must already be set, or reading its id throws. The class
        // id goes in the query string, so post is switched off.
        UrlData data = HttpTools.getTaskData(11, ApiEndpoints.signManagerByCurrentTime + "?classId=" + CenterTabFragment.currentClass.id, null, TrainingSignManager.class);
        data.post = false;
        addTask(data);
    }

    @Override
    public void onTitleItemAction(View view, String id) {
        super.onTitleItemAction(view, id);
        if (id.equals("ID_RIGHT_TEXT")) {
            startActivity(new Intent(this, SignRecordActivity.class));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The null check drops taps made before the task has loaded, or when there is no task.
        if (view.getId() == R.id.btn && signManager != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("signManagerId", signManager.id);
            map.put("classId", signManager.classId);
            map.put("username", UserInfo.getInstance().username);
            map.put("signType", signManager.type);
            UrlData data = HttpTools.getTaskData(12, ApiEndpoints.signRecordAdd, map, null);
            data.times = 1;
            data.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
            addTask(data);
        }
    }

    @Override
    public void onResultCallBack(BaseData data) {
        // A failed request or an unsuccessful response is dropped for both codes. The screen stays
        // unchanged and no message is shown.
        if (!data.isOk() || !data.rootBean.success()) return;
        if (data.requestCode == 11) {
            signManager = (TrainingSignManager) data.rootBean.getData();
            if (signManager == null) {
                infoView.setText("当前没有签到任务");
                signButton.setVisibility(View.GONE);
                return;
            }
            // Three lines: class name, sign type, then the start and end times joined by 至.
            String info = signManager.classId_dictText + "\n" + signManager.type_dictText + "\n" + signManager.startTime + " 至 " + signManager.endTime;
            // A record means this user has already signed, so its time is shown and the button is
            // hidden to stop a second sign-in.
            if (signManager.record != null) {
                infoView.setText(info + "\n已签到 " + signManager.record.signTime);
                signButton.setVisibility(View.GONE);
            } else {
                infoView.setText(info);
                signButton.setVisibility(View.VISIBLE);
            }
        } else if (data.requestCode == 12) {
            showToast("签到成功");
            // Finishing after opening the record list means Back does not return to a screen whose
            // task is already signed.
            startActivity(new Intent(this, SignRecordActivity.class));
            finish();
        }
    }
}
