/*
 * Binds TrainingSignManager items to sign_manager_list_item rows, showing the sign type label,
 * class label and start time in three text views cached on each row's tag.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingSignManager;

/**
 * 签到管理
 */

public class SignManagerListAdapter extends BasicRefreshAdapter {

    public SignManagerListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SignManagerViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.sign_manager_list_item, null);
            viewHolder = new SignManagerViewHolder();
            viewHolder.typeText = convertView.findViewById(R.id.type);
            viewHolder.startTimeText = convertView.findViewById(R.id.startTime);
            viewHolder.classNameText = convertView.findViewById(R.id.class_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SignManagerViewHolder) convertView.getTag();
        }
        // Every list entry must be a TrainingSignManager or the cast throws.
        final TrainingSignManager item = (TrainingSignManager) mList.get(position);

        // Only the type label goes through concatenation, so a null type shows as null, while null
        // class and start time strings are passed to setText as they are.
        viewHolder.typeText.setText(item.type_dictText + "");
        viewHolder.classNameText.setText(item.classId_dictText);
        viewHolder.startTimeText.setText(item.startTime);

        return convertView;
    }

    public class SignManagerViewHolder {
        public TextView typeText;
        public TextView classNameText;
        public TextView startTimeText;
    }

}
