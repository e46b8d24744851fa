/*
 * Adapter that shows Article items in item_article rows, caching child views in a holder stored as
 * the row tag. Each row shows the title, the like and read counts, and a top spacer on the first
 * row only. When pictureUrl is not blank, the poster is loaded through Glide as a bitmap with
 * rounded corners and a gray placeholder. When it is blank, the poster view is hidden.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Article;
import com.pelvarel.basic.utils.RoundTransform;

public class ArticleAdapter extends BasicRefreshAdapter {

    /**
     * Rounded-corner transform with a 4 dp radius converted to pixels, created once and applied to
     * every poster load.
     */
    RoundTransform roundTransform;

    public ArticleAdapter(Context cxt) {
        super(cxt);
        roundTransform = new RoundTransform(cxt, UtilsTrans.dip2px(cxt, 4));
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        ArticleHolder holder;
        if (vi == null) {
            vi = LayoutInflater.from(mCtx).inflate(R.layout.item_article, null);
            holder = new ArticleHolder();
            holder.titleView = vi.findViewById(R.id.title);
            holder.posterView = vi.findViewById(R.id.image);
            holder.lookCountView = vi.findViewById(R.id.look_count);
            holder.topBlank = vi.findViewById(R.id.top_blank);
            holder.bottomBlank = vi.findViewById(R.id.bottom_blank);

            holder.praiseView = vi.findViewById(R.id.praise_count);
            vi.setTag(holder);
        } else {
            holder = (ArticleHolder) vi.getTag();
        }

        Article article = (Article) mList.get(position);
        holder.titleView.setText(article.title);
        // A blank URL hides the poster and starts no Glide request.
        if (UtilsString.isBlank(article.pictureUrl)) {
            holder.posterView.setVisibility(View.GONE);
        } else {
            holder.posterView.setVisibility(View.VISIBLE);
            // The placeholder shows while loading, and the same gray drawable replaces the image
            // if loading fails.
            RequestOptions options = new RequestOptions()
                    .transform(roundTransform)
                    .placeholder(R.drawable.bg_gray_gradual_round_4)
                    .error(R.drawable.bg_gray_gradual_round_4);
            Glide.with(mCtx).asBitmap().load(article.pictureUrl).apply(options).into(holder.posterView);
        }

        // Only the first row shows the top spacer; the else branch resets recycled rows.
        if(position==0){
            holder.topBlank.setVisibility(View.VISIBLE);
        }else{
            holder.topBlank.setVisibility(View.GONE);
        }

        // Concatenating with an empty string hands setText the count as text.
        holder.praiseView.setText(""+article.likeNum);
        holder.lookCountView.setText(""+article.readNum);
        return vi;
    }


    public class ArticleHolder {
        public TextView titleView;
        public ImageView posterView;
        public TextView lookCountView;
        public TextView praiseView;
        public View topBlank;
        public View bottomBlank;
    }
}
