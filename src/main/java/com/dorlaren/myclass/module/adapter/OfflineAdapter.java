/*
 * Binds OfflineFile items to offline_list_item rows, showing only each file's name in one title
 * view that the holder caches on the row's tag.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.OfflineFile;

/**
 * 离线缓存
 */
public class OfflineAdapter extends BasicRefreshAdapter {

    public OfflineAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfflineViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.offline_list_item, null);
            viewHolder = new OfflineViewHolder();
            viewHolder.titleText = convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OfflineViewHolder) convertView.getTag();
        }
        // Every list entry must be an OfflineFile or the cast throws.
        final OfflineFile item = (OfflineFile) mList.get(position);

        // The concatenation shows a null name as the text null rather than an empty title.
        viewHolder.titleText.setText(item.name + "");

        return convertView;
    }

    private static class OfflineViewHolder {
        TextView titleText;
    }

}
