/*
 * Turns a list of picture urls into ViewPager pages. Setters store options, and start applies the
 * scroller, builds a new fragment adapter and jumps to the initial page, so setFragmentManager and
 * setPictureLoader must come before start. When looping, the adapter adds a copy of the last
 * picture in front and of the first picture at the end, and an idle listener jumps from a copy to
 * the real page. Each PictureFragment reads urls, loader and click listener back from the pager
 * that contains it.
 */
package cn.dalrolix.libui.banner;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Picture banner: a ViewPager of picture fragments loaded by the BannerPictureLoader. With circle
 * (and more than one picture) the last and first pictures are repeated at the two ends, so the
 * pages loop; startAutoPlay turns a page every 3 s.
 */
public class BannerView extends ViewPager {

    private static final long AUTO_PLAY_DELAY = 3000;

    private FragmentManager mFragmentManager;
    private BannerViewUtil mBannerViewUtil;
    private ArrayList<String> mUrls = new ArrayList<>();
    private boolean mCircle;
    private float mDurationFavor = 1;
    private int mInitItem;
    private int mInterpolatorType;
    private BannerPictureLoader mLoader;
    private OnBannerPictureClickListener mClickListener;

    /**
     * The runnable reschedules itself every time it runs, even when there is nothing to turn.
     * startAutoPlay removes any pending run first.
     */
    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            // Example without looping: with 3 pages, page 2 turns to page 0.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                //循环时由首尾重复页换回，不循环时从最后一页回到第一页
                setCurrentItem(isLoop() ? getCurrentItem() + 1 : (getCurrentItem() + 1) % getAdapter().getCount());
            }
            postDelayed(this, AUTO_PLAY_DELAY);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                //循环时停在首尾的重复页上，换到对应的真实页
                if (state == SCROLL_STATE_IDLE && isLoop()) {
                    // Example with 3 urls (pages 0 to 4): page 0, the copy of the last picture,
                    // jumps to 3, and page 4, the copy of the first, jumps to 1. The jump has no
                    // animation, so it is not visible.
                    if (getCurrentItem() == 0) {
                        setCurrentItem(mUrls.size(), false);
                    } else if (getCurrentItem() == mUrls.size() + 1) {
                        setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    private boolean isLoop() {
        // One picture never loops, so no copies are added for it.
        return mCircle && mUrls.size() > 1;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void setBannerViewUtil(BannerViewUtil bannerViewUtil) {
        mBannerViewUtil = bannerViewUtil;
    }

    /**
     * The list is kept by reference, so later changes by the caller show up in pages built
     * afterwards.
     */
    public void setPictureUrl(ArrayList<String> urls) {
        mUrls = urls;
    }

    public void setCircle(boolean circle) {
        mCircle = circle;
    }

    public void setDurationFavor(float durationFavor) {
        mDurationFavor = durationFavor;
    }

    public void setInitItem(int initItem) {
        // This is an index into the urls. start shifts it by one when looping.
        mInitItem = initItem;
    }

    public void setInterpolatorType(int interpolatorType) {
        mInterpolatorType = interpolatorType;
    }

    public void setPictureLoader(BannerPictureLoader loader) {
        mLoader = loader;
    }

    public void setPictureClickListener(OnBannerPictureClickListener listener) {
        mClickListener = listener;
    }

    public ViewPager getViewPager() {
        return this;
    }

    /**
     * 按当前设置生成页面，可重复调用
     */
    public void start() {
        if (mBannerViewUtil != null) {
            // The page-turn scroller is replaced before the adapter is set, so page changes made
            // by start already use it.
            mBannerViewUtil.setScroller(this, mInterpolatorType, mDurationFavor);
        }
        // The behavior flag means only the current fragment is resumed.
        setAdapter(new FragmentStatePagerAdapter(mFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return isLoop() ? mUrls.size() + 2 : mUrls.size();
            }

            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // Example with 3 urls and looping: position 0 maps to picture 2, positions 1 to 3
                // map to pictures 0 to 2, and position 4 maps to picture 0.
                args.putInt("index", isLoop() ? (position - 1 + mUrls.size()) % mUrls.size() : position);
                Fragment fragment = new PictureFragment();
                fragment.setArguments(args);
                return fragment;
            }
        });
        setCurrentItem(isLoop() ? mInitItem + 1 : mInitItem, false);
    }

    public void startAutoPlay() {
        // Removing first keeps repeated calls from stacking several timers.
        removeCallbacks(mAutoPlay);
        postDelayed(mAutoPlay, AUTO_PLAY_DELAY);
    }

    /**
     * One picture page; it reads the urls, loader and listener of its BannerView (its container).
     */
    public static class PictureFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The container is assumed to be the BannerView, since this fragment is created by its
            // adapter.
            BannerView banner = (BannerView) container;
            int index = requireArguments().getInt("index");
            ImageView view = new ImageView(inflater.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An index beyond the current urls, for example after the list shrank, leaves a blank
            // ImageView with no click handler.
            if (index < banner.mUrls.size()) {
                banner.mLoader.showPicture(this, view, banner.mUrls.get(index));
                view.setOnClickListener(v -> {
                    if (banner.mClickListener != null) {
                        banner.mClickListener.onPictureClick(this, index, banner.mUrls);
                    }
                });
            }
            return view;
        }
    }
}
