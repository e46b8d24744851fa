/*
 * Provides a single-line, centred tab title for a MagicIndicator navigator that switches between a
 * normal style and a selected style (colour, size and fake bold) as the pager scrolls. The
 * navigator reports scroll progress through onEnter and onLeave, and the style flips once progress
 * reaches mChangePercent instead of blending. The getContent* methods report the bounds of the
 * drawn text, so an indicator can size itself to the text rather than to the whole tab. The four
 * style fields must be set before the first callback, as NavigatorAdapter does, or they stay 0.
 */
package com.pelvarel.basic.view.indicator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class ColorPagerTitleView extends AppCompatTextView implements IMeasurablePagerTitleView {
    /**
     * Threshold for the style flip: at 0.45, a tab being left stays selected until 45% of the
     * swipe, and an entering tab becomes selected from 45% on.
     */
    private float mChangePercent = 0.45f;

    public int normalColor;
    public int selectedColor;
    public int normalSize;
    public int selectedSize;

    public ColorPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 8);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        // Long titles are cut to one line that ends in an ellipsis.
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (leavePercent >= mChangePercent) {
            setTextColor(normalColor);
            // setTextSize treats the int as scaled pixels (sp).
            setTextSize(normalSize);
            getPaint().setFakeBoldText(false);
        } else {
            setTextColor(selectedColor);
            setTextSize(selectedSize);
            getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (enterPercent >= mChangePercent) {
            setTextColor(selectedColor);
            setTextSize(selectedSize);
            getPaint().setFakeBoldText(true);
        } else {
            setTextColor(normalColor);
            setTextSize(normalSize);
            getPaint().setFakeBoldText(false);
        }
    }

    @Override
    public int getContentLeft() {
        // The horizontal centre of the tab minus half the measured text width, in parent
        // coordinates: left 100, width 80 and text width 40 give 120.
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int width = bound.width();
        return getLeft() + getWidth() / 2 - width / 2;
    }

    @Override
    public int getContentTop() {
        // The vertical bounds use the font's full top-to-bottom height rather than the glyph box,
        // measured from the view's own top because getTop is not added.
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float height = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - height / 2f);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int width = bound.width();
        // Mirrors getContentLeft, so the same example gives 140.
        return getLeft() + getWidth() / 2 + width / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float height = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + height / 2f);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }
    public int getNormalSize() {
        return normalSize;
    }

    public void setNormalSize(int normalSize) {
        this.normalSize = normalSize;
    }

    public int getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(int selectedSize) {
        this.selectedSize = selectedSize;
    }
}
