/*
 * Binds a StandardNew item into a video row: title, pin tip, metadata line and a thumbnail shown
 * inside the player's PrepareView, plus a click hook on the player container. The text fields
 * follow the same viewType rules as the other news holders, with type 1 using the name and hiding
 * the tip, and other types using the title and topFlag. bind also tags the container with the item
 * and installs a click listener that forwards taps through the inherited clickListener's onAction.
 */
package com.dorlaren.myclass.module.adapter.news;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libutils.string.UtilsString;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.StandardNew;
import com.pelvarel.basic.utils.RelativeDateFormat;

import xyz.doikki.videocontroller.component.PrepareView;

public class VideoNewsHolder extends NewsViewHolder<StandardNew> {


    /**
     * Public, unlike the text views, so code outside the holder can reach the container, thumbnail
     * and prepare view.
     */
    public FrameLayout playerContainer;
    public ImageView thumbView;
    public PrepareView prepareView;
    TextView titleView;
    TextView tipView;
    TextView tipAllView;
    View holderLayout;

    public VideoNewsHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        playerContainer = (FrameLayout) itemView.findViewById(R.id.player_container);
        prepareView = itemView.findViewById(R.id.prepare_view);
        // The thumbnail is looked up inside prepareView rather than itemView, so it is the image
        // that belongs to the PrepareView.
        thumbView = (ImageView) prepareView.findViewById(R.id.thumb);
        titleView = itemView.findViewById(R.id.title);
        tipView = itemView.findViewById(R.id.tip);
        tipAllView = itemView.findViewById(R.id.tip_all);
        holderLayout = itemView.findViewById(R.id.holder_layout);
    }


    @Override
    public void bind(StandardNew data, int position) {

        if (viewType == 1) {
            titleView.setText(data.name);

            tipView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);

            // " • " is added only when the buffer already has text. With readNum 120, only an
            // updateTime and no source the line is "120阅读 • <relative update time>".
            StringBuffer sb = new StringBuffer();
            if (data.readNum > 0) {
                sb.append(data.readNum + "阅读");
            }

            // Only the first non-blank of publishTime, createTime and updateTime is shown.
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
            // Pinned items (topFlag 1) show the tip; visibility is set both ways so a reused
            // holder does not keep the old state.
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

            // Pinned items keep read count and time but lose the source.
            if (UtilsString.isNotBlank(data.source) && data.topFlag != 1) {
                if (sb.length() > 0) {
                    sb.append(" • ");
                }
                sb.append("" + data.source);
            }
            tipAllView.setText(sb.toString());
        }


        // The bound item is stored as the container's tag, so code that has only the container
        // view can read it back with getTag.
        playerContainer.setTag(data);

        // Only the first comma-separated entry is used, so "a.jpg,b.jpg" loads "a.jpg".
        String img = data.pictureUrl;
        if (data.pictureUrl.contains(",")) {
            img = data.pictureUrl.split(",")[0];
        }

        // Unlike the image and summary holders, the URL goes to Glide as is, without
        // HttpHtml.getImageUrl; the gray drawable covers both loading and failure.
        Glide.with(context).load(img).
                apply(new RequestOptions().transform(roundTransform).
                        placeholder(R.drawable.bg_gray_gradual_round_4).
                        error(R.drawable.bg_gray_gradual_round_4)).into(thumbView);

        // Each bind replaces the previous listener, and the listener reports the viewType and the
        // position captured at bind time.
        playerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // 7 is the action code reported for a tap on the player area
                    clickListener.onAction(viewType, 7, position, view);
                }
            }
        });
    }
}
