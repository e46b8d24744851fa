/*
 * Shows Label names in a list, coloring each row by its select flag and reusing rows through a
 * tag-stored holder.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Label;

public class LabelAdapter extends BasicRefreshAdapter {
    public LabelAdapter(Context ctx) {
        super(ctx);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LabelHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mCtx).inflate(R.layout.label_item, null);
            holder = new LabelHolder();
            holder.name = view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (LabelHolder) view.getTag();
        }
        Label label = (Label) mList.get(position);
        // Selected labels get blue text on white; unselected ones get the regular font color on
        // the background color. Both colors are set every time so a recycled row loses its
        // previous state.
        if(label.select) {
            holder.name.setTextColor(mCtx.getResources().getColor(R.color.comm_main_blue));
            holder.name.setBackgroundColor(mCtx.getResources().getColor(R.color.comm_white));
        } else {
            holder.name.setTextColor(mCtx.getResources().getColor(R.color.comm_text_font1));
            holder.name.setBackgroundColor(mCtx.getResources().getColor(R.color.comm_background));
        }
        // Concatenating with an empty string makes a null name display as the text "null" instead
        // of passing null to setText.
        holder.name.setText(""+label.name);
        return view;
    }

    private static class LabelHolder {
        TextView name;
    }

}
