/*
 * The pages are the views in mViews themselves. instantiateItem adds the view at a position to the
 * pager and returns it as its key, and destroyItem removes it again.
 */
package com.pelvarel.basic.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager over ready-made page views.
 */
public class BannerAdapter extends PagerAdapter {
    public List<View> mViews;

    @Override
    public int getCount() {
        // A null list shows zero pages.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
