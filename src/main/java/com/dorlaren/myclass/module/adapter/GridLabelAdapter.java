/*
 * Fills a grid of labels, each cell showing a Label's name and an icon, using one of two layouts
 * chosen by the public style field. A label with a non-blank url loads its icon from that url;
 * otherwise a bundled icon is picked by grid position for the first eight cells. style is read
 * when a cell is inflated and again each time a fallback icon is chosen, so it should be set
 * before the grid is first shown.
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
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Label;

public class GridLabelAdapter extends BasicRefreshAdapter {

    /**
     * The default 2 selects the college layout and college icons.
     */
    public int style = 2;

    public GridLabelAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridLabelHolder holder;
        if (convertView == null) {
            // 1是职库，2是大学
            if (style == 1) {
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.tab_zhiku_header_label, null);
            } else {
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.tab_college_header_label, null);
            }
            holder = new GridLabelHolder();
            holder.labelImage = convertView.findViewById(R.id.label_image);
            holder.labelName = convertView.findViewById(R.id.label_name);
            convertView.setTag(holder);
        } else {
            holder = (GridLabelHolder) convertView.getTag();
        }
        Label bean = (Label) mList.get(position);
        if (UtilsString.isNotBlank(bean.url)) {
            Glide.with(mCtx).load(bean.url).into(holder.labelImage);
        } else {
            // Fallback icons by position: with style 2, positions 0 to 5 use college icons 1 to 6
            // and positions 6 and 7 reuse icons 1 and 2; with any other style, positions 0 to 7
            // use the eight zhiku icons. Positions 8 and above get no fallback icon.
            if (position == 0) {
                // Only style 1 picks the zhiku layout, but only style 2 picks college icons, so a
                // value such as 3 pairs the college layout with zhiku icons.
                Glide.with(mCtx).load(style == 2 ? R.drawable.icon_college_1 : R.drawable.zhiku_1).into(holder.labelImage);
            } else if (position == 1) {
                Glide.with(mCtx).load(style == 2 ? R.drawable.icon_college_2 : R.drawable.zhiku_2).into(holder.labelImage);
            } else if (position == 2) {
                Glide.with(mCtx).load(style == 2 ? R.drawable.icon_college_3 : R.drawable.zhiku_3).into(holder.labelImage);
            } else if (position == 3) {
                Glide.with(mCtx).load(style == 2 ? R.drawable.icon_college_4 : R.drawable.zhiku_4).into(holder.labelImage);
            } else if (position == 4) {
                Glide.with(mCtx).load(style == 2 ? R.drawable.icon_college_5 : R.drawable.zhiku_5).into(holder.labelImage);
            } else if (position == 5) {
                Glide.with(mCtx).load(style == 2 ? R.drawable.icon_college_6 : R.drawable.zhiku_6).into(holder.labelImage);
            } else if (position == 6) {
                Glide.with(mCtx).load(style == 2 ? R.drawable.icon_college_1 : R.drawable.zhiku_7).into(holder.labelImage);
            } else if (position == 7) {
                Glide.with(mCtx).load(style == 2 ? R.drawable.icon_college_2 : R.drawable.zhiku_8).into(holder.labelImage);
            }
        }
        holder.labelName.setText(bean.name);
        return convertView;
    }

    /**
     * Holds the icon and name views so each cell looks them up only once.
     */
    public class GridLabelHolder {
        public ImageView labelImage;
        public TextView labelName;
    }
}
