/*
 * Chooses one of nine news-row layouts for each StandardNew in a RecyclerView list and builds the
 * matching holder. getItemViewType turns each item into a code from 1 to 9. onCreateItemHolder
 * passes that code to createHolder, which inflates the matching layout and constructs the holder.
 * onBindItemHolder then hands the item to the holder's bind through bindHolder. The public fields
 * viewMode, vipMode and fixedHeight steer the code choice, and changing them affects only codes
 * computed afterwards.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalrolix.libbasic.adapter.BasicAdapter;
import cn.dalrolix.libutils.string.UtilsString;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.StandardNew;
import com.dorlaren.myclass.module.adapter.news.BannerViewHolder;
import com.dorlaren.myclass.module.adapter.news.ThumbNewsHolder;
import com.dorlaren.myclass.module.adapter.news.SummaryNewsHolder;
import com.dorlaren.myclass.module.adapter.news.ThumbNewsSimpleHolder;
import com.dorlaren.myclass.module.adapter.news.TripleImageNewsHolder;
import com.dorlaren.myclass.module.adapter.news.TextNewsHolder;
import com.dorlaren.myclass.module.adapter.news.ImageNewsHolder;
import com.dorlaren.myclass.module.adapter.news.SummaryNewsHolder2;
import com.dorlaren.myclass.module.adapter.news.VideoNewsHolder;
import com.dorlaren.myclass.module.adapter.news.NewsActionListener;
import com.dorlaren.myclass.module.adapter.news.NewsViewHolder;

public class StandardNewAdapter extends BasicAdapter {

    /**
     * Handed only to VideoNewsHolder instances when they are created, and each holder keeps the
     * reference it received, so reassigning this field later does not reach holders already built.
     */
    public NewsActionListener callback;
    /**
     * Value 1 selects the first rule set in getItemViewType and any other value selects the
     * second; it is also passed to every holder constructor.
     */
    public int viewMode;// 列表模式
    /**
     * Read only when viewMode is 1: when set, an item whose secondaryType is the string "4" gets
     * code 8 before any other rule is checked.
     */
    public boolean vipMode;
    /**
     * Read only when viewMode is 1, where it replaces codes 2 and 3 with code 4.
     */
    public boolean fixedHeight;

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder, which only builds
        // NewsViewHolder subtypes.
        bindHolder((NewsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list falls through to code 1.
        if (null != list && list.size() > 0) {
            StandardNew bean = (StandardNew) list.get(position);
            // With viewMode 1 the checks run in this order: vip item gives 8, fileType 1 gives 7,
            // big poster gives 2 or 4, three usable images give 5, and anything else gives 3 or 4.
            if (viewMode == 1) {
                if (vipMode && "4".equals(bean.secondaryType)) {
                    return 8;
                } else if (bean.fileType == 1) {
                    return 7;
                } else if (bean.showBigPoster == 1) {
                    if (fixedHeight) {
                        return 4;
                    } else {
                        return 2;
                    }
                } else {
                    // A blank pictureUrl reaches no return in this branch and falls out to the
                    // final return of code 1.
                    if (UtilsString.isNotBlank(bean.pictureUrl)) {
                        // Java's split drops trailing empty strings, so "a.jpg,b.jpg," yields two
                        // entries and "a.jpg,,c.jpg" yields three with a blank middle one; both
                        // end in 3 or 4, while "a.jpg,b.jpg,c.jpg" gives 5.
                        String[] images = bean.pictureUrl.split(",");
                        if (null != images && images.length >= 3) {
                            if (UtilsString.isNotBlank(images[0]) && UtilsString.isNotBlank(images[1]) && UtilsString.isNotBlank(images[2])) {
                                return 5;
                            } else {
                                if (fixedHeight) {
                                    return 4;
                                } else {
                                    return 3;
                                }
                            }
                        } else {
                            if (fixedHeight) {
                                return 4;
                            } else {
                                return 3;
                            }
                        }
                    }
                }
            } else {
                // Other modes: big poster gives 2; with a picture, a banner gives 9, a non-blank
                // url gives 7, three usable images give 5, and the rest give 6; without a picture
                // the code is 1. vipMode and fixedHeight are not consulted.
                if (bean.showBigPoster == 1) {
                    return 2;
                } else if (UtilsString.isNotBlank(bean.pictureUrl)) {
                    if (bean.isBanner) {
                        return 9;
                    } else if (UtilsString.isNotBlank(bean.url)) {
                        return 7;
                    } else {
                        // Without a comma, or with fewer than three non-blank leading entries, the
                        // item drops through to code 6.
                        if (bean.pictureUrl.contains(",")) {
                            String[] split = bean.pictureUrl.split(",");
                            if (null != split && split.length >= 3) {
                                if (UtilsString.isNotBlank(split[0]) && UtilsString.isNotBlank(split[1]) && UtilsString.isNotBlank(split[2])) {
                                    return 5;
                                }
                            }
                        }
                        return 6;
                    }
                } else {
                    return 1;
                }
            }
        }
        return 1;
    }

    public void bindHolder(NewsViewHolder<StandardNew> holder, int position) {
        // Binding is skipped when the list is null or empty; position itself is not range-checked.
        if (null != list && list.size() > 0) {
            holder.bind((StandardNew) list.get(position), position);
        }
    }

    public NewsViewHolder<StandardNew> createHolder(ViewGroup parent, int viewType) {
        // Each code maps to one layout and one holder; getItemViewType only yields codes 1 to 9,
        // and any other code returns null.
        Context mCtx = parent.getContext();
        if (viewType == 1) {
            View convertView = LayoutInflater.from(mCtx).inflate(R.layout.standard_image_none, parent, false);
            return new TextNewsHolder(mCtx, convertView, viewMode);
        } else if (viewType == 2) {
            View convertView = LayoutInflater.from(mCtx).inflate(R.layout.standard_image_big, parent, false);
            return new ThumbNewsHolder(mCtx, convertView, viewMode);
        } else if (viewType == 3) {
            View convertView = LayoutInflater.from(mCtx).inflate(R.layout.standard_image_left, parent, false);
            return new ThumbNewsSimpleHolder(mCtx, convertView, viewMode);
        } else if (viewType == 4) {
            View convertView = LayoutInflater.from(mCtx).inflate(R.layout.standard_image_left_height, parent, false);
            return new SummaryNewsHolder(mCtx, convertView, viewMode);
        } else if (viewType == 5) {
            View convertView = LayoutInflater.from(mCtx).inflate(R.layout.standard_image_more, parent, false);
            return new TripleImageNewsHolder(mCtx, convertView, viewMode);
        } else if (viewType == 6) {
            View convertView = LayoutInflater.from(mCtx).inflate(R.layout.standard_image_right, parent, false);
            return new ImageNewsHolder(mCtx, convertView, viewMode);
        } else if (viewType == 7) {
            View convertView = LayoutInflater.from(mCtx).inflate(R.layout.standard_video, parent, false);
            VideoNewsHolder viewHolder = new VideoNewsHolder(mCtx, convertView, viewMode);
            // This holder type is the only one that receives the callback.
            viewHolder.clickListener = callback;
            return viewHolder;
        } else if (viewType == 8) {
            View convertView = LayoutInflater.from(mCtx).inflate(R.layout.standard_image_vip, parent, false);
            return new SummaryNewsHolder2(mCtx, convertView, viewMode);
        } else if (viewType == 9) {
            View convertView = LayoutInflater.from(mCtx).inflate(R.layout.standard_banner, parent, false);
            return new BannerViewHolder(mCtx, convertView, viewMode);
        } else {
            return null;
        }
    }

}
