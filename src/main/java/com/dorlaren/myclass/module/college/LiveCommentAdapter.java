/*
 * Renders comment rows. Each row has one TextView with the commenter's name, then the comment,
 * with the name colored through a span, and an avatar that is either loaded round or the default
 * head. A holder kept in the row's tag lets reused rows skip findViewById.
 */
package com.dorlaren.myclass.module.college;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsString;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Comment;

public class LiveCommentAdapter  extends BasicRefreshAdapter {

    public LiveCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(
                    R.layout.live_comment_item_new, null);
            vh = new CommentViewHolder();
            vh.content = (TextView) convertView.findViewById(R.id.content);
            vh.head = (ImageView) convertView.findViewById(R.id.head);
            convertView.setTag(vh);
        } else {
            vh = (CommentViewHolder) convertView.getTag();
        }
        Comment item = (Comment) mList.get(position);
        StringBuffer contentSb=new StringBuffer();
        String name = item.realname;
        if (UtilsString.isBlank(name))
            name = "用户";
        // Three spaces separate the name from the comment; a null comment would show as "null".
        contentSb.append(name+"   "+item.comment);
        SpannableStringBuilder contentSpan = new SpannableStringBuilder();
        contentSpan.append(contentSb.toString());
        // The name is at the front of the text, so start is 0. For "Ann   hi" the span covers
        // characters 0 to 3.
        int start = contentSb.toString().indexOf(name);
        // The span's onClick is empty; it is used only to color the name and remove the underline.
        contentSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mCtx.getResources().getColor(R.color.comm_text_font3));
                ds.setUnderlineText(false);
            }
        }, start, start + name.length(), 0);
        // LinkMovementMethod lets the ClickableSpan get touches, and the white highlight color is
        // what shows when the name is pressed.
        vh.content.setHighlightColor(mCtx.getResources().getColor(R.color.comm_white));
        vh.content.setMovementMethod(LinkMovementMethod.getInstance());
        vh.content.setText(contentSpan);
        if (UtilsString.isNotBlank(item.avatar)) {
            Glide.with(mCtx).asBitmap().load(item.avatar).apply(new RequestOptions().placeholder(R.drawable.head).error(R.drawable.head).circleCrop()).into(vh.head);
        } else {
            // Any pending load is cleared first so that an avatar requested for a recycled row
            // cannot replace the default head.
            Glide.with(mCtx).clear(vh.head);
            vh.head.setImageResource(R.drawable.head);
        }

        return convertView;
    }

    private class CommentViewHolder {
        public TextView content;
        public ImageView head;
    }
}
