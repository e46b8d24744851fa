/*
 * Binds Article items to item_article rows in one of two layouts chosen by displayMode: mode 1
 * shows a player container with a rounded thumbnail and a click hook, and every other value shows
 * a text-and-picture row with an optional cover and source line. The title's LayoutParams are
 * fetched once, changed in whichever branch runs and written back at the end, so the height change
 * takes effect. The player container carries the bound Article as its tag, and both branches load
 * images through the one RoundTransform built in the constructor.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Article;
import com.pelvarel.basic.utils.RoundTransform;
import com.pelvarel.basic.utils.UrlParse;

import xyz.doikki.videocontroller.component.PrepareView;

public class NewsAdapter extends BasicRefreshAdapter {

    /**
     * Read on every getView call, so a change applies to each row the next time it is bound.
     */
    public int displayMode;// 模式: 1-视频模式, 其他-图文模式
    /**
     * A single transform whose corner radius is 4dp converted to pixels for the given context,
     * shared by every image load in this adapter.
     */
    RoundTransform roundTransform;

    public NewsAdapter(Context context) {
        super(context);
        // The transform is built once here rather than per bind, since every row uses the same
        // radius.
        roundTransform = new RoundTransform(context, UtilsTrans.dip2px(context, 4));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewsViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_article, null);
            viewHolder = new NewsViewHolder();
            viewHolder.titleText = convertView.findViewById(R.id.title);
            viewHolder.coverImage = convertView.findViewById(R.id.image);
            viewHolder.readCountText = convertView.findViewById(R.id.look_count);
            viewHolder.sourceLayout = convertView.findViewById(R.id.source_lay);
            viewHolder.sourceText = convertView.findViewById(R.id.source);
            viewHolder.sourceTipText = convertView.findViewById(R.id.source_tip);
            viewHolder.topBlankView = convertView.findViewById(R.id.top_blank);
            viewHolder.likeCountText = convertView.findViewById(R.id.praise_count);
            viewHolder.playerContainer = convertView.findViewById(R.id.player_container);

            viewHolder.prepareView = convertView.findViewById(R.id.prepare_view);
            // The thumbnail is looked up inside the PrepareView, not the row, so it is the image
            // shown on that view before playback.
            viewHolder.thumbImage = viewHolder.prepareView.findViewById(R.id.thumb);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NewsViewHolder) convertView.getTag();
        }
        final Article item = (Article) mList.get(position);
        // The container's tag always holds the Article bound last, whatever the display mode, so
        // code holding only the container view can read which item it belongs to.
        viewHolder.playerContainer.setTag(item);

        viewHolder.likeCountText.setText(item.likeNum + "");
        viewHolder.readCountText.setText(item.readNum + "");

        // The cast requires the title's parent in item_article to be a LinearLayout; this params
        // object is changed in place and reapplied at the end.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.titleText.getLayoutParams();
        if (displayMode == 1) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // 显示封面
            viewHolder.playerContainer.setVisibility(View.VISIBLE);
            viewHolder.coverImage.setVisibility(View.GONE);
            viewHolder.titleText.setText(item.name);
            viewHolder.sourceTipText.setText("时间：");
            // In video mode the source slot is reused to show the creation date as returned by
            // UrlParse.getDate.
            viewHolder.sourceText.setText(UrlParse.getDate(item.createTime) + "");
            Glide.with(mCtx)
                    .load(item.pictureUrl)
                    .apply(new RequestOptions()
                            .transform(roundTransform)
                            .placeholder(R.drawable.bg_gray_gradual_round_4)
                            .error(R.drawable.bg_gray_gradual_round_4))
                    .into(viewHolder.thumbImage);
            // A new listener is set on every bind so the captured position matches the row's
            // current item; it passes that position, the code 1 and the clicked view to the
            // callback when one is set.
            viewHolder.playerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 播放视频
                    if (mCallback != null) {
                        mCallback.clickView(position, 1, v);
                    }
                }
            });
            // Only video mode records the position on the holder.
            viewHolder.position = position;
        } else {
            viewHolder.playerContainer.setVisibility(View.GONE);

            // A blank picture URL drops the cover and lets the title wrap with a 15dp bottom
            // margin; otherwise the title is fixed at 65dp beside the cover.
            if (UtilsString.isBlank(item.pictureUrl)) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.bottomMargin = UtilsTrans.dip2px(mCtx, 15);
                viewHolder.coverImage.setVisibility(View.GONE);
            } else {
                params.height = UtilsTrans.dip2px(mCtx, 65);
                viewHolder.coverImage.setVisibility(View.VISIBLE);

                String coverUrl = item.pictureUrl;
                // Only the first of several comma-separated URLs becomes the cover; for
                // "a.jpg,b.jpg" the cover loads a.jpg.
                if (item.pictureUrl.contains(",")) {
                    String[] split = item.pictureUrl.split(",");
                    coverUrl = split[0];
                }
                Glide.with(mCtx)
                        .load(coverUrl)
                        .apply(new RequestOptions()
                                .transform(roundTransform)
                                .placeholder(R.drawable.bg_gray_gradual_round_4)
                                .error(R.drawable.bg_gray_gradual_round_4))
                        .into(viewHolder.coverImage);
            }
            viewHolder.sourceTipText.setText("来源：");

            // The whole source section is hidden when there is no source, so the label prefix set
            // above is not shown on its own.
            if (UtilsString.isNotBlank(item.source)) {
                viewHolder.sourceText.setText(item.source);
                viewHolder.sourceLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sourceLayout.setVisibility(View.GONE);
            }
            viewHolder.titleText.setText(item.title);
        }
        // Writing the changed params back is what makes the new height and margin take effect in
        // layout.
        viewHolder.titleText.setLayoutParams(params);

        return convertView;
    }

    public class NewsViewHolder {
        public TextView titleText;
        public ImageView coverImage;
        public TextView readCountText;
        public View sourceLayout;
        public TextView sourceText;
        public TextView sourceTipText;
        public View topBlankView;
        public TextView likeCountText;
        public FrameLayout playerContainer;

        public ImageView thumbImage;
        public PrepareView prepareView;
        /**
         * Set only in video mode, to the position of the item last bound there.
         */
        public int position;
    }
}
