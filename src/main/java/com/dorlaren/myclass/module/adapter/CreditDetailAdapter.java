/*
 * Lists per-type credit results, each row showing the credit type, the earned score over the
 * required score, and an optional description line. Rows reuse a holder from the view tag; mList
 * must hold TrainingScore objects.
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
import com.dorlaren.myclass.bean.TrainingScore;

/**
 * description: 学分详情
 */
public class CreditDetailAdapter extends BasicRefreshAdapter {
    public CreditDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CreditDetailHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.credit_detail_item, null);
            holder = new CreditDetailHolder();
            holder.itemLeft = convertView.findViewById(R.id.item_left);
            holder.itemRight = convertView.findViewById(R.id.item_right);

            holder.itemLeftDes = convertView.findViewById(R.id.item_left_des);
            convertView.setTag(holder);
        } else {
            holder = (CreditDetailHolder) convertView.getTag();
        }
        TrainingScore bean = (TrainingScore) mList.get(position);
        // Score and required score are joined with a slash, so a score of 3 against a standard of
        // 5 shows as 3/5.
        holder.itemRight.setText(bean.score + "/" + bean.standardScore);
        holder.itemLeft.setText(bean.creditTypeDesc + "");
        // The description line is shown, wrapped in full-width parentheses, only when it has
        // non-blank text, and is otherwise removed from layout with GONE; visibility is set in
        // both branches so recycled rows stay correct.
        if (UtilsString.isNotBlank(bean.description)) {
            holder.itemLeftDes.setText("（" + bean.description + "）");
            holder.itemLeftDes.setVisibility(View.VISIBLE);
        } else {
            holder.itemLeftDes.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class CreditDetailHolder {
        TextView itemLeft;
        TextView itemRight;
        TextView itemLeftDes;
    }
}
