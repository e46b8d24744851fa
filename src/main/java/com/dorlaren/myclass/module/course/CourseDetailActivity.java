/*
 * Shows one training course passed in the Intent under "course" and then looks up its teacher.
 * onCreate binds every text view first, fills the course fields from the extra and colors the
 * status label by the course's finished flag. It then queues a GET request tagged with request
 * code 11 for the user named by the course's teacher username. onResultCallBack matches that code
 * and, on a successful non-null reply, replaces the teacher name and fills the teacher's
 * education, title, organization, offices and description.
 */
package com.dorlaren.myclass.module.course;

import android.os.Bundle;
import android.widget.TextView;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingCourse;
import com.dorlaren.myclass.bean.User;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

public class CourseDetailActivity extends BasicTitleActivity {

    /**
     * Course fields, filled in onCreate straight from the Intent extra.
     */
    TextView courseNameView;
    TextView descriptionView;
    TextView addressView;
    TextView teacherView;
    TextView startTimeView;
    TextView endTimeView;

    /**
     * Teacher fields; they stay empty until the user lookup in onResultCallBack succeeds.
     */
    TextView educationView;
    TextView companyView;
    TextView officesView;
    TextView titleView;
    TextView signView;
    TextView statusView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_detail_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();

        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "课程详情");
        courseNameView = (TextView) findViewById(R.id.name);
        descriptionView = (TextView) findViewById(R.id.description);
        addressView = (TextView) findViewById(R.id.address);
        teacherView = (TextView) findViewById(R.id.teacher);
        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        educationView = (TextView) findViewById(R.id.education);
        companyView = (TextView) findViewById(R.id.company);
        officesView = (TextView) findViewById(R.id.offices);
        titleView = (TextView) findViewById(R.id.title);
        signView = (TextView) findViewById(R.id.sign);
        statusView = (TextView) findViewById(R.id.status);


        // The extra must be present, because course is dereferenced with no null check.
        TrainingCourse course = (TrainingCourse) getIntent().getSerializableExtra("course");
        courseNameView.setText(course.name);
        descriptionView.setText(course.description);
        addressView.setText(course.address);
        teacherView.setText(course.teacher_dictText);
        startTimeView.setText(course.startTime);
        endTimeView.setText(course.endTime);

        // Only finished == 1 counts as done; 0 or any other value takes the else branch with the
        // error color.
        if(course.finished == 1){
            statusView.setText("已上课程");
            statusView.setTextColor(getResources().getColor(R.color.comm_success));
        }else {
            statusView.setText("未上课程");
            statusView.setTextColor(getResources().getColor(R.color.comm_error));
        }

        HashMap<String, String> params = new HashMap<String,String>();
        // The teacher username goes into the query string, and the params map is sent empty.
        UrlData url = HttpTools.getTaskData(11, ApiEndpoints.userByUsername + "?username=" + course.teacher, params, User.class);
        url.post = false;
        addTask(url);
    }

    @Override
    public void onResultCallBack(BaseData result) {
        // Replies with other codes, and failed or unsuccessful ones, change nothing, so
        // teacherView keeps the course's teacher_dictText.
        if(result.requestCode == 11){
            if(result.isOk()){
                if(result.rootBean.success()) {
                    User data = (User) result.rootBean.getData();
                    if(data!=null){

                        teacherView.setText(data.realname);
                        educationView.setText(data.education_dictText);
                        titleView.setText(data.title);
                        companyView.setText(data.organization);
                        // Concatenating with "" turns a null field into the text "null" instead of
                        // passing null to setText.
                        officesView.setText(""+data.offices);
                        signView.setText(""+data.description);
                    }

                    }

            }
        }

    }
}
