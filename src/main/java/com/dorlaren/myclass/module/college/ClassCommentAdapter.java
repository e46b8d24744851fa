/*
 * Binds Comment rows showing the comment text, the author name, a circular avatar and a relative
 * time. Row views are reused through a holder kept in the view tag. A missing name or avatar falls
 * back to a fixed label or the default head drawable.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Comment;
import com.pelvarel.basic.utils.RelativeDateFormat;

public class ClassCommentAdapter extends BasicRefreshAdapter {

	public ClassCommentAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		if (convertView == null) {
			// With a null parent, the item root's layout_* attributes are not applied.
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.comment_item_new, null);
			holder = new CommentViewHolder();
			holder.content = convertView.findViewById(R.id.content);
			holder.time = convertView.findViewById(R.id.time);
			holder.name = convertView.findViewById(R.id.name);
			holder.avatar = convertView.findViewById(R.id.head);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		// Items in mList must be Comment; any other type fails this cast.
		Comment data = (Comment) mList.get(position);

		holder.content.setText(data.comment);
		// A blank realname shows the generic "用户" label.
		if (UtilsString.isNotBlank(data.realname)) {
			holder.name.setText(data.realname);
		} else {
			holder.name.setText("用户");
		}
		if (UtilsString.isNotBlank(data.avatar)) {
			Glide.with(mCtx).asBitmap()
					.load(data.avatar)
					.apply(new RequestOptions().placeholder(R.drawable.head).error(R.drawable.head).circleCrop())
					.into(holder.avatar);
		} else {
			// Clearing cancels any avatar load still pending for a recycled row, so an earlier
			// avatar cannot land after the default head is set.
			Glide.with(mCtx).clear(holder.avatar);
			holder.avatar.setImageResource(R.drawable.head);
		}
		// createTime is passed to RelativeDateFormat.publish with no blank check.
		holder.time.setText(RelativeDateFormat.publish(data.createTime));
		return convertView;
	}

	private class CommentViewHolder {
		TextView content;
		TextView time;
		TextView name;
		ImageView avatar;
	}
}
