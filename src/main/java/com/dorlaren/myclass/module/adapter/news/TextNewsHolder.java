/*
 * Binds a StandardNew item into a text-only row with a title, a pin tip and one metadata line, and
 * loads no image. bind picks the field set by the inherited viewType: type 1 shows the name and
 * hides the tip, while every other type shows the title, shows the tip when topFlag is 1 and omits
 * the source for such pinned items. The metadata line joins the read count, one relative time and
 * the source with " • ".
 */
package com.dorlaren.myclass.module.adapter.news;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dalrolix.libutils.string.UtilsString;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.StandardNew;
import com.pelvarel.basic.utils.RelativeDateFormat;

public class TextNewsHolder extends NewsViewHolder<StandardNew> {


    TextView titleView;
    TextView tipView;
    TextView tipAllView;
    View holderLayout;

    public TextNewsHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        titleView = itemView.findViewById(R.id.title);
        tipView = itemView.findViewById(R.id.tip);
        tipAllView = itemView.findViewById(R.id.tip_all);
        holderLayout = itemView.findViewById(R.id.holder_layout);
    }


    @Override
    public void bind(StandardNew data, int position) {
        // Only viewType 1 uses the name field; all other types use the title.
        if (viewType == 1) {
            titleView.setText(data.name);
            tipView.setVisibility(View.GONE);
            // " • " goes in only after existing text. With readNum 5, a publishTime and source "X"
            // the line is "5阅读 • <relative publish time> • X"; a readNum of 0 or less adds
            // nothing.
            StringBuffer sb = new StringBuffer();
            if (data.readNum > 0) {
                sb.append(data.readNum + "阅读");
            }

            // publishTime wins over createTime, which wins over updateTime; at most one time is
            // shown.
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

            // Both cases set visibility so the tip from an earlier bind of this holder is not left
            // showing.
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

            // For pinned items (topFlag 1) the source is left out, so the line holds only the read
            // count and time.
            if (UtilsString.isNotBlank(data.source) && data.topFlag != 1) {
                if (sb.length() > 0) {
                    sb.append(" • ");
                }
                sb.append("" + data.source);
            }

            tipAllView.setText(sb.toString());
        }

    }
}
