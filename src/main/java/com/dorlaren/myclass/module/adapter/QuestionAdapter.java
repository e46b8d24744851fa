/*
 * Binds TrainingExercise items to exercise_list_item rows showing name, description, class label,
 * status label and start and end times. Two public flags shape every bind: hideActions hides five
 * of the six lay_ sections, leaving lay_2 alone, and showStatus decides whether the status label's
 * colour follows the status code. Both flags are read on each getView call, so a change applies to
 * a row when it is next bound.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsString;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingExercise;

/**
 * 练习题
 */

public class QuestionAdapter extends BasicRefreshAdapter {

    /**
     * 是否显示状态的颜色
     */
    public boolean showStatus = false;

    /**
     * 是否隐藏部分布局
     */
    public boolean hideActions = false;

    public QuestionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.exercise_list_item, null);
            viewHolder = new QuestionViewHolder();
            viewHolder.titleText = convertView.findViewById(R.id.title);
            viewHolder.descriptionText = convertView.findViewById(R.id.description);
            viewHolder.startTimeText = convertView.findViewById(R.id.startTime);
            viewHolder.endTimeText = convertView.findViewById(R.id.endTime);
            viewHolder.teacherText = convertView.findViewById(R.id.teacher);
            viewHolder.classNameText = convertView.findViewById(R.id.class_name);
            viewHolder.firstLayout = convertView.findViewById(R.id.lay_1);
            viewHolder.secondLayout = convertView.findViewById(R.id.lay_2);
            viewHolder.thirdLayout = convertView.findViewById(R.id.lay_3);
            viewHolder.fourthLayout = convertView.findViewById(R.id.lay_4);
            viewHolder.fifthLayout = convertView.findViewById(R.id.lay_5);
            viewHolder.sixthLayout = convertView.findViewById(R.id.lay_6);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QuestionViewHolder) convertView.getTag();
        }
        // Every list entry must be a TrainingExercise or the cast throws.
        final TrainingExercise item = (TrainingExercise) mList.get(position);

        // With the flag set, sections 1 and 3 to 6 become GONE; when it is false this block does
        // nothing and their visibility stays as it is.
        if (hideActions) {
            viewHolder.firstLayout.setVisibility(View.GONE);
            viewHolder.thirdLayout.setVisibility(View.GONE);
            viewHolder.fourthLayout.setVisibility(View.GONE);
            viewHolder.fifthLayout.setVisibility(View.GONE);
            viewHolder.sixthLayout.setVisibility(View.GONE);
        }

        viewHolder.titleText.setText(item.name);
        // A blank description is written as an empty string so a recycled row does not keep the
        // previous item's text.
        if (UtilsString.isNotBlank(item.description)) {
            viewHolder.descriptionText.setText(item.description);
        } else {
            viewHolder.descriptionText.setText("");
        }
        // The dictionary text fields are shown as given; the concatenation makes a null one read
        // as null.
        viewHolder.classNameText.setText(item.classId_dictText + "");
        // This view shows the status label, not a teacher.
        viewHolder.teacherText.setText(item.status_dictText + "");
        // With showStatus, status 1 gets the success colour and anything else the dot colour;
        // without it every row gets the dot colour, which also replaces a colour set on a recycled
        // row by an earlier bind.
        if (showStatus) {
            if (item.status == 1) {
                viewHolder.teacherText.setTextColor(getResources().getColor(R.color.comm_success));
            } else {
                viewHolder.teacherText.setTextColor(getResources().getColor(R.color.comm_dot));
            }
        } else {
            viewHolder.teacherText.setTextColor(getResources().getColor(R.color.comm_dot));
        }
        // Start and end times are concatenated, so a null value reads as null.
        viewHolder.startTimeText.setText(item.startTime + "");
        viewHolder.endTimeText.setText(item.endTime + "");

        return convertView;
    }

    public class QuestionViewHolder {
        public TextView titleText;
        public TextView descriptionText;
        public TextView startTimeText;
        public TextView endTimeText;
        public TextView teacherText;
        public TextView classNameText;
        public View firstLayout;
        public View secondLayout;
        public View thirdLayout;
        public View fourthLayout;
        public View fifthLayout;
        public View sixthLayout;
    }
}
