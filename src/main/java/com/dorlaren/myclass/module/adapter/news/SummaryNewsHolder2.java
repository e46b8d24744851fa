/*
 * Binds a StandardNew item into a row that adds a summary text to the title, pin tip, metadata
 * line and rounded thumbnail. The constructor resolves each child view once, and bind fills them
 * according to the viewType held by the superclass. Type 1 shows the name, shows the summary only
 * when it is not blank and always hides the tip. Other types show the title, show the tip when
 * topFlag is 1 and then leave the source off the metadata line. Debug logging records the view
 * type, the name and the chosen image URL.
 */
package com.dorlaren.myclass.module.adapter.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.string.UtilsString;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.StandardNew;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.utils.RelativeDateFormat;

public class SummaryNewsHolder2 extends NewsViewHolder<StandardNew> {


    ImageView imageView;
    TextView titleView;
    TextView summaryView;
    TextView timeView;
    TextView tipView;
    TextView tipAllView;
    View holderLayout;

    public SummaryNewsHolder2(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        imageView = itemView.findViewById(R.id.image);
        titleView = itemView.findViewById(R.id.title);
        summaryView = itemView.findViewById(R.id.summary);
        timeView = itemView.findViewById(R.id.time);
        tipView = itemView.findViewById(R.id.tip);
        tipAllView = itemView.findViewById(R.id.tip_all);
        holderLayout = itemView.findViewById(R.id.holder_layout);
    }


    @Override
    public void bind(StandardNew data, int position) {
        UtilsLog.d("UtilsLog:", "----mType=" + viewType);
        // Only viewType 1 takes this branch; every other value uses the title-based branch below.
        if (viewType == 1) {
            titleView.setText(data.name);
            UtilsLog.d("UtilsLog:", "----data.name=" + data.name);
            // A blank summary is cleared and set to GONE so the row has no empty gap; the visible
            // case sets VISIBLE again so a later bind with a summary shows it after an earlier
            // bind hid it.
            if (UtilsString.isNotBlank(data.summary)) {
                summaryView.setText(data.summary);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                summaryView.setText("");
                summaryView.setVisibility(View.GONE);
            }
            tipView.setVisibility(View.GONE);
            // " • " is added only when the buffer already holds text. With readNum 0, no
            // publishTime, a createTime and source "X" the line becomes "<relative create time> •
            // X"; with all fields empty it stays "".
            StringBuffer sb = new StringBuffer();
            if (data.readNum > 0) {
                sb.append(data.readNum + "阅读");
            }

            // The times are tried in order publishTime, createTime, updateTime, and only the first
            // non-blank one is formatted and shown.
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
            // Visibility is set in both cases so the tip state from a previous bind of this holder
            // does not carry over.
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

            // A pinned item (topFlag 1) keeps its read count and time but not its source.
            if (UtilsString.isNotBlank(data.source) && data.topFlag != 1) {
                if (sb.length() > 0) {
                    sb.append(" • ");
                }
                sb.append("" + data.source);
            }

            tipAllView.setText(sb.toString());
        }

        // Only the first comma-separated entry is used, so "a.jpg,b.jpg" loads "a.jpg".
        String img = data.pictureUrl;
        if (data.pictureUrl.contains(",")) {
            img = data.pictureUrl.split(",")[0];
        }
        UtilsLog.d("UtilsLog:", "----img=" + img);

        // The URL passes through HttpHtml.getImageUrl before Glide loads it with the rounded
        // transform; the same gray drawable serves as placeholder and error image.
        Glide.with(context).load(HttpHtml.getImageUrl(img)).
                apply(new RequestOptions().transform(roundTransform).
                        placeholder(R.drawable.bg_gray_gradual_round_4).
                        error(R.drawable.bg_gray_gradual_round_4)).into(imageView);

    }
}
