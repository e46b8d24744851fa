/*
 * Shows exercises as rows with name, description, class name, a status text and start and end
 * times, with two public flags that change how rows look. hideExtras hides five of the six layout
 * sections, and statusColored decides whether the status text is colored by status. Both flags are
 * read on each bind, so the owner should set them before data is shown or refresh the list after
 * changing them. mList must hold TrainingExercise objects.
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

public class ExerciseAdapter extends BasicRefreshAdapter {

    /**
     * When true, status 1 is drawn in the success color; when false, every row uses the dot color.
     */
    public boolean statusColored = false;
    /**
     * When true, sections lay1 and lay3 through lay6 are hidden on bind, while lay2 stays visible.
     */
    public boolean hideExtras = false;

    public ExerciseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExerciseHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.exercise_list_item, null);
            holder = new ExerciseHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.description = convertView.findViewById(R.id.description);
            holder.startTime = convertView.findViewById(R.id.startTime);
            holder.endTime = convertView.findViewById(R.id.endTime);
            holder.teacher = convertView.findViewById(R.id.teacher);
            holder.className = convertView.findViewById(R.id.class_name);

            holder.lay1 = convertView.findViewById(R.id.lay_1);
            holder.lay2 = convertView.findViewById(R.id.lay_2);
            holder.lay3 = convertView.findViewById(R.id.lay_3);
            holder.lay4 = convertView.findViewById(R.id.lay_4);
            holder.lay5 = convertView.findViewById(R.id.lay_5);
            holder.lay6 = convertView.findViewById(R.id.lay_6);
            convertView.setTag(holder);
        } else {
            holder = (ExerciseHolder) convertView.getTag();
        }

        TrainingExercise bean = (TrainingExercise) mList.get(position);
        if (hideExtras) {
            holder.lay1.setVisibility(View.GONE);
            holder.lay3.setVisibility(View.GONE);
            holder.lay4.setVisibility(View.GONE);
            holder.lay5.setVisibility(View.GONE);
            holder.lay6.setVisibility(View.GONE);
        }

        holder.title.setText(bean.name);
        // Blank descriptions clear the field, so recycled rows show nothing left over from an
        // earlier item.
        if (UtilsString.isNotBlank(bean.description)) {
            holder.description.setText(bean.description);
        } else {
            holder.description.setText("");
        }
        holder.className.setText(bean.classId_dictText + "");
        // The view looked up as teacher receives the status text here.
        holder.teacher.setText(bean.status_dictText + "");
        // Color is set on every path so a recycled row drops its old color: statusColored true
        // with status 1 gives the success color, status 0 or any other value gives the dot color,
        // and statusColored false gives the dot color regardless of status.
        if (statusColored) {
            if (bean.status == 1) {
                holder.teacher.setTextColor(getResources().getColor(R.color.comm_success));
            } else {
                holder.teacher.setTextColor(getResources().getColor(R.color.comm_dot));
            }
        } else {
            holder.teacher.setTextColor(getResources().getColor(R.color.comm_dot));
        }
        holder.startTime.setText(bean.startTime + "");
        holder.endTime.setText(bean.endTime + "");
        return convertView;
    }

    public class ExerciseHolder {
        public TextView title, startTime, endTime, description, teacher, className;
        public View lay1, lay2, lay3, lay4, lay5, lay6;
    }
}
