/*
 * Binds a StandardNew item into a list row with a title, a pin tip, one metadata line and a
 * rounded thumbnail. The constructor looks up the child views once, and bind then fills them,
 * choosing fields by the viewType passed to the superclass. Type 1 shows the name and always hides
 * the tip. Every other type shows the title, shows the tip when topFlag is 1, and for such pinned
 * items leaves the source off the metadata line. The thumbnail is the first comma-separated
 * picture URL, loaded through Glide with the inherited roundTransform.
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

public class ImageNewsHolder extends NewsViewHolder<StandardNew> {


    ImageView imageView;
    TextView titleView;
    TextView tipView;
    TextView tipAllView;
    View holderLayout;

    public ImageNewsHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        imageView = itemView.findViewById(R.id.image);
        titleView = itemView.findViewById(R.id.title);
        tipView = itemView.findViewById(R.id.tip);
        tipAllView = itemView.findViewById(R.id.tip_all);
        holderLayout = itemView.findViewById(R.id.holder_layout);
    }


    @Override
    public void bind(StandardNew data, int position) {

        // viewType is the value given to the constructor; only 1 takes this branch, and any other
        // value goes to the else branch.
        if (viewType == 1) {
            titleView.setText(data.name);
            tipView.setVisibility(View.GONE);
            // The metadata line is built piece by piece, and " • " is added only when the buffer
            // already holds text, so the line never starts with a bullet. With readNum 120, a
            // publishTime and source "X" the result is "120阅读 • <relative publish time> • X"; with
            // readNum 0 and no times it is just "X".
            StringBuffer sb = new StringBuffer();
            if (data.readNum > 0) {
                sb.append(data.readNum + "阅读");
            }
            // Only the first non-blank of publishTime, createTime and updateTime is shown,
            // formatted by RelativeDateFormat.publish.
            if (UtilsString.isNotBlank(data.publishTime)) {
                if (sb.length() > 0) {
                    sb.append(" • ");
                }
                sb.append(RelativeDateFormat.publish(data.publishTime));
            } else if (UtilsString.isNotBlank(data.createTime)) {
                if (sb.length() > 0) {
                    sb.append(" • ");
                }
                sb.append(RelativeDateFormat.publish(data.createTime));
            } else if (UtilsString.isNotBlank(data.updateTime)) {
                if (sb.length() > 0) {
                    sb.append(" • ");
                }
                sb.append(RelativeDateFormat.publish(data.updateTime));
            }
            if (UtilsString.isNotBlank(data.source)) {
                if (sb.length() > 0) {
                    sb.append(" • ");
                }
                sb.append("" + data.source);
            }
            tipAllView.setText(sb.toString());
        } else {
            titleView.setText(data.title);
            if (data.topFlag == 1) {
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
            StringBuffer sb = new StringBuffer();
            if (data.readNum > 0) {
                sb.append(data.readNum + "阅读");
            }
            if (UtilsString.isNotBlank(data.publishTime)) {
                if (sb.length() > 0) {
                    sb.append(" • ");
                }
                sb.append(RelativeDateFormat.publish(data.publishTime));
            } else if (UtilsString.isNotBlank(data.createTime)) {
                if (sb.length() > 0) {
                    sb.append(" • ");
                }
                sb.append(RelativeDateFormat.publish(data.createTime));
            } else if (UtilsString.isNotBlank(data.updateTime)) {
                if (sb.length() > 0) {
                    sb.append(" • ");
                }
                sb.append(RelativeDateFormat.publish(data.updateTime));
            }
            // Pinned items (topFlag 1) keep the read count and time but drop the source.
            if (UtilsString.isNotBlank(data.source) && data.topFlag != 1) {
                if (sb.length() > 0) {
                    sb.append(" • ");
                }
                sb.append("" + data.source);
            }
            tipAllView.setText(sb.toString());
        }

        // For "a.jpg,b.jpg" only "a.jpg" is loaded; a value without a comma is used whole.
        String img = data.pictureUrl;
        if (data.pictureUrl.contains(",")) {
            img = data.pictureUrl.split(",")[0];
        }

        // The same gray rounded drawable is shown while the image loads and when the load fails.
        Glide.with(context).load(HttpHtml.getImageUrl(img)).
                apply(new RequestOptions().transform(roundTransform).
                        placeholder(R.drawable.bg_gray_gradual_round_4).
                        error(R.drawable.bg_gray_gradual_round_4)).into(imageView);
    }
}
