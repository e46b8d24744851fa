/*
 * Draws one dot per page of the attached ViewPager and redraws whenever a page is selected. With
 * loop set, the two end copies added by a looping BannerView are left out and the current page is
 * mapped back to its picture index before drawing.
 */
package cn.dalrolix.libui.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots for the pages of a ViewPager, the current one white.
 */
public class ViewPagerIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius, mSpace;
    private ViewPager mViewPager;
    private boolean mLoop;

    /**
     * This listener only redraws the dots. onDraw reads the current page from the pager each time.
     */
    private final ViewPager.OnPageChangeListener mListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Dots are 3dp in radius and spaced 12dp from center to center.
        mRadius = 3 * density;
        mSpace = 12 * density;
    }

    /**
     * loop：页面首尾各有一个重复页（循环的BannerView），不计入圆点
     */
    public void setViewPager(ViewPager viewPager, boolean loop) {
        // The listener is removed from the previous pager, so only one pager drives the dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mListener);
        }
        mViewPager = viewPager;
        mLoop = loop;
        viewPager.addOnPageChangeListener(mListener);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //wrap_content高度为圆点直径的三倍
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize((int) (mRadius * 6), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mViewPager == null || mViewPager.getAdapter() == null) return;
        int count = mViewPager.getAdapter().getCount();
        int current = mViewPager.getCurrentItem();
        // Example: 5 pages when looping become 3 dots. Page 1 lights dot 0, page 4 (the copy of
        // the first) dot 0, and page 0 (the copy of the last) dot 2.
        if (mLoop && count > 2) {
            count -= 2;
            current = (current - 1 + count) % count;
        }
        // The row is centered: width 300 with 3 dots spaced 36 px starts at (300 - 72) / 2 = 114.
        float x = (getWidth() - (count - 1) * mSpace) / 2;
        for (int i = 0; i < count; i++) {
            // Other dots are white at half alpha.
            mPaint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * mSpace, getHeight() / 2f, mRadius, mPaint);
        }
    }
}
