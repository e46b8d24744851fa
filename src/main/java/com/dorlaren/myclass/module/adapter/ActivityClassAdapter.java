/*
 * Adapter that shows TrainingActivity items in activity_class_list_item rows, caching child views
 * in a holder stored as the row tag. Each row shows the item's name and class text, and the time
 * section is hidden on every bind.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingActivity;

public class ActivityClassAdapter extends BasicRefreshAdapter {
    public ActivityClassAdapter(Context cxt) {
        super(cxt);
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        ActivityClassHolder holder;
        if (vi == null) {
            vi = LayoutInflater.from(mCtx).inflate(R.layout.activity_class_list_item, null);
            holder = new ActivityClassHolder();
            holder.titleView = vi.findViewById(R.id.title);
            holder.startTimeView = vi.findViewById(R.id.startTime);
            holder.classNameView = vi.findViewById(R.id.class_name);
            holder.timeLayout = vi.findViewById(R.id.time_lay);

            vi.setTag(holder);
        } else {
            holder = (ActivityClassHolder) vi.getTag();
        }

        TrainingActivity activity = (TrainingActivity) mList.get(position);
        holder.titleView.setText(activity.name);
        // Concatenating with an empty string hands setText a String; a null classId_dictText
        // appears as the text "null".
        holder.classNameView.setText("" + activity.classId_dictText);

        // Hidden on every bind, so startTimeView never receives a value here.
        holder.timeLayout.setVisibility(View.GONE);
        return vi;
    }


    public class ActivityClassHolder {
        public TextView titleView;
        public TextView startTimeView;
        public TextView classNameView;
        public View timeLayout;
    }
}
