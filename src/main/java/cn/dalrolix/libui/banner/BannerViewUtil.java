/*
 * Swaps ViewPager's private mScroller, found by reflection, for a Scroller with the chosen
 * interpolator whose page-turn duration is scaled. BannerView.start calls it before setting its
 * adapter.
 */
package cn.dalrolix.libui.banner;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Page-turn animation of a BannerView.
 */
public class BannerViewUtil {

    /**
     * 换页插值器：1加速，2减速，3先加速后减速，其他匀速；换页时长乘以durationFavor
     */
    public void setScroller(ViewPager viewPager, int interpolatorType, final float durationFavor) {
        Interpolator interpolator;
        switch (interpolatorType) {
            case 1:
                interpolator = new AccelerateInterpolator();
                break;
            case 2:
                interpolator = new DecelerateInterpolator();
                break;
            case 3:
                interpolator = new AccelerateDecelerateInterpolator();
                break;
            default:
                // Any type other than 1, 2 or 3, such as 0, gives constant speed.
                interpolator = new LinearInterpolator();
        }
        try {
            // Reflection on a private field can fail. Any exception is printed and the pager keeps
            // its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(viewPager.getContext(), interpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Example: a 600 ms turn with durationFavor 2 becomes 1200 ms. The product is
                    // cut to an int.
                    super.startScroll(startX, startY, dx, dy, (int) (duration * durationFavor));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
