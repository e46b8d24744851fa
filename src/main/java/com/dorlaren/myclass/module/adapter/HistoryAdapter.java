/*
 * Binds History records to list rows, reusing each inflated row through a HistoryHolder stored as
 * the view's tag. getView picks one of three layouts by fileType. Type 1 shows a player container
 * with a thumbnail and forwards taps to mCallback. Type 7 shows up to three images from a
 * comma-separated url with a total-count badge. Every other value shows an optional file-type icon
 * and a single cover picture. Rows are recycled, so each branch hides the other branches' views,
 * and the left column's layout params are edited in place and reapplied once at the end.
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
import com.dorlaren.myclass.bean.History;
import com.pelvarel.basic.utils.RoundTransform;
import com.pelvarel.basic.utils.UrlParse;

import xyz.doikki.videocontroller.component.PrepareView;

public class HistoryAdapter extends BasicRefreshAdapter {
    public HistoryAdapter(Context ctx) {
        super(ctx);
        // Built once with a 4dp corner radius and shared by every Glide request in this adapter,
        // so a bind does not allocate a new transform per image.
        roundTransform = new RoundTransform(ctx, UtilsTrans.dip2px(ctx, 4));
    }

    RoundTransform roundTransform;
    /**
     * Relies on mCtx, mList and mCallback from BasicRefreshAdapter; mList entries must be History
     * objects or the cast below throws ClassCastException.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        HistoryHolder holder;
        View view = convertView;
        // Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
        // its cached holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(mCtx).inflate(R.layout.history_list_item, null);
            holder = new HistoryHolder();
            holder.title = view.findViewById(R.id.title);
            holder.image =  view.findViewById(R.id.image);
            holder.fileIcon = view.findViewById(R.id.img_file_icon);
            holder.time = view.findViewById(R.id.tip1);
            holder.image1 = view.findViewById(R.id.image_1);
            holder.image2 = view.findViewById(R.id.image_2);
            holder.image3 = view.findViewById(R.id.image_3);
            holder.imageLay = view.findViewById(R.id.image_lay);
            holder.imageTotal = view.findViewById(R.id.image_total);
            holder.summary = view.findViewById(R.id.summary);
            holder.readNum = view.findViewById(R.id.tip2);
            holder.likeNum = view.findViewById(R.id.tip3);
            holder.leftLay = view.findViewById(R.id.left_lay);
            holder.topBlank = view.findViewById(R.id.top_blank);
            holder.playerContainer = view.findViewById(R.id.player_container);
            holder.prepareView = view.findViewById(R.id.prepare_view);
            // The thumbnail lives inside prepareView, so it is looked up there rather than on the
            // row itself.
            holder.thumb = holder.prepareView.findViewById(R.id.thumb);
            view.setTag(holder);
        } else {
            holder = (HistoryHolder) view.getTag();
        }
        History history = (History) mList.get(position);
        // The bound record is attached to the player container so code holding only that view can
        // reach the History it shows.
        holder.playerContainer.setTag(history);
        holder.title.setText(history.title);
        // createTime is formatted by UrlParse.getDate and shown after a "time" label.
        holder.time.setText("时间：" + UrlParse.getDate(history.createTime));
        if(UtilsString.isNotBlank(history.description)) {
            holder.summary.setText(history.description);
            holder.summary.setVisibility(View.VISIBLE);
        } else {
            holder.summary.setVisibility(View.GONE);
        }
        // Counts of zero or below hide the label entirely rather than showing a zero.
        if(history.readNum > 0) {
            holder.readNum.setText("阅读：" + history.readNum);
            holder.readNum.setVisibility(View.VISIBLE);
        } else {
            holder.readNum.setVisibility(View.GONE);
        }
        if(history.likeNum > 0) {
            holder.likeNum.setText("收藏：" + history.likeNum);
            holder.likeNum.setVisibility(View.VISIBLE);
        } else {
            holder.likeNum.setVisibility(View.GONE);
        }
        // The cast requires leftLay to sit inside a LinearLayout; height and bottomMargin are
        // changed on this object in every branch and applied at the end of the method.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.leftLay.getLayoutParams();
        if(history.fileType == 1) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.playerContainer.setVisibility(View.VISIBLE);
            holder.imageLay.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.fileIcon.setVisibility(View.GONE);
            // pictureUrl may hold several comma-separated URLs, and only the first is used as the
            // thumbnail: "a.jpg,b.jpg" loads "a.jpg".
            String url = history.pictureUrl;
            if(UtilsString.isNotBlank(url)) {
                if(history.pictureUrl.contains(","))
                    url = history.pictureUrl.split(",")[0];
                Glide.with(mCtx).load(url).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(holder.thumb);
                // The listener is only set when a thumbnail URL exists; otherwise it is cleared so a
                // recycled row does not keep one pointing at an earlier position.
                holder.playerContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mCallback != null)
                            mCallback.clickView(position, 1, view);
                    }
                });
            } else {
                // Clearing cancels any pending load into this recycled ImageView, so an earlier
                // record's thumbnail cannot arrive after the placeholder is set.
                Glide.with(mCtx).clear(holder.thumb);
                holder.thumb.setImageResource(R.drawable.bg_gray_gradual_round_4);
                holder.playerContainer.setOnClickListener(null);
            }
            // Records which adapter position this row currently shows, for code that holds only
            // the holder.
            holder.position = position;
            layoutParams.bottomMargin = 0;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if(history.fileType == 7) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.bottomMargin = 0;
            holder.playerContainer.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.fileIcon.setVisibility(View.GONE);
            holder.imageTotal.setVisibility(View.GONE);
            // A blank url hides the whole image block; otherwise its height depends on how many
            // URLs there are.
            if(UtilsString.isNotBlank(history.url)) {
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.imageLay.getLayoutParams();
                holder.imageLay.setVisibility(View.VISIBLE);
                if(history.url.contains(",") ) {
                    String[] urls = history.url.split(",");
                    holder.image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Example: "a,b,c,d,e" splits into 5 entries, so images 1 to 3 load the first
                    // three URLs, the block is 100dp tall and the badge reads a total of 5. With
                    // exactly two entries the block is 120dp and image3 is hidden.
                    if(urls.length >= 2) {
                        holder.image1.setVisibility(View.VISIBLE);
                        holder.image2.setVisibility(View.VISIBLE);
                        Glide.with(mCtx).load(urls[0]).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(holder.image1);
                        Glide.with(mCtx).load(urls[1]).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(holder.image2);
                        if(urls.length >= 3) {
                            layoutParams1.height = UtilsTrans.dip2px(mCtx, 100);
                            holder.image3.setVisibility(View.VISIBLE);
                            Glide.with(mCtx).load(urls[2]).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(holder.image3);
                            if(urls.length >= 4) {
                                holder.imageTotal.setVisibility(View.VISIBLE);
                                holder.imageTotal.setText("共" + urls.length + "张");
                            }
                        } else {
                            layoutParams1.height = UtilsTrans.dip2px(mCtx, 120);
                            holder.image3.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A single URL is shown uncropped in image1 at 150dp, without the rounded
                    // transform or placeholder used for the multi-image case.
                    holder.image1.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    layoutParams1.height = UtilsTrans.dip2px(mCtx, 150);
                    Glide.with(mCtx).load(history.url).into(holder.image1);
                    holder.image2.setVisibility(View.GONE);
                    holder.image3.setVisibility(View.GONE);
                    holder.imageTotal.setVisibility(View.GONE);
                }
                // Reassigning the params makes the view pick up the height changed above.
                holder.imageLay.setLayoutParams(layoutParams1);
            } else {
                holder.imageLay.setVisibility(View.GONE);
            }
        } else {
            holder.playerContainer.setVisibility(View.GONE);
            holder.imageLay.setVisibility(View.GONE);
            if(UtilsString.isNotBlank(history.fileType)) {
                holder.fileIcon.setVisibility(View.VISIBLE);
                // fileType selects the icon: 4 exec, 2 word, 3 pdf, 5 ppt; any other value leaves
                // no icon.
                if(history.fileType == 4) {
                    holder.fileIcon.setImageResource(R.drawable.icon_exec);
                } else if(history.fileType == 2) {
                    holder.fileIcon.setImageResource(R.drawable.icon_word);
                } else if(history.fileType == 3) {
                    holder.fileIcon.setImageResource(R.drawable.icon_pdf);
                } else if (history.fileType == 5) {
                    holder.fileIcon.setImageResource(R.drawable.icon_ppt);
                } else {
                    holder.fileIcon.setVisibility(View.GONE);
                }
            } else {
                holder.fileIcon.setVisibility(View.GONE);
            }
            // Without a picture the left column wraps its content. Its bottom margin is 8dp when
            // there is no description and 4dp when there is one.
            if(UtilsString.isBlank(history.pictureUrl)) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if(UtilsString.isBlank(history.description))
                    layoutParams.bottomMargin = UtilsTrans.dip2px(mCtx, 8);
                else
                    layoutParams.bottomMargin = UtilsTrans.dip2px(mCtx, 4);
                holder.image.setVisibility(View.GONE);
            } else {
                // With a picture the left column gets a fixed 82dp height and no bottom margin,
                // and the cover uses the first comma-separated URL.
                holder.image.setVisibility(View.VISIBLE);
                layoutParams.bottomMargin = 0;
                if(UtilsString.isBlank(history.description))
                    layoutParams.height = UtilsTrans.dip2px(mCtx, 82);
                else layoutParams.height = UtilsTrans.dip2px(mCtx, 82);
                String url = history.pictureUrl;
                if(history.pictureUrl.contains(","))
                    url = history.pictureUrl.split(",")[0];
                Glide.with(mCtx).load(url).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(holder.image);
            }
        }
        // A single write covers all three branches, since each one changed only the shared params
        // object.
        holder.leftLay.setLayoutParams(layoutParams);
        return view;
    }

    public class HistoryHolder {
        public ImageView image, fileIcon;
        public TextView title;
        public TextView time, readNum, likeNum,  summary;
        public View topBlank, imageLay;
        LinearLayout leftLay;
        public ImageView image1, image2, image3;
        public TextView imageTotal;
        public int position;
        public FrameLayout playerContainer;
        public ImageView thumb;
        public PrepareView prepareView;
    }
}
