/*
 * Binds a StandardNew into a row with a title, tip view, meta line and three images side by side.
 * viewType 1 titles the row with data.name, hides tip and always appends the source. Other view
 * types use data.title, show tip only when topFlag is 1 and then drop the source. The three images
 * take the first three comma-separated entries of pictureUrl, each loaded with the shared rounded
 * transform.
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

public class TripleImageNewsHolder extends NewsViewHolder<StandardNew> {
    ImageView image1, image2, image3;
    TextView title, tip, tipAll;
    View holderLayout;

    public TripleImageNewsHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        image1 = itemView.findViewById(R.id.image_1);
        image2 = itemView.findViewById(R.id.image_2);
        image3 = itemView.findViewById(R.id.image_3);
        title = itemView.findViewById(R.id.title);
        tip = itemView.findViewById(R.id.tip);
        tipAll = itemView.findViewById(R.id.tip_all);
        holderLayout = itemView.findViewById(R.id.holder_layout);
    }
    @Override
    public void bind(StandardNew data, int position) {
        if (viewType == 1) {
            title.setText(data.name);
            // Visibility is written on every bind so a recycled holder cannot keep the previous
            // item's tip.
            tip.setVisibility(View.GONE);
            StringBuffer sb = new StringBuffer();
            // Meta parts are joined with " • " only between present parts; a readNum of 0 or less
            // adds nothing.
            if (data.readNum > 0) {
                sb.append(data.readNum+"阅读");
            }
            // One time at most: publishTime first, then createTime, then updateTime.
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
            // Set on both paths because holders are reused across items.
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
            // Example: topFlag 1, readNum 30, a set publishTime and source "S" give "30阅读 •
            // <relative publish time>" with no source.
            if (UtilsString.isNotBlank(data.source) && data.topFlag != 1) {
                if (sb.length() > 0) sb.append(" • ");
                sb.append(data.source+"");
            }
            tipAll.setText(sb.toString());
        }
        // pictureUrl must hold at least three comma-separated entries: "a,b" splits to two, and
        // reading pictures[2] throws ArrayIndexOutOfBoundsException. split drops trailing empty
        // entries, so "a,b," also gives only two. Entries past the third are ignored.
        String[] pictures = data.pictureUrl.split(",");
        // Each image gets its own load with the same rounded transform, and a failed load shows
        // the gray placeholder.
        Glide.with(context)
                .load(HttpHtml.getImageUrl(pictures[0]))
                .apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4))
                .into(image1);
        Glide.with(context)
                .load(HttpHtml.getImageUrl(pictures[1]))
                .apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4))
                .into(image2);
        Glide.with(context)
                .load(HttpHtml.getImageUrl(pictures[2]))
                .apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4))
                .into(image3);
    }
}
