/*
 * Shows TrainingClassPhoto entries as rows that each contain a player container with a thumbnail.
 * A tap on the container is reported to mCallback together with the row position, and the entry is
 * attached to the container as its tag.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingClassPhoto;
import com.pelvarel.basic.utils.RoundTransform;

import xyz.doikki.videocontroller.component.PrepareView;

public class ListPhotoAdapter extends BasicRefreshAdapter  {
    public ListPhotoAdapter(Context ctx) {
        super(ctx);
        // mCtx is already assigned by the super constructor, so it can be used here to build the
        // shared 4dp rounded-corner transform.
        roundTransform = new RoundTransform(mCtx, UtilsTrans.dip2px(mCtx, 4));
    }
    RoundTransform roundTransform;
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        PhotoHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mCtx).inflate(R.layout.item_photo_list, null);
            holder = new PhotoHolder();
            holder.title = view.findViewById(R.id.title);
            holder.playerContainer = view.findViewById(R.id.player_container);
            holder.prepareView = view.findViewById(R.id.prepare_view);
            // The thumbnail view is found inside prepareView, not directly on the row.
            holder.thumb = holder.prepareView.findViewById(R.id.thumb);
            view.setTag(holder);
        } else {
            holder = (PhotoHolder) view.getTag();
        }
        TrainingClassPhoto photo = (TrainingClassPhoto) mList.get(position);
        holder.playerContainer.setTag(photo);
        holder.playerContainer.setVisibility(View.VISIBLE);
        // The thumbnail is requested from the entry's videoUrl. The same gray drawable is shown
        // while loading and on failure.
        Glide.with(mCtx).load(photo.videoUrl).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(holder.thumb);
        // A new listener is set on every bind, so a recycled row replaces the one that captured
        // its earlier position. Taps are reported as clickView(position, 1, view) only when a
        // callback has been registered.
        holder.playerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null)
                    mCallback.clickView(position, 1, view);
            }
        });
        // Stores the bound position on the holder for code that reaches the row through its
        // holder.
        holder.position = position;
        return view;
    }

    public class PhotoHolder {
        public TextView title;
        public FrameLayout playerContainer;
        public ImageView thumb;
        public PrepareView prepareView;
        public int position;
    }
}
