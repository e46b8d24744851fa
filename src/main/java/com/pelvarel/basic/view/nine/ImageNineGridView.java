/*
 * Shows up to nine image URLs in a grid, loading each with Glide as a center-cropped bitmap and
 * badging GIFs. fill binds each cell's views, then render populates them and wires clicks. A click
 * opens the article route when articleId and the flags allow it, otherwise ImageDetailsActivity
 * with all URLs joined by "|" and the clicked index.
 */
package com.pelvarel.basic.view.nine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.dalrolix.libutils.string.UtilsString;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.pelvarel.basic.R;
import com.pelvarel.basic.utils.BitmapUtil;
import com.pelvarel.basic.view.ImageDetailsActivity;

import java.io.File;
import java.util.List;

public class ImageNineGridView extends AbstractNineGridLayout<List<String>> {
    public static String TAG = "ImageNineGridView";
    private View[] gifViews;
    private View[] msgViews;
    private ImageView[] imageViews;
    public String articleId;
    public boolean modify;

    public Activity activity;
    public ItemCallback itemCallback;
    public int isFree = 0;//2.可跳转文章
    public int toDetail = 0;//2.可跳转文章

    Context context;
    /**
     * Rebuilt on every render; the click listeners read this field at click time, so they see the
     * latest render's list.
     */
    StringBuffer imageS = new StringBuffer();

    public ImageNineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void fill() {
        fill(R.layout.item_image_grid);
        // render indexes these arrays by image position, so fill must have run first.
        imageViews = findInChildren(R.id.image, ImageView.class);
        gifViews = findInChildren(R.id.gif, View.class);
        msgViews = findInChildren(R.id.msg, View.class);
    }

    @Override
    public void render(List<String> images) {
        // An empty list throws on get(0); the display count takes the full size even though only
        // nine cells are filled.
        setDisplayCount(images.size());
        String url0 = images.get(0);

        imageS = new StringBuffer();
        setSingleModeSize(0, 0);
        for (int i = 0; i < images.size(); i++) {
            // Ends the whole render at the ninth image, so imageS and the listeners cover only the
            // first nine URLs.
            if (i >= 9) return;
            String url = images.get(i);
            if (imageS.length() > 0) {
                imageS.append("|");
            }
            imageS.append(url);
            msgViews[i].setVisibility(GONE);
            imageViews[i].setBackgroundColor(context.getResources().getColor(R.color.comm_image_bg_color));
            // 动图只加载静态首帧
            if (url.contains(".gif") && url.contains("-GifFrame")) {
                Glide.with(this).asBitmap().load(url.replace("-GifFrame", "").replace(".gif", ".jpeg")).apply(new RequestOptions().dontAnimate().override(Target.SIZE_ORIGINAL).centerCrop()).into(imageViews[i]);
            } else {
                Glide.with(this).asBitmap().load(url).apply(new RequestOptions().dontAnimate().override(Target.SIZE_ORIGINAL).centerCrop()).into(imageViews[i]);
            }
            gifViews[i].setVisibility(url.contains(".gif") ? VISIBLE : INVISIBLE);
            // Kept as a string and parsed back into the viewer's start index; clicking the second
            // of "a|b|c" passes index 1.
            imageViews[i].setTag(R.id.tag_first, i + "");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageViews[i].setTransitionName("sharedView");
            }

            imageViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Needs a non-blank articleId plus modify, or a value of 2 in isFree or
                    // toDetail.
                    if (UtilsString.isNotBlank(ImageNineGridView.this.articleId) && (ImageNineGridView.this.modify || ImageNineGridView.this.isFree == 2 || ImageNineGridView.this.toDetail == 2)) {
                        ARouter.getInstance().build("/app/article").withString("articleId", ImageNineGridView.this.articleId).withBoolean("modify", ImageNineGridView.this.modify).navigation();
                    } else {
                        Object object = view.getTag(R.id.tag_first);
                        Intent intent = new Intent(context, ImageDetailsActivity.class).putExtra("images", imageS.toString()).putExtra("index", Integer.valueOf((String) object));
                        context.startActivity(intent);
                        // The callback is optional and is told only about viewer clicks, with type
                        // 120.
                        if (itemCallback != null)
                            itemCallback.clickView(view, articleId, 120);
                    }
                }
            });
        }
    }

    /**
     * Downloads url to a file, decodes it with BitmapUtil and sets the resolved bitmap on the cell
     * at index; an empty file, a failed decode or an out-of-range index leaves the cell unchanged.
     */
    void loadLongBitmap(String url, int index) {
        Glide.with(this)
                .load(url).apply(new RequestOptions().dontAnimate().override(Target.SIZE_ORIGINAL).centerCrop())
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        if (resource != null && resource.exists() && resource.length() > 0) {
                            Bitmap bitmap = BitmapUtil.getBitmap(resource.getPath(), 2, false);
                            if (bitmap != null) {
                                if (imageViews.length > index) {
                                    imageViews[index].setImageBitmap(resolveBitmap(bitmap));
                                }

                            }
                        }
                    }

                });
    }

}
