/*
 * Fills a thumbnail news row from a StandardNew: title, tip view, meta line and one image. With
 * viewType 1 the title is data.name, tip is hidden and the source is always appended. Otherwise
 * the title is data.title, tip appears only for topFlag 1, and for those items the source is left
 * out. Only the first comma-separated entry of pictureUrl is loaded, through the rounded transform
 * from NewsViewHolder.
 */
package com.dorlaren.myclass.module.adapter.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libutils.string.UtilsString;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.StandardNew;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.utils.RelativeDateFormat;

public class ThumbNewsHolder extends NewsViewHolder<StandardNew> {
    ImageView image;
    TextView title, tip, tipAll;
    View holderLayout;

    public ThumbNewsHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        tip = itemView.findViewById(R.id.tip);
        tipAll = itemView.findViewById(R.id.tip_all);
        holderLayout = itemView.findViewById(R.id.holder_layout);
    }

    @Override
    public void bind(final StandardNew data, int position) {
        if (viewType == 1) {
            title.setText(data.name);
            // tip is set on every bind so a reused holder drops the previous item's state.
            tip.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
            StringBuffer sb = new StringBuffer();
            // readNum 1200, a set publishTime and source "S" give "1200阅读 • <relative publish
            // time> • S"; a readNum of 0 or less adds nothing.
            if (data.readNum > 0) {
                sb.append(data.readNum+"阅读");
            }
            // The first non-blank of publishTime, createTime and updateTime is used, and no more
            // than one time is shown.
            if (UtilsString.isNotBlank(data.publishTime)) {
                if (sb.length() > 0) sb.append(" • ");
                sb.append(RelativeDateFormat.publish(data.publishTime));
            } else if (UtilsString.isNotBlank(data.createTime)) {
                if (sb.length() > 0) sb.append(" • ");
                sb.append(RelativeDateFormat.publish(data.createTime));
            } else if (UtilsString.isNotBlank(data.updateTime)) {
                if (sb.length() > 0) sb.append(" • ");
                sb.append(RelativeDateFormat.publish(data.updateTime));
            }
            if (UtilsString.isNotBlank(data.source)) {
                if (sb.length() > 0) sb.append(" • ");
                sb.append(data.source+"");
            }
            tipAll.setText(sb.toString());
        } else {
            title.setText(data.title);
            // Both outcomes set visibility explicitly, which a recycled holder needs.
            if (data.topFlag == 1) {
                tip.setVisibility(View.VISIBLE);
            } else {
                tip.setVisibility(View.GONE);
            }
            StringBuffer sb = new StringBuffer();
            if (data.readNum > 0) {
                sb.append(data.readNum+"阅读");
            }
            if (UtilsString.isNotBlank(data.publishTime)) {
                if (sb.length() > 0) sb.append(" • ");
                sb.append(RelativeDateFormat.publish(data.publishTime));
            } else if (UtilsString.isNotBlank(data.createTime)) {
                if (sb.length() > 0) sb.append(" • ");
                sb.append(RelativeDateFormat.publish(data.createTime));
            } else if (UtilsString.isNotBlank(data.updateTime)) {
                if (sb.length() > 0) sb.append(" • ");
                sb.append(RelativeDateFormat.publish(data.updateTime));
            }
            // With topFlag 1 the source is dropped even when it is present.
            if (UtilsString.isNotBlank(data.source) && data.topFlag != 1) {
                if (sb.length() > 0) sb.append(" • ");
                sb.append(data.source+"");
            }
            tipAll.setText(sb.toString());
        }

        String pictureUrl = data.pictureUrl;
        // Only the part before the first comma is loaded; a value without commas is used whole.
        if (data.pictureUrl.contains(",")) {
            pictureUrl = data.pictureUrl.split(",")[0];
        }
        // The error drawable matches the placeholder, so a failed load keeps the gray rounded
        // background.
        Glide.with(context)
                .load(HttpHtml.getImageUrl(pictureUrl))
                .apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4))
                .into(image);
    }
}
