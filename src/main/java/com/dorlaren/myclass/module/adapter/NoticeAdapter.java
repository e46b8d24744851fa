/*
 * Binds Notice items to notice_list_item rows, showing send time, title, body, a category label
 * chosen from the msgCategory code, and a read or unread label whose colour follows readFlag.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Notice;

/**
 * 通知
 */

public class NoticeAdapter extends BasicRefreshAdapter {

    public NoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NoticeViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.notice_list_item, null);
            viewHolder = new NoticeViewHolder();
            viewHolder.titleText = convertView.findViewById(R.id.title);
            viewHolder.timeText = convertView.findViewById(R.id.time);
            viewHolder.contentText = convertView.findViewById(R.id.content);
            viewHolder.typeText = convertView.findViewById(R.id.type);
            viewHolder.statusText = convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NoticeViewHolder) convertView.getTag();
        }
        // Every list entry must be a Notice or the cast throws.
        final Notice item = (Notice) mList.get(position);

        viewHolder.timeText.setText(item.sendTime);
        // The concatenation shows a null titile as the text null, while null sendTime and
        // msgContent are passed to setText as they are.
        viewHolder.titleText.setText(item.titile + "");
        viewHolder.contentText.setText(item.msgContent);

        // Codes are compared as strings with the literal first, so a null msgCategory does not
        // throw; only codes 1 and 2 write a label, and any other value leaves the label's current
        // text in place.
        if ("1".equals(item.msgCategory)) {
            viewHolder.typeText.setText("消息通知");
        } else if ("2".equals(item.msgCategory)) {
            viewHolder.typeText.setText("系统消息");
        }

        // 阅读状态
        if (item.readFlag == 1) {
            // readFlag 1 shows the read label in the success colour; any other value, including 0,
            // shows unread in the dot colour.
            viewHolder.statusText.setText("已读");
            viewHolder.statusText.setTextColor(getResources().getColor(R.color.comm_success));
        } else {
            viewHolder.statusText.setText("未读");
            viewHolder.statusText.setTextColor(getResources().getColor(R.color.comm_dot));
        }

        return convertView;
    }

    private static class NoticeViewHolder {
        TextView timeText;
        TextView titleText;
        TextView contentText;
        TextView typeText;
        TextView statusText;
    }

}
