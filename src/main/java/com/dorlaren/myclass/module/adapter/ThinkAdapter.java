/*
 * Fills each row of a list of TrainingThinkTank items with a formatted date, a source, a title and
 * a document-type icon. It reuses the holder stored in a recycled row's tag.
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

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingThinkTank;
import com.pelvarel.basic.utils.UrlParse;

public class ThinkAdapter extends BasicRefreshAdapter {

	public ThinkAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Views are looked up only when the row is first inflated; recycled rows take the holder
		// from their tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.think_list_item, null);
			holder = new ViewHolder();
			holder.time = convertView.findViewById(R.id.item_news_time);
			holder.source = convertView.findViewById(R.id.item_news_source);
			holder.title = convertView.findViewById(R.id.item_news_title);
			holder.fileIcon = convertView.findViewById(R.id.img_file_icon);
			holder.followIcon = convertView.findViewById(R.id.follow_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TrainingThinkTank thinkTank = (TrainingThinkTank) mList.get(position);
		// Concatenating with "" turns each value into a String, so a null source or name is shown
		// as the text "null".
		holder.time.setText(UrlParse.getDate(thinkTank.createTime) + "");
		holder.source.setText(thinkTank.source + "");
		holder.title.setText(thinkTank.name + "");

		// fileType 4, 2, 3 and 5 each pick an icon drawable; the icon is shown whenever this check
		// passes and hidden otherwise.
		if (UtilsString.isNotBlank(thinkTank.fileType)) {
			if (thinkTank.fileType == 4) {
				holder.fileIcon.setImageResource(R.drawable.icon_exec);
			} else if (thinkTank.fileType == 2) {
				holder.fileIcon.setImageResource(R.drawable.icon_word);
			} else if (thinkTank.fileType == 3) {
				holder.fileIcon.setImageResource(R.drawable.icon_pdf);
			} else if (thinkTank.fileType == 5) {
				holder.fileIcon.setImageResource(R.drawable.icon_ppt);
			}
			holder.fileIcon.setVisibility(View.VISIBLE);
		} else {
			holder.fileIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the looked-up views of one row so that binds of a recycled row skip the lookups.
	 */
	public class ViewHolder {
		public TextView time;
		public TextView source;
		public TextView title;
		ImageView fileIcon;
		ImageView followIcon;
	}

}
