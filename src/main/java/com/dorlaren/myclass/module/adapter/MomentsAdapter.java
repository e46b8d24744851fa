/*
 * Binds each Comment in the adapter's list to a recycled item_moments row: author name and
 * circular avatar, an image grid built from a pipe-separated URL string, an optional like line,
 * the post time, and a stack of reply lines. The same Comment type describes both the post and
 * each nested reply in commentsList. Each bind resets the grid's visibility, the avatar and the
 * reply container before filling them, so the parts a row shows depend only on the item now bound
 * to it.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsString;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Comment;
import com.pelvarel.basic.view.nine.ImageNineGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 */
public class MomentsAdapter extends BasicRefreshAdapter {

    public MomentsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MomentsViewHolder viewHolder;
        // Rows are inflated with a null parent, so list layout params are applied when the list
        // attaches the row; the holder caches the child views on the row's tag so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_moments, null);
            viewHolder = new MomentsViewHolder();
            viewHolder.praiseUsersText = convertView.findViewById(R.id.praise_users);
            viewHolder.contentText = convertView.findViewById(R.id.content);
            viewHolder.timeText = convertView.findViewById(R.id.time);
            viewHolder.nameText = convertView.findViewById(R.id.name);
            viewHolder.headImage = convertView.findViewById(R.id.head);
            viewHolder.commentLayout = convertView.findViewById(R.id.comment_lay);
            viewHolder.lineView = convertView.findViewById(R.id.line);
            viewHolder.imageGrid = convertView.findViewById(R.id.nineGridView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MomentsViewHolder) convertView.getTag();
        }
        // The cast requires every list entry to be a Comment; any other type throws
        // ClassCastException here.
        final Comment item = (Comment) mList.get(position);

        viewHolder.contentText.setText(item.content);
        // With a user, Glide loads the avatar as a bitmap cropped to a circle and shows the
        // default head drawable while loading and on failure.
        if (item.user != null) {
            viewHolder.nameText.setText(item.user.nickname);
            Glide.with(mCtx)
                    .asBitmap()
                    .load(item.user.avatar)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.head)
                            .error(R.drawable.head)
                            .circleCrop())
                    .into(viewHolder.headImage);
        } else {
            // Without a user, the Glide request still attached to this recycled ImageView is
            // cleared first, so an earlier load cannot complete afterwards and replace the default
            // head set on the next line.
            viewHolder.nameText.setText("网友");
            Glide.with(mCtx).clear(viewHolder.headImage);
            viewHolder.headImage.setImageResource(R.drawable.head);
        }

        // The grid starts hidden and is shown only when at least one non-blank URL survives the
        // split below.
        viewHolder.imageGrid.setVisibility(View.GONE);
        if (UtilsString.isNotBlank(item.imgUrls)) {
            // The pipe is escaped because split takes a regex; for "a.jpg||b.jpg| " the parts are
            // a.jpg, an empty string, b.jpg and a single space, and only a.jpg and b.jpg reach the
            // grid.
            final String[] parts = item.imgUrls.split("\\|");
            List<String> imageList = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (UtilsString.isNotBlank(parts[i])) {
                    imageList.add(parts[i]);
                }
            }
            if (imageList.size() > 0) {
                viewHolder.imageGrid.render(imageList);
                viewHolder.imageGrid.setVisibility(View.VISIBLE);
            }
        }

        if (UtilsString.isNotBlank(item.praiseUsers)) {
            viewHolder.praiseUsersText.setText(item.praiseUsers + "");
            viewHolder.praiseUsersText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.praiseUsersText.setVisibility(View.GONE);
        }

        viewHolder.timeText.setText(item.createTime + "");
        // Replies are rebuilt as new views on every bind, so the container is emptied first;
        // without this a recycled row would append this item's replies after those of its previous
        // item.
        viewHolder.commentLayout.removeAllViews();
        if (item.commentsList != null && item.commentsList.size() > 0) {
            viewHolder.commentLayout.setVisibility(View.VISIBLE);
            // Each reply becomes a 12dp TextView reading nickname, colon, content, using the same
            // fallback nickname as the post when its user is null; a null content shows as the
            // text null through the concatenation.
            for (Comment comment : item.commentsList) {
                TextView textView = new TextView(mCtx);
                String nickname = comment.user != null ? comment.user.nickname : "网友";
                textView.setText(nickname + ": " + comment.content);
                textView.setTextColor(mCtx.getResources().getColor(R.color.comm_text_font2));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                viewHolder.commentLayout.addView(textView);
            }
        } else {
            viewHolder.commentLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class MomentsViewHolder {
        public TextView praiseUsersText;
        public TextView contentText;
        public TextView timeText;
        public TextView nameText;
        public ImageView headImage;
        public LinearLayout commentLayout;
        public View lineView;
        public ImageNineGridView imageGrid;
    }
}
