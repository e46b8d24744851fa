// Stand-in for MagicIndicator's LinePagerIndicator (net.lucode.hackware.magicindicator, not
// served): a rounded line at the bottom that slides from title to title as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** 2 (the library's MODE_EXACTLY): the set line width, centred; otherwise as wide as the title. */
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Integer[] colors = {0xFF000000};
    private Interpolator startInterpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<View> titles;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setColors(Integer... colors) {
        this.colors = colors;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        titles = titleViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles == null || titles.isEmpty() || position >= titles.size()) return;
        View cur = titles.get(position);
        // The library imitates a slot past the last title; here the next title is clamped to the
        // last one.
        View next = titles.get(Math.min(position + 1, titles.size() - 1));
        float curLeft = edge(cur, true), curRight = edge(cur, false);
        float nextLeft = edge(next, true), nextRight = edge(next, false);
        rect.left = curLeft + (nextLeft - curLeft) * startInterpolator.getInterpolation(offset);
        rect.right = curRight + (nextRight - curRight) * offset;
        rect.bottom = getHeight();
        rect.top = getHeight() - lineHeight;
        // Only the current title's colour is used; the library blends toward the next title's
        // colour by the offset.
        paint.setColor(colors[position % colors.length]);
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    private float edge(View title, boolean left) {
        if (mode == 2) {
            return title.getLeft() + title.getWidth() / 2f + (left ? -lineWidth : lineWidth) / 2;
        }
        // Modes other than 2 use the title's own edges; the library's mode 1 (wrap content) uses
        // the title's content box instead.
        return left ? title.getLeft() : title.getRight();
    }
}
