/*
 * Fills each row of a list of Article items with a title, a rounded cover image and a vip layer.
 * It reuses the holder stored in a recycled row's tag.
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

public class VideoAdapter extends BasicRefreshAdapter {

	/**
	 * Shared by all cover loads; it is created with a 4dp radius and only the first two of its
	 * four corner flags enabled.
	 */
	RoundTransform roundTransform;

	public VideoAdapter(Context ctx) {
		super(ctx);
		roundTransform = new RoundTransform(ctx, UtilsTrans.dip2px(ctx, 4));
		roundTransform.setNeedCorner(true, true, false, false);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Views are looked up only when the row is first inflated; recycled rows take the holder
		// from their tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_video, null);
			holder = new ViewHolder();
			holder.title = convertView.findViewById(R.id.title);
			holder.image = convertView.findViewById(R.id.image);
			holder.vipLay = convertView.findViewById(R.id.vip_lay);
			holder.vipText = convertView.findViewById(R.id.vip_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Article articles = (Article) mList.get(position);

		// The vip layer is shown when the article has no video URL and hidden when it has one, set
		// on every bind because rows are recycled.
		if (UtilsString.isBlank(articles.videoUrl)) {
			holder.vipLay.setVisibility(View.VISIBLE);
		} else {
			holder.vipLay.setVisibility(View.GONE);
		}
		holder.title.setText(articles.title);

		RequestOptions options = new RequestOptions();
		options.placeholder(R.drawable.bg_gray_gradual_round_4)
				.error(R.drawable.bg_gray_gradual_round_4)
				.transform(roundTransform);
		// The cover loads from pictureUrl as given, with the gray rounded drawable as both
		// placeholder and error image.
		Glide.with(mCtx).load(articles.pictureUrl).apply(options).into(holder.image);

		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public ImageView image;

		public TextView vipText;
		public View vipLay;
	}

}
