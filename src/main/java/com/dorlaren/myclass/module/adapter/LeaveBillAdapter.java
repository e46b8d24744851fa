/*
 * Shows TrainingLeaveBill records one per row. Each row displays the applicant, bill type, start
 * and end times, reason and status text, and the status text is colored by the numeric status
 * code.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingLeaveBill;

public class LeaveBillAdapter extends BasicRefreshAdapter {

    public LeaveBillAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LeaveBillHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mCtx).inflate(R.layout.leave_bill_list_item, null);
            holder = new LeaveBillHolder();
            holder.username = view.findViewById(R.id.username);
            holder.billType = view.findViewById(R.id.billType);
            holder.startTime = view.findViewById(R.id.startTime);
            holder.endTime = view.findViewById(R.id.endTime);
            holder.reason = view.findViewById(R.id.reason);
            holder.status = view.findViewById(R.id.status);
            view.setTag(holder);
        } else {
            holder = (LeaveBillHolder) view.getTag();
        }
        // mList must hold TrainingLeaveBill objects; the times are shown exactly as stored,
        // without formatting.
        TrainingLeaveBill bill = (TrainingLeaveBill) mList.get(position);
        holder.username.setText(bill.realname);
        holder.billType.setText(bill.billType_dictText);
        holder.startTime.setText(bill.startTime);
        holder.endTime.setText(bill.endTime);
        holder.reason.setText(bill.reason);
        holder.status.setText(bill.status_dictText);
        // The label text comes from status_dictText, but its color comes from the numeric status.
        // Status 2 gets the success color and every other value gets the dot color, and both cases
        // are set so recycled rows stay correct.
        if(bill.status == 2)
            holder.status.setTextColor(getResources().getColor(R.color.comm_success));
        else
            holder.status.setTextColor(getResources().getColor(R.color.comm_dot));
        return view;
    }

    public class LeaveBillHolder {
        public TextView username, billType, reason, startTime, endTime, status;
    }
}
