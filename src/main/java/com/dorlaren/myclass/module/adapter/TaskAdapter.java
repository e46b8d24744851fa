/*
 * Fills each row of a task list from the item's bill, reusing the holder stored in a recycled
 * row's tag. It shows the name, bill type, start and end times, reason and status text, and colors
 * the status text by the numeric status code.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Task;

public class TaskAdapter extends BasicRefreshAdapter {

    public TaskAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Views are looked up only when the row is first inflated; recycled rows take the holder
        // from their tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.task_list_item, null);
            holder = new ViewHolder();
            holder.username = convertView.findViewById(R.id.username);
            holder.billType = convertView.findViewById(R.id.billType);
            holder.startTime = convertView.findViewById(R.id.startTime);
            holder.endTime = convertView.findViewById(R.id.endTime);
            holder.reason = convertView.findViewById(R.id.reason);
            holder.status = convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is read through task.bill, so each Task in the list must carry a non-null
        // bill.
        Task task = (Task) mList.get(position);
        holder.username.setText(task.bill.realname);
        holder.billType.setText(task.bill.billType_dictText);
        holder.startTime.setText(task.bill.startTime);
        holder.endTime.setText(task.bill.endTime);
        holder.reason.setText(task.bill.reason);
        holder.status.setText(task.bill.status_dictText);
        // Status 2 uses the success color and every other code uses the dot color; the color is
        // set on every bind so a recycled row does not keep an earlier color.
        switch (task.bill.status) {
            case 2:
                holder.status.setTextColor(getResources().getColor(R.color.comm_success));
                break;
            default:
                holder.status.setTextColor(getResources().getColor(R.color.comm_dot));
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView username;
        public TextView billType;
        public TextView startTime;
        public TextView endTime;
        public TextView reason;
        public TextView status;
    }

}
