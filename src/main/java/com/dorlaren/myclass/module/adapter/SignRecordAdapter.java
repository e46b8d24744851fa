/*
 * Binds TrainingSignRecord items to sign_record_list_item rows. The public roleType field picks
 * which pair of fields fills the status and name views: any non-blank value uses lateFlagDictText
 * and realname, while null or blank uses lateFlag_dictText and username_dictText. The class and
 * time sections are shown only when their values are non-blank, and each one is set visible or
 * gone on every bind, so recycled rows are reset.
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
import com.dorlaren.myclass.bean.TrainingSignRecord;

/**
 * 签到记录
 */

public class SignRecordAdapter extends BasicRefreshAdapter {

    /**
     * Only tested for blankness here; its content is not otherwise read.
     */
    public String roleType;

    public SignRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SignRecordViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.sign_record_list_item, null);
            viewHolder = new SignRecordViewHolder();
            viewHolder.timeLayout = convertView.findViewById(R.id.time_lay);
            viewHolder.classLayout = convertView.findViewById(R.id.class_lay);
            viewHolder.userNameText = convertView.findViewById(R.id.username);
            viewHolder.signTypeText = convertView.findViewById(R.id.type);
            viewHolder.startTimeText = convertView.findViewById(R.id.startTime);
            viewHolder.classNameText = convertView.findViewById(R.id.class_name);
            viewHolder.statusText = convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SignRecordViewHolder) convertView.getTag();
        }
        // Every list entry must be a TrainingSignRecord or the cast throws.
        final TrainingSignRecord item = (TrainingSignRecord) mList.get(position);

        // Each branch writes both the status and the name views, so switching roleType changes
        // both sources together.
        if (UtilsString.isNotBlank(roleType)) {
            viewHolder.statusText.setText(item.lateFlagDictText);
            viewHolder.userNameText.setText(item.realname);
        } else {
            viewHolder.statusText.setText(item.lateFlag_dictText);
            viewHolder.userNameText.setText(item.username_dictText);
        }

        viewHolder.signTypeText.setText(item.signType_dictText + "");
        // The class section is hidden as a whole when there is no class label, and shown again for
        // items that have one.
        if (UtilsString.isNotBlank(item.classId_dictText)) {
            viewHolder.classNameText.setText(item.classId_dictText);
            viewHolder.classLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.classLayout.setVisibility(View.GONE);
        }
        // A blank signTime hides the whole time section; otherwise the sign time fills the view
        // held as startTimeText.
        if (UtilsString.isBlank(item.signTime)) {
            viewHolder.timeLayout.setVisibility(View.GONE);
        } else {
            viewHolder.startTimeText.setText(item.signTime);
            viewHolder.timeLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public class SignRecordViewHolder {
        public TextView userNameText;
        public TextView statusText;
        public TextView signTypeText;
        public TextView classNameText;
        public TextView startTimeText;
        public View timeLayout;
        public View classLayout;
    }

}
