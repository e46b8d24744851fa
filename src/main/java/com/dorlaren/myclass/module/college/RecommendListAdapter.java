/*
 * Binds recommended study resources to simple rows with a rounded picture and a title, reusing
 * rows through a tag-held view holder.
 */
package com.dorlaren.myclass.module.college;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.pelvarel.basic.utils.RoundTransform;

class RecommendListAdapter extends BasicRefreshAdapter {
    RoundTransform roundTransform;

    public RecommendListAdapter(Context context) {
        super(context);
        // A single 4 dp rounded transform is shared by every cover load in this adapter.
        roundTransform = new RoundTransform(context, UtilsTrans.dip2px(context, 4));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendListViewHolder holder;
        if (convertView == null) {
            // Views are looked up once per inflated row and stored in the tag for reuse.
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.recommend_list_adapter, null);
            holder = new RecommendListViewHolder();
            holder.cover = convertView.findViewById(R.id.image);
            holder.title = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (RecommendListViewHolder) convertView.getTag();
        }
        // The list must hold TrainingStudyResource objects, or this cast fails.
        TrainingStudyResource item = (TrainingStudyResource) mList.get(position);
        // The image comes from pictureUrl, and one gray placeholder serves for both loading and
        // error.
        Glide.with(mCtx).asBitmap().load(item.pictureUrl).apply(new RequestOptions().transform
                (roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R
                .drawable.bg_gray_gradual_round_4)).into(holder.cover);
        holder.title.setText(item.name);
        return convertView;
    }

    class RecommendListViewHolder {
        public ImageView cover;
        public TextView title;
    }
}
