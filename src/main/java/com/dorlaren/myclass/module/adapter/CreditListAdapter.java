/*
 * Lists TrainingScoreOne items from mList as single-line rows showing each item's course-number
 * description, reusing row views through a holder kept in the view tag.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingScoreOne;

/**
 * description: 学分头部类型
 */
public class CreditListAdapter extends BasicRefreshAdapter {
    public CreditListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CreditListHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.credit_list_item, null);
            holder = new CreditListHolder();
            holder.title = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (CreditListHolder) convertView.getTag();
        }
        TrainingScoreOne bean = (TrainingScoreOne) mList.get(position);

        // Concatenating an empty string means setText always receives a String, whatever the
        // field's type.
        holder.title.setText(bean.courseNumberDesc + "");
        return convertView;
    }

    /**
     * Static because it needs no reference to the adapter; it caches only the one title view.
     */
    private static class CreditListHolder {
        TextView title;
    }
}
