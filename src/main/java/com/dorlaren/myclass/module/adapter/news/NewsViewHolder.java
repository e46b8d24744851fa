/*
 * Base holder for the news rows: it keeps the context and view type passed in and builds one 4dp
 * rounded-corner transform that subclasses apply to their Glide loads.
 */
package com.dorlaren.myclass.module.adapter.news;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalrolix.libutils.translation.UtilsTrans;

import com.pelvarel.basic.utils.RoundTransform;

public abstract class NewsViewHolder <T> extends RecyclerView.ViewHolder{
    public Context context;
    public int viewType;
    RoundTransform roundTransform;
    public NewsActionListener clickListener;
    public NewsViewHolder(Context context, View itemView, int viewType) {
        super(itemView);
        this.context = context;
        this.viewType = viewType;
        roundTransform = new RoundTransform(context, UtilsTrans.dip2px(context, 4));
    }

    public abstract void bind(T data, int position);
}
