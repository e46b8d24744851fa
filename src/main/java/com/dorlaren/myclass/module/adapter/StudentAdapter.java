/*
 * Binds User items to student_list_item rows, showing a circular avatar or the default head image,
 * real name, offices, organization, sex label and the phone number after it passes through
 * UtilsString.mobileEncrypt. Every field read from the item is concatenated with an empty string
 * before display, so a null value shows as the text null. A tap on the phone view is forwarded to
 * the adapter's callback when one is set.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsString;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.User;

/**
 * 学生
 */

public class StudentAdapter extends BasicRefreshAdapter {

    public StudentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StudentViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.student_list_item, null);
            viewHolder = new StudentViewHolder();

            viewHolder.usernameText = convertView.findViewById(R.id.username);
            viewHolder.sexText = convertView.findViewById(R.id.sex);
            viewHolder.avatarImage = convertView.findViewById(R.id.head);
            viewHolder.noText = convertView.findViewById(R.id.no);
            // This view is filled with the organization later in getView.
            viewHolder.birthdayText = convertView.findViewById(R.id.birthday);
            viewHolder.officesText = convertView.findViewById(R.id.offices);
            viewHolder.phoneText = convertView.findViewById(R.id.phone);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StudentViewHolder) convertView.getTag();
        }
        // Every list entry must be a User or the cast throws.
        final User item = (User) mList.get(position);

        // 头像
        if (UtilsString.isNotBlank(item.avatar)) {
            // A non-blank avatar URL is loaded as a bitmap cropped to a circle, with the default
            // head drawable while loading and on failure.
            Glide.with(mCtx)
                    .asBitmap()
                    .load(item.avatar)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.head)
                            .error(R.drawable.head)
                            .circleCrop())
                    .into(viewHolder.avatarImage);
        } else {
            // For a blank avatar, the request still attached to this recycled ImageView is cleared
            // first, so an earlier load cannot complete afterwards and replace the default head.
            Glide.with(mCtx).clear(viewHolder.avatarImage);
            viewHolder.avatarImage.setImageResource(R.drawable.head);
        }

        // 姓名
        viewHolder.usernameText.setText(item.realname + "");
        // 单位
        viewHolder.officesText.setText(item.offices + "");
        // 手机
        viewHolder.phoneText.setText(UtilsString.mobileEncrypt(item.phone + ""));
        // The phone is concatenated before mobileEncrypt, so a null phone reaches it as the string
        // null; the listener is replaced on every bind so the captured position stays current, and
        // it passes that position as both the first and second callback arguments.
        viewHolder.phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.clickView(position, position, v);
                }
            }
        });
        // 部门
        viewHolder.birthdayText.setText(item.organization + "");
        // 性别
        viewHolder.sexText.setText(item.sex_dictText + "");

        return convertView;
    }

    public class StudentViewHolder {
        public TextView usernameText;
        public ImageView avatarImage;
        public TextView sexText;
        public TextView noText;
        public TextView birthdayText;
        public TextView officesText;
        public TextView phoneText;
    }
}
