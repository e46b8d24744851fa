/*
 * Adapter that shows Article items in article_all_item rows using one of two layouts, chosen by
 * whether pictureUrl is blank. The text layout hides the poster, uses the summary as the title
 * when the title is blank, and for type 3 can show a nine-image grid from the '|'-separated
 * imgUrls. The poster layout shows the title on exactly three lines, hides content and grid, shows
 * a play icon only for type 6, and loads the poster through Glide with rounded corners. Counts and
 * the first-row spacer are set in both layouts, and each layout resets the views the other one
 * changes, because rows are recycled between them.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Article;
import com.pelvarel.basic.utils.RoundTransform;
import com.pelvarel.basic.view.nine.ImageNineGridView;

import java.util.ArrayList;
import java.util.List;

public class ArticleAllAdapter extends BasicRefreshAdapter {

    /**
     * Rounded-corner transform with a 4 dp radius converted to pixels, created once and reused by
     * every poster load.
     */
    RoundTransform roundTransform;

    public ArticleAllAdapter(Context cxt) {
        super(cxt);
        roundTransform = new RoundTransform(cxt, UtilsTrans.dip2px(cxt, 4));
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        ArticleAllHolder holder;
        if (vi == null) {
            vi = LayoutInflater.from(mCtx).inflate(R.layout.article_all_item, null);
            holder = new ArticleAllHolder();
            holder.titleView = vi.findViewById(R.id.title);
            holder.posterView = vi.findViewById(R.id.poster);
            holder.lookCountView = vi.findViewById(R.id.look_count);
            holder.topBlank = vi.findViewById(R.id.top_blank);
            holder.bottomBlank = vi.findViewById(R.id.bottom_blank);
            holder.praiseView = vi.findViewById(R.id.praise_count);
            holder.nineGridView = vi.findViewById(R.id.nineGridView);
            holder.centerLayout = vi.findViewById(R.id.center_lay);
            holder.posterLayout = vi.findViewById(R.id.poster_lay);
            holder.playIcon = vi.findViewById(R.id.play_icon);
            holder.contentView = vi.findViewById(R.id.content);
            vi.setTag(holder);
        } else {
            holder = (ArticleAllHolder) vi.getTag();
        }

        Article article = (Article) mList.get(position);
        // The text layout below may replace this with the summary when the title is blank.
        holder.titleView.setText(article.title);

        // Only the first row shows the top spacer; the else branch resets recycled rows.
        if(position==0){
            holder.topBlank.setVisibility(View.VISIBLE);
        }else{
            holder.topBlank.setVisibility(View.GONE);
        }

        holder.praiseView.setText(""+article.likeNum);
        holder.lookCountView.setText(""+article.readNum);

        // No picture URL selects the text layout; otherwise the poster layout is used.
        if (UtilsString.isBlank(article.pictureUrl)) {
            String title = article.title;
            String content = article.summary;
            if (UtilsString.isBlank(title) && UtilsString.isNotBlank(content)) {
                title = content;
                content = "";
            }

            holder.posterLayout.setVisibility(View.GONE);
            // The grid is hidden first, and only a type 3 article with at least one non-blank URL
            // shows it again.
            holder.nineGridView.setVisibility(View.GONE);
            // Max 5 and min 1 also undo the fixed three lines that the poster layout sets when
            // this row was recycled from it; type 1 then raises the maximum to 10.
            holder.titleView.setMaxLines(5);
            holder.titleView.setMinLines(1);
            holder.contentView.setMaxLines(5);
            if (article.type == 3) {
                // Unlike AllArticleAdapter, imgUrls is not checked for blank here; a null value
                // yields no images.
                String[] pic = article.imgUrls == null ? new String[0] : article.imgUrls.split("\\|");
                // Example: "x|y" gives two URLs, while "|" splits to no entries and leaves the
                // grid hidden.
                List<String> imgs = new ArrayList<>();
                for (int i = 0; i < pic.length; i++) {
                    if (UtilsString.isNotBlank(pic[i])) {
                        imgs.add(pic[i]);
                    }
                }
                if (imgs.size() > 0) {
                    holder.nineGridView.render(imgs);
                    holder.nineGridView.toDetail = 2;
                    holder.nineGridView.activity = mAct;
                    holder.nineGridView.articleId = article.id;
                    holder.nineGridView.setVisibility(View.VISIBLE);
                }
            } else if (article.type == 1) {
                holder.titleView.setMaxLines(10);
                holder.titleView.setMinLines(1);
                holder.contentView.setMaxLines(10);
            }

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
        } else {
            // The summary is never shown in the poster layout, and the title is forced visible
            // because the text layout may have hidden it.
            holder.contentView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            // setLines fixes the title at exactly three lines in this layout, whatever its length.
            holder.titleView.setLines(3);

            holder.posterLayout.setVisibility(View.VISIBLE);
            holder.nineGridView.setVisibility(View.GONE);

            // Else branch resets recycled rows whose earlier article was type 6.
            if (article.type == 6) {
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon.setVisibility(View.GONE);

            }

            // The gray drawable shows while the poster loads and stays if loading fails.
            RequestOptions options = new RequestOptions()
                    .transform(roundTransform)
                    .placeholder(R.drawable.bg_gray_gradual_round_4)
                    .error(R.drawable.bg_gray_gradual_round_4);
            Glide.with(mCtx).asBitmap().load(article.pictureUrl).apply(options).into(holder.posterView);
        }

        return vi;
    }


    public class ArticleAllHolder {
        public TextView titleView;
        public ImageNineGridView nineGridView;
        public ImageView posterView;
        public ImageView playIcon;
        public TextView lookCountView;
        public TextView praiseView;
        public View topBlank;
        public View bottomBlank;
        public RelativeLayout centerLayout;
        public RelativeLayout posterLayout;
        public TextView contentView;
    }
}
