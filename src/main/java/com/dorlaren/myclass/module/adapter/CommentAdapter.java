/*
 * Binds a list of Comment objects to rows showing the text, author name and avatar, like count and
 * creation time, and forwards taps on the like controls to the base adapter's callback. Rows are
 * recycled through a holder kept in the view tag, so each bind overwrites every field it uses,
 * including the click listeners. Both like views report action code 1 with the row position,
 * leaving the handler to tell them apart by the view it receives.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Comment;

public class CommentAdapter extends BasicRefreshAdapter {
    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.comment_item, null);
            holder = new CommentHolder();
            holder.praise = convertView.findViewById(R.id.praise);
            holder.content = convertView.findViewById(R.id.content);
            holder.time = convertView.findViewById(R.id.time);
            holder.name = convertView.findViewById(R.id.name);
            holder.head = convertView.findViewById(R.id.head);
            holder.praiseImg = convertView.findViewById(R.id.praise_img);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        Comment comment = (Comment) mList.get(position);

        holder.content.setText(comment.content);
        // With a user, the avatar loads as a circle-cropped bitmap, showing the default head image
        // while loading or if the load fails.
        if (comment.user != null) {
            holder.name.setText(comment.user.nickname);
            Glide.with(mCtx).asBitmap().load(comment.user.avatar)
                    .apply(new RequestOptions().placeholder(R.drawable.head).error(R.drawable.head).circleCrop()).into(holder.head);
        } else {
            holder.name.setText("网友");
            // Without a user, any pending avatar load on this recycled image view is cancelled
            // before the default head is set, so a slow load started for an earlier row cannot
            // replace it afterwards.
            Glide.with(mCtx).clear(holder.head);
            holder.head.setImageResource(R.drawable.head);
        }
        // Both the like text and the like image carry the like image view as their tag, so
        // whichever of the two is clicked, the callback can reach the image through the clicked
        // view's tag.
        holder.praiseImg.setTag(holder.praiseImg);
        holder.praise.setTag(holder.praiseImg);
        holder.praise.setText("点赞：" + comment.likeNum);
        holder.time.setText("时间：" + comment.createTime);
        // Listeners are re-created on every bind because they capture position; a recycled row
        // would otherwise report the position of the item it showed before.
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.clickView(1, position, v);
                }
            }
        });
        holder.praiseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.clickView(1, position, v);
                }
            }
        });
        return convertView;
    }

    private class CommentHolder {
        public TextView praise, content, time, name;
        public ImageView head, praiseImg;
    }
}
