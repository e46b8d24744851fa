/*
 * Binds live class records to list rows, showing a rounded cover, title, status label, participant
 * count and the date and start–end time. Rows use the view holder pattern, and each status branch
 * sets every color and background it touches, so a recycled row never keeps the look of its
 * earlier item.
 */
package com.dorlaren.myclass.module.college;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsFormatDate;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.ClassLive;
import com.pelvarel.basic.utils.RoundTransform;

import java.text.ParseException;

class LiveListAdapter extends BasicRefreshAdapter {
    /**
     * A single 4 dp corner transform is shared by every row's cover load.
     */
    RoundTransform roundTransform;

    public LiveListAdapter(Context context) {
        super(context);
        roundTransform = new RoundTransform(context, UtilsTrans.dip2px(context, 4));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveListViewHolder holder;
        // The child views are looked up only when a row is first inflated. Recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.live_list_adapter, null);
            holder = new LiveListViewHolder();
            holder.cover = convertView.findViewById(R.id.image);
            holder.title = convertView.findViewById(R.id.title);
            holder.remind = convertView.findViewById(R.id.remind);
            holder.dateInfo = convertView.findViewById(R.id.date_info);
            holder.timeInfo = convertView.findViewById(R.id.time_info);
            holder.total = convertView.findViewById(R.id.total);
            convertView.setTag(holder);
        } else {
            holder = (LiveListViewHolder) convertView.getTag();
        }
        // The list must hold ClassLive objects, or this cast fails.
        ClassLive item = (ClassLive) mList.get(position);
        // The placeholder and the error image are the same gray drawable, so a missing or failed
        // cover looks like a still-loading one.
        Glide.with(mCtx).asBitmap().load(item.cover).apply(new RequestOptions().transform
                (roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R
                .drawable.bg_gray_gradual_round_4)).into(holder.cover);
        holder.title.setText(item.name);
        holder.remind.setText(item.status_dictText);
        holder.total.setText(item.participantsNum+"人参加");
        try {
            // Both times are shown as HH:mm joined by a dash, for example 09:00-10:30. The date
            // comes from startTime alone as yyyy-MM-dd.
            holder.timeInfo.setText(UtilsFormatDate.formatToString(UtilsFormatDate.parseStringToDate(item.startTime),
                    "HH:mm") + "-" + UtilsFormatDate.formatToString
                    (UtilsFormatDate.parseStringToDate(item.endTime), "HH:mm"));
            holder.dateInfo.setText(UtilsFormatDate.formatToString(UtilsFormatDate.parseStringToDate(item.startTime), "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Status 0 gets a red badge and red count, status 1 a gold badge and blue count. Any other
        // status gets gray, including the badge text color.
        if (item.status == 0) {
            holder.total.setTextColor(mCtx.getResources().getColor(R.color.comm_main_red));
            holder.remind.setBackgroundResource(R.drawable.bg_red_4);
            holder.remind.setTextColor(mCtx.getResources().getColor(R.color.comm_white));
        } else if (item.status == 1) {
            holder.total.setTextColor(mCtx.getResources().getColor(R.color.comm_main_blue));
            holder.remind.setBackgroundResource(R.drawable.bg_gold_4);
            holder.remind.setTextColor(mCtx.getResources().getColor(R.color.comm_white));
        } else {
            holder.total.setTextColor(mCtx.getResources().getColor(R.color.comm_text_font2));
            holder.remind.setBackgroundResource(R.drawable.bg_gray_4);
            holder.remind.setTextColor(mCtx.getResources().getColor(R.color.comm_text_font1));
        }
        return convertView;
    }

    class LiveListViewHolder {
        public ImageView cover;
        public TextView title, remind, dateInfo, timeInfo, total;
    }
}
