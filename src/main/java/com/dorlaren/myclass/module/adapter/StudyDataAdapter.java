/*
 * Fills one row of a list of TrainingStudyResource items, reusing the ViewHolder stored in a
 * recycled row's tag. The row takes one of three shapes chosen by fileType. Value 1 shows the
 * player container with a thumbnail from the first picture URL. Value 7 shows a gallery of up to
 * three images from the comma-separated url. Any other value shows a file-type icon plus an
 * optional side image. Every branch edits one LayoutParams object taken from leftLay, applied once
 * at the end, and all rounded Glide loads share one transform.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.utils.RelativeDateFormat;
import com.pelvarel.basic.utils.RoundTransform;

import xyz.doikki.videocontroller.component.PrepareView;

public class StudyDataAdapter extends BasicRefreshAdapter {

	/**
	 * Built once per adapter with a 4dp radius and shared by the rounded Glide requests in
	 * getView.
	 */
	RoundTransform roundTransform;

	public StudyDataAdapter(Context ctx) {
		super(ctx);
		roundTransform = new RoundTransform(ctx, UtilsTrans.dip2px(ctx, 4));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// On a row's first use the views are inflated and looked up once, and the holder is stored
		// as the row's tag so binds of a recycled row skip the lookups.
		if (null == convertView) {
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.study_item_article, null);
			holder = new ViewHolder();
			holder.title = convertView.findViewById(R.id.title);
			holder.image = convertView.findViewById(R.id.image);
			holder.fileIcon = convertView.findViewById(R.id.img_file_icon);
			holder.image1 = convertView.findViewById(R.id.image_1);
			holder.image2 = convertView.findViewById(R.id.image_2);
			holder.image3 = convertView.findViewById(R.id.image_3);
			holder.imageLay = convertView.findViewById(R.id.image_lay);
			holder.imageTotal = convertView.findViewById(R.id.image_total);
			holder.summary = convertView.findViewById(R.id.summary);
			holder.tip = convertView.findViewById(R.id.tip);
			holder.leftLay = convertView.findViewById(R.id.left_lay);
			holder.topBlank = convertView.findViewById(R.id.top_blank);
			holder.playerContainer = convertView.findViewById(R.id.player_container);
			holder.prepareView = convertView.findViewById(R.id.prepare_view);
			// The thumbnail is looked up inside the PrepareView rather than in the row itself.
			holder.thumb = (ImageView) holder.prepareView.findViewById(R.id.thumb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TrainingStudyResource training = (TrainingStudyResource) mList.get(position);
		// The player container is tagged with the row's item on every bind, so the tag follows
		// recycling.
		holder.playerContainer.setTag(training);

		holder.title.setText(training.name);


		// Because rows are recycled, each optional view is shown or hidden explicitly on every
		// bind rather than left in its earlier state.
		if (UtilsString.isNotBlank(training.description)) {
			holder.summary.setText(training.description);
			holder.summary.setVisibility(View.VISIBLE);
		} else {
			holder.summary.setVisibility(View.GONE);
		}
		// Example: a readNum of 12 gives "12阅读 • " followed by the relative publish time; a count
		// of 0 or less shows only the time.
		if (training.readNum > 0) {
			holder.tip.setText(training.readNum + "阅读 \u2022 " + RelativeDateFormat.publish(training.createTime));
		} else {
			holder.tip.setText(RelativeDateFormat.publish(training.createTime));
		}

		// Whichever branch runs changes this object in place, and it is applied to leftLay only at
		// the end of getView.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.leftLay.getLayoutParams();
		// For fileType 1 the player container is shown, and the gallery, side image and file icon
		// are hidden.
		if (training.fileType == 1) {
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			holder.playerContainer.setVisibility(View.VISIBLE);

			holder.imageLay.setVisibility(View.GONE);
			holder.image.setVisibility(View.GONE);
			holder.fileIcon.setVisibility(View.GONE);

			final String pictureUrl = training.pictureUrl;
			if (UtilsString.isNotBlank(pictureUrl)) {
				String url = pictureUrl;
				// Only the first entry of a comma-separated list is used, so "a.jpg,b.jpg" loads
				// a.jpg.
				if (training.pictureUrl.contains(",")) {
					url = training.pictureUrl.split(",")[0];
				}
				RequestOptions options = new RequestOptions();
				options.placeholder(R.drawable.bg_gray_gradual_round_4)
						.error(R.drawable.bg_gray_gradual_round_4)
						.transform(roundTransform);
				// The URL passes through HttpHtml.getImageUrl before loading, and the gray rounded
				// drawable serves as both placeholder and error image.
				Glide.with(mCtx)
						.load(HttpHtml.getImageUrl(url))
						.apply(options)
						.into(holder.thumb);
				// The click listener is set only when a picture exists; a recycled row with no
				// picture has its listener cleared.
				holder.playerContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != mCallback) {
							mCallback.clickView(position, 1, v);
						}
					}
				});
			} else {
				// Clearing cancels any load still pending for this recycled thumbnail before the
				// gray drawable is set.
				Glide.with(mCtx).clear(holder.thumb);
				holder.thumb.setImageResource(R.drawable.bg_gray_gradual_round_4);
				holder.playerContainer.setOnClickListener(null);
			}
			// The row position is recorded on the holder only in this branch.
			holder.position = position;
			layoutParams.bottomMargin = 0;
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else if (training.fileType == 7) {
			layoutParams.bottomMargin = 0;
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			holder.playerContainer.setVisibility(View.GONE);
			holder.image.setVisibility(View.GONE);
			holder.fileIcon.setVisibility(View.GONE);
			holder.imageTotal.setVisibility(View.GONE);
			if (UtilsString.isNotBlank(training.url)) {
				LinearLayout.LayoutParams img1LP = (LinearLayout.LayoutParams) holder.imageLay.getLayoutParams();
				holder.imageLay.setVisibility(View.VISIBLE);
				// With a comma, 2 entries show two images at 120dp, 3 or more show three at 100dp,
				// and 4 or more add a count label; for example "a,b,c,d,e" splits into five, loads
				// a, b and c, and shows "共5张".
				if (training.url.contains(",")) {
					String[] split = training.url.split(",");
					holder.image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					if (split.length >= 2) {
						holder.image1.setVisibility(View.VISIBLE);
						holder.image2.setVisibility(View.VISIBLE);
						RequestOptions options = new RequestOptions();
						options.placeholder(R.drawable.bg_gray_gradual_round_4)
								.error(R.drawable.bg_gray_gradual_round_4)
								.transform(roundTransform);
						Glide.with(mCtx)
								.load(HttpHtml.getImageUrl(split[0]))
								.apply(options)
								.into(holder.image1);
						Glide.with(mCtx)
								.load(HttpHtml.getImageUrl(split[1]))
								.apply(options)
								.into(holder.image2);
						if (split.length >= 3) {
							img1LP.height = UtilsTrans.dip2px(mCtx, 100);
							holder.image3.setVisibility(View.VISIBLE);
							Glide.with(mCtx)
									.load(HttpHtml.getImageUrl(split[2]))
									.apply(options)
									.into(holder.image3);
							if (split.length >= 4) {
								holder.imageTotal.setVisibility(View.VISIBLE);
								holder.imageTotal.setText("共" + split.length + "张");
							}
						} else {
							img1LP.height = UtilsTrans.dip2px(mCtx, 120);
							holder.image3.setVisibility(View.GONE);
						}
					}
				} else {
					// A single URL is shown whole with FIT_CENTER in one 150dp image, loaded as
					// given without HttpHtml.getImageUrl or the rounded transform.
					holder.image1.setScaleType(ImageView.ScaleType.FIT_CENTER);
					img1LP.height = UtilsTrans.dip2px(mCtx, 150);
					Glide.with(mCtx).load(training.url).into(holder.image1);
					holder.image2.setVisibility(View.GONE);
					holder.image3.setVisibility(View.GONE);
					holder.imageTotal.setVisibility(View.GONE);
				}
				// The gallery height set above takes effect only when the params are reapplied
				// here.
				holder.imageLay.setLayoutParams(img1LP);
			} else {
				holder.imageLay.setVisibility(View.GONE);
			}
		} else {// 正常
			holder.playerContainer.setVisibility(View.GONE);
			holder.imageLay.setVisibility(View.GONE);
			// fileType 4, 2, 3 and 5 each select an icon drawable, and the icon is made visible
			// whenever this check passes.
			if (UtilsString.isNotBlank(training.fileType)) {
				if (training.fileType == 4) {
					holder.fileIcon.setImageResource(R.drawable.icon_exec);
				} else if (training.fileType == 2) {
					holder.fileIcon.setImageResource(R.drawable.icon_word);
				} else if (training.fileType == 3) {
					holder.fileIcon.setImageResource(R.drawable.icon_pdf);
				} else if (training.fileType == 5) {
					holder.fileIcon.setImageResource(R.drawable.icon_ppt);
				}
				holder.fileIcon.setVisibility(View.VISIBLE);
			} else {
				holder.fileIcon.setVisibility(View.GONE);
			}
			// Without a picture the row wraps its content, with a bottom margin of 8dp when there
			// is no description and 4dp when there is one.
			if (UtilsString.isBlank(training.pictureUrl)) {
				layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				if (UtilsString.isBlank(training.description)) {
					layoutParams.bottomMargin = UtilsTrans.dip2px(mCtx, 8);
				} else {
					layoutParams.bottomMargin = UtilsTrans.dip2px(mCtx, 4);
				}
				holder.image.setVisibility(View.GONE);
			} else {
				holder.image.setVisibility(View.VISIBLE);
				layoutParams.bottomMargin = 0;
				// Both branches give the same 82dp height.
				if (UtilsString.isBlank(training.description)) {
					layoutParams.height = UtilsTrans.dip2px(mCtx, 82);
				} else {
					layoutParams.height = UtilsTrans.dip2px(mCtx, 82);
				}

				String url = training.pictureUrl;
				if (training.pictureUrl.contains(",")) {
					url = training.pictureUrl.split(",")[0];
				}

				RequestOptions options = new RequestOptions();
				options.placeholder(R.drawable.bg_gray_gradual_round_4)
						.error(R.drawable.bg_gray_gradual_round_4)
						.transform(roundTransform);
				Glide.with(mCtx)
						.load(HttpHtml.getImageUrl(url))
						.apply(options)
						.into(holder.image);
			}
		}
		// Applying the params once here commits every height and margin change made above.
		holder.leftLay.setLayoutParams(layoutParams);
		return convertView;
	}

	/**
	 * One instance is created per inflated row and kept in that row's tag.
	 */
	public class ViewHolder {
		public TextView title;
		public TextView summary;

		public ImageView image;
		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
		public ImageView fileIcon;

		LinearLayout leftLay;
		public TextView imageTotal;
		public TextView tip;

		public View topBlank;
		public View imageLay;
		public FrameLayout playerContainer;
		public PrepareView prepareView;
		public ImageView thumb;
		/**
		 * Written only for fileType 1 rows, so other rows keep whatever value the recycled holder
		 * already had.
		 */
		public int position;
	}

}
