/*
 * Adapter that shows Article items in my_article_item rows, caching child views in a holder stored
 * as the row tag. If an article's title is blank, its summary is shown as the title. The article
 * type sets the line limits. Only type 3 can show a nine-image grid, built from the '|'-separated
 * imgUrls. Types 1, 2 and 6 hide the grid, and other types leave grid visibility and line limits
 * untouched. Title and content views are hidden when their text is blank, and the first row gets
 * an extra top spacer.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Article;
import com.pelvarel.basic.utils.RoundTransform;
import com.pelvarel.basic.view.nine.ImageNineGridView;

import java.util.ArrayList;
import java.util.List;

public class AllArticleAdapter extends BasicRefreshAdapter {

    /**
     * Rounded-corner transform with a 4 dp radius converted to pixels for this context, built once
     * per adapter.
     */
    RoundTransform roundTransform;

    public AllArticleAdapter(Context cxt) {
        super(cxt);
        roundTransform = new RoundTransform(cxt, UtilsTrans.dip2px(cxt, 4));
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        AllArticleHolder holder;
        if (vi == null) {
            vi = LayoutInflater.from(mCtx).inflate(R.layout.my_article_item, null);
            holder = new AllArticleHolder();
            holder.titleView = vi.findViewById(R.id.title);
            holder.lookCountView = vi.findViewById(R.id.look_count);
            holder.topBlank = vi.findViewById(R.id.top_blank);
            holder.bottomBlank = vi.findViewById(R.id.bottom_blank);
            holder.praiseView = vi.findViewById(R.id.praise_count);
            holder.nineGridView = vi.findViewById(R.id.nineGridView);
            holder.contentView = vi.findViewById(R.id.content);
            vi.setTag(holder);
        } else {
            holder = (AllArticleHolder) vi.getTag();
        }
        Article article = (Article) mList.get(position);
        // Only the first row shows the top spacer; the else branch resets recycled rows that once
        // sat at position 0.
        if(position==0){
            holder.topBlank.setVisibility(View.VISIBLE);
        }else{
            holder.topBlank.setVisibility(View.GONE);
        }

        // Concatenating with an empty string hands setText the count as text.
        holder.praiseView.setText(""+article.likeNum);
        holder.lookCountView.setText(""+article.readNum);

        /**
         * 标题
         */
        String title = article.title;
        String content = article.summary;
        // Example: title "" and summary "Hi" become title "Hi" and content "", so the summary
        // appears once, as the title, and the content view hides.
        if (UtilsString.isBlank(title) && UtilsString.isNotBlank(content)) {
            title = content;
            content = "";
        }
        // Types 2, 3 and 6 allow 5 lines for title and content, and type 1 allows 10.
        if (article.type == 3) {
            holder.titleView.setMaxLines(5);
            holder.contentView.setMaxLines(5);

            if (UtilsString.isNotBlank(article.imgUrls)) {
                // split takes a regex, so the pipe is escaped; "a||b|" gives ["a", "", "b"]
                // because trailing empties are dropped, and the blank entry is filtered out below,
                // leaving two URLs.
                String[] pic = article.imgUrls.split("\\|");
                List<String> imgs = new ArrayList<>();
                for (int i = 0; i < pic.length; i++) {
                    if (UtilsString.isNotBlank(pic[i])) {
                        imgs.add(pic[i]);
                    }
                }
                // If every entry is blank, the grid stays hidden even for type 3.
                if (imgs.size() > 0) {
                    holder.nineGridView.render(imgs);
                    holder.nineGridView.toDetail = 2;
                    holder.nineGridView.activity = mAct;
                    holder.nineGridView.articleId = article.id;
                    holder.nineGridView.setVisibility(View.VISIBLE);
                } else {
                    holder.nineGridView.setVisibility(View.GONE);
                }
            } else {
                holder.nineGridView.setVisibility(View.GONE);
            }
        } else if (article.type == 6) {
            holder.nineGridView.setVisibility(View.GONE);
            holder.titleView.setMaxLines(5);
            holder.contentView.setMaxLines(5);
        } else if (article.type == 1) {
            holder.nineGridView.setVisibility(View.GONE);
            holder.titleView.setMaxLines(10);
            holder.contentView.setMaxLines(10);
        } else if (article.type == 2) {
            holder.nineGridView.setVisibility(View.GONE);
            holder.titleView.setMaxLines(5);
            holder.contentView.setMaxLines(5);
        }

        // Uses the possibly swapped title, so a summary-only article shows its summary here.
        if (UtilsString.isNotBlank(title)) {
            holder.titleView.setText(title);
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        if (UtilsString.isNotBlank(content)) {
            holder.contentView.setText(content);
            holder.contentView.setVisibility(View.VISIBLE);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        return vi;
    }


    public class AllArticleHolder {
        public TextView titleView;
        public ImageNineGridView nineGridView;
        public TextView lookCountView;
        public TextView praiseView;
        public TextView contentView;
        public View topBlank;
        public View bottomBlank;
    }
}
