/*
 * Binds Label items to grid cells that show a cover image and a name. Rows are reused through a
 * tag-held view holder, and all covers share one transform.
 */
package com.dorlaren.myclass.module.college;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Label;
import com.pelvarel.basic.utils.RoundTransform;

public class SeriesCourseAdapter extends BasicRefreshAdapter {

    RoundTransform roundTransform;

    public SeriesCourseAdapter(Context context) {
        super(context);
        // The radius is 4 dp, converted to pixels for this context.
        roundTransform = new RoundTransform(mCtx, UtilsTrans.dip2px(mCtx, 4));
        // Only the first two of the four corner flags are on, so just two corners of each cover
        // are rounded.
        roundTransform.setNeedCorner(true, true, false, false);
    }

    public class SeriesCourseViewHolder {
        public ImageView cover;
        public TextView title;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesCourseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.series_courses_item, null);
            holder = new SeriesCourseViewHolder();
            holder.cover = convertView.findViewById(R.id.image);
            holder.title = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (SeriesCourseViewHolder) convertView.getTag();
        }
        // The list must hold Label objects, or this cast fails.
        Label item = (Label) mList.get(position);
        // Unlike the other list adapters here, this load does not force a bitmap. It keeps the
        // same gray placeholder and error image.
        Glide.with(mCtx).load(item.cover).apply(new RequestOptions().transform
                (roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R
                .drawable.bg_gray_gradual_round_4)).into(holder.cover);
        holder.title.setText(item.name);
        return convertView;
    }
}
