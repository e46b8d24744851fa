/*
 * Shows Article rows whose content is a JSON array of Chat entries, inflating one child line per
 * chat into the row's content layout. When keyword is set, its first occurrence in the title and
 * in each chat line is colored. For users who are not members, chat lines after the first article
 * are replaced by a placeholder. Each line's copy button sends the user to login or the membership
 * screen, or copies the line's text to the clipboard.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsString;

import com.google.gson.Gson;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Article;
import com.dorlaren.myclass.bean.Chat;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.module.pay.MemberActivity;
import com.pelvarel.basic.constant.UserInfo;

public class LoveAdapter extends BasicRefreshAdapter {
    /**
     * Set from outside; when non-blank, the first match in each title and chat text is highlighted
     * on the next bind.
     */
    public String keyword;
    /**
     * One Gson instance is reused for parsing every row's content.
     */
    Gson gson = new Gson();
    ClipboardManager clipboardManager;

    public LoveAdapter(Context ctx) {
        super(ctx);
        // Fetched once so every copy button shares the same ClipboardManager.
        clipboardManager = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE); //剪切板
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LoveHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mCtx).inflate(R.layout.love_adapter, null);
            holder = new LoveHolder();
            holder.title = view.findViewById(R.id.title);
            holder.titleLayout = view.findViewById(R.id.title_layout);
            holder.contentLayout = view.findViewById(R.id.content_layout);
            view.setTag(holder);
        } else {
            holder = (LoveHolder) view.getTag();
        }
        Article article = (Article) mList.get(position);
        if(UtilsString.isNotBlank(article.title) && UtilsString.isNotBlank(article.title)) {
            holder.title.setText(article.title);
            if(UtilsString.isNotBlank(keyword)) {
                // indexOf finds only the first match. For title "abcab" and keyword "ab" the span
                // covers indices 0 to 2, and the second "ab" stays unstyled.
                int end = article.title.indexOf(keyword);
                if(end >= 0) {
                    SpannableString spannableString = new SpannableString(article.title);
                    // The span's onClick does nothing; together with LinkMovementMethod it makes
                    // the matched text a touchable link with no action.
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, end, end+keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(mCtx.getResources().getColor(R.color.comm_success)), end, end+keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.title.setText(spannableString);
                    holder.title.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
                }
            }
            holder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }
        if(UtilsString.isNotBlank(article.content)) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            // A recycled row still holds the previous article's chat lines, so they are removed
            // before the new ones are added.
            holder.contentLayout.removeAllViews();
            // Content must be a JSON array of Chat; malformed JSON makes Gson throw and is not
            // caught here.
            Chat[] chats = gson.fromJson(article.content, Chat[].class);
            if(chats != null && chats.length > 0) {
                for (Chat chat: chats) {
                    View view1 = LayoutInflater.from(mCtx).inflate(R.layout.love_adapter_item, null);
                    TextView sex = view1.findViewById(R.id.sex);
                    TextView copy = view1.findViewById(R.id.copy);
                    TextView content = view1.findViewById(R.id.content);
                    String txt = chat.chatTitle;
                    // Users who are not members, with reviewSwitch off, see the placeholder for
                    // every article except the one at position 0. The placeholder then becomes the
                    // text that is highlighted and copied.
                    if(UserInfo.getInstance().member == 0 && !UserInfo.getInstance().reviewSwitch && position >= 1) {
                        txt = "---------VIP会员查看---------";
                    }
                    content.setText(txt);
                    if(UtilsString.isNotBlank(keyword) && UtilsString.isNotBlank(txt)) {
                        int end = txt.indexOf(keyword);
                        if(end >= 0) {
                            SpannableString spannableString = new SpannableString(txt);
                            spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                }
                            }, end, end+keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(mCtx.getResources().getColor(R.color.comm_success)), end, end+keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            content.setText(spannableString);
                            content.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
                        }
                    }
                    // Status 1 shows a gold male tag and status 2 a red female tag. Other values
                    // make the tag INVISIBLE, so it keeps its space and the lines stay aligned.
                    if(chat.status == 1) {
                        sex.setVisibility(View.VISIBLE);
                        sex.setText("男");
                        sex.setBackgroundResource(R.drawable.bg_gold_4);
                    }
                    else if (chat.status == 2) {
                        sex.setVisibility(View.VISIBLE);
                        sex.setText("女");
                        sex.setBackgroundResource(R.drawable.bg_red_4);
                    } else sex.setVisibility(View.INVISIBLE);
                    // The text to copy is stored on the button, so the listener reads it from the
                    // clicked view instead of from a captured variable.
                    copy.setTag(txt);
                    copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The checks run in order: without a token the user goes to login,
                            // then users who are not members (with reviewSwitch off) go to the
                            // membership screen, and only after both pass is the text copied.
                            if(UtilsString.isBlank(UserInfo.getInstance().token)) {
                                mCtx.startActivity(new Intent(mCtx, LoginActivity.class));
                                return;
                            }
                            if(UserInfo.getInstance().member == 0 && !UserInfo.getInstance().reviewSwitch) {
                                mCtx.startActivity(new Intent(mCtx, MemberActivity.class));
                                return;
                            }
                            //创建剪贴数据集
                            ClipData clipData = ClipData.newPlainText(mCtx.getResources().getString(R.string.app_name), (String) view.getTag());
                            //将数据集设置到剪贴板
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(mCtx, "已复制成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Chat lines are appended in the order they appear in the JSON array.
                    holder.contentLayout.addView(view1);
                }
            }
        } else {
            holder.contentLayout.setVisibility(View.GONE);
        }
        return view;
    }
    public class LoveHolder {
        public TextView title;
        public LinearLayout titleLayout;
        public LinearLayout contentLayout;
    }
}
