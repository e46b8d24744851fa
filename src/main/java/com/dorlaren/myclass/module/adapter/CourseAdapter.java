/*
 * Shows training courses as rows with the course name, teacher, address, start and end times, and
 * a colored status label derived from the finished flag. Row views are inflated once and reused
 * through a holder stored in each view's tag; mList must hold TrainingCourse objects.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingCourse;

public class CourseAdapter extends BasicRefreshAdapter {
    public CourseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CourseHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.course_list_item, null);
            holder = new CourseHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.description = convertView.findViewById(R.id.description);
            holder.startTime = convertView.findViewById(R.id.startTime);
            holder.endTime = convertView.findViewById(R.id.endTime);
            holder.teacher = convertView.findViewById(R.id.teacher);

            holder.address = convertView.findViewById(R.id.address);
            holder.status = convertView.findViewById(R.id.status);

            holder.endTimeLay = convertView.findViewById(R.id.endTime_lay);
            holder.startTimeLay = convertView.findViewById(R.id.startTime_lay);
            holder.addressLay = convertView.findViewById(R.id.address_lay);
            holder.descriptionLay = convertView.findViewById(R.id.description_lay);
            convertView.setTag(holder);
        } else {
            holder = (CourseHolder) convertView.getTag();
        }

        TrainingCourse bean = (TrainingCourse) mList.get(position);

        holder.title.setText(bean.name);
        // The description, address, start-time and end-time containers are hidden on every bind,
        // whether the row is new or recycled, even though their text views are still filled below.
        holder.descriptionLay.setVisibility(View.GONE);
        holder.addressLay.setVisibility(View.GONE);
        holder.startTimeLay.setVisibility(View.GONE);
        holder.endTimeLay.setVisibility(View.GONE);

        holder.address.setText(bean.address);
        holder.teacher.setText(bean.teacher_dictText);
        holder.startTime.setText(bean.startTime);
        holder.endTime.setText(bean.endTime);
        // Only finished == 1 counts as done and gets the completed label in the success color; any
        // other value, such as 0 or 2, gets the pending label in the error color. Text and color
        // are both set in each branch, so a recycled row never carries the previous course's
        // status.
        if (bean.finished == 1) {
            holder.status.setText("已上课程");
            holder.status.setTextColor(mCtx.getResources().getColor(R.color.comm_success));
        } else {
            holder.status.setText("未上课程");
            holder.status.setTextColor(mCtx.getResources().getColor(R.color.comm_error));
        }
        return convertView;
    }

    /**
     * Caches the row's text views and the four container views toggled on each bind, so
     * findViewById runs only when a row is first inflated.
     */
    public class CourseHolder {
        public TextView title, startTime, endTime, description, teacher, address, status;
        public View descriptionLay, endTimeLay, startTimeLay, addressLay;
    }
}
