/*
 * Binds TrainingStudyResource rows for a book list: a rounded cover, the title, and an optional
 * description and author. Rows are recycled through a view holder kept in each row view's tag.
 * Every bind sets each of the four views, including their hidden or cleared state, so a reused row
 * shows nothing left over from its previous item.
 */
package com.dorlaren.myclass.module.college;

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
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.pelvarel.basic.utils.RoundTransform;

class BookLabelListAdapter extends BasicRefreshAdapter {
	/**
	 * Built once per adapter, with a 4dp radius converted to pixels for this context.
	 */
	RoundTransform transform;

	public BookLabelListAdapter(Context ctx) {
		super(ctx);
		transform = new RoundTransform(ctx, UtilsTrans.dip2px(ctx, 4));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookLabelViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent drops the item root's layout_* attributes, and the list
			// supplies its own.
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.book_label_list_adapter, null);
			holder = new BookLabelViewHolder();
			holder.cover = convertView.findViewById(R.id.image);
			holder.title = convertView.findViewById(R.id.title);
			holder.summary = convertView.findViewById(R.id.summary);
			holder.author = convertView.findViewById(R.id.author);
			// The holder is stored in the tag, which is the only place the else branch reads it
			// from.
			convertView.setTag(holder);
		} else {
			holder = (BookLabelViewHolder) convertView.getTag();
		}

		// Items in mList must be TrainingStudyResource; any other type fails this cast.
		TrainingStudyResource data = (TrainingStudyResource) mList.get(position);

		// Cover source order is pictureUrl, then url. With neither, any pending load is cleared
		// and the placeholder is shown.
		if (UtilsString.isNotBlank(data.pictureUrl)) {
			Glide.with(mCtx).asBitmap()
					.load(data.pictureUrl)
					.apply(new RequestOptions().transform(transform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4))
					.into(holder.cover);
		} else if (UtilsString.isNotBlank(data.url)) {
			Glide.with(mCtx).asBitmap()
					.load(data.url)
					.apply(new RequestOptions().transform(transform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4))
					.into(holder.cover);
		} else {
			Glide.with(mCtx).clear(holder.cover);
			// Setting the drawable after the clear gives a recycled row the same gray image that
			// the placeholder shows.
			holder.cover.setImageResource(R.drawable.bg_gray_gradual_round_4);
		}
		holder.title.setText(data.name);
		// The description and author rows are hidden when blank, and the author row gets a fixed
		// label prefix.
		if (UtilsString.isNotBlank(data.description)) {
			holder.summary.setVisibility(View.VISIBLE);
			holder.summary.setText(data.description);
		}else {
			holder.summary.setVisibility(View.GONE);
		}
		if (UtilsString.isNotBlank(data.author)) {
			holder.author.setVisibility(View.VISIBLE);
			holder.author.setText("作者    " + data.author);
		}else {
			holder.author.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * An inner class that holds the four looked-up views of one row.
	 */
	class BookLabelViewHolder {
		ImageView cover;
		TextView title;
		TextView summary;
		TextView author;
	}
}
