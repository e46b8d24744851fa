/*
 * The constructor inflates the cells through fill() before any data arrives. A subclass then binds
 * data in render and sets the count with setDisplayCount, which hides the cells past the count and
 * requests a relayout. onMeasure gives every shown cell a third of the inner width minus two gaps,
 * or the single-mode size when there is one image. onLayout places the cells row by row with a 4
 * dp gap, and the height covers only the rows needed.
 */
package com.pelvarel.basic.view.nine;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Array;

/**
 * Grid of nine cells: three columns, two for four images, rows as needed. The subclass inflates the
 * cells in fill() and binds its data in render(); only the first displayCount cells are shown.
 */
public abstract class AbstractNineGridLayout<T> extends ViewGroup implements ViewGetter {
    private static final int MAX_COUNT = 9;
    private final int spacing;
    private int displayCount;
    private int singleWidth, singleHeight;

    public AbstractNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels; for example, 12 px at density 3.
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
        // fill() runs inside this constructor, before the subclass's field initialisers, so a
        // subclass fill() cannot rely on its own initialised fields.
        fill();
    }

    protected abstract void fill();

    public abstract void render(T data);

    //每格填充同一布局
    protected void fill(int layoutRes) {
        for (int i = 0; i < MAX_COUNT; i++) {
            addView(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
        }
    }

    @SuppressWarnings("unchecked")
    protected <V> V[] findInChildren(int id, Class<V> type) {
        // One entry per child, holding that child's view with the given id, or null where none is
        // found.
        V[] views = (V[]) Array.newInstance(type, getChildCount());
        for (int i = 0; i < views.length; i++) {
            views[i] = (V) getView(i).findViewById(id);
        }
        return views;
    }

    @Override
    public View getView(int position) {
        return getChildAt(position);
    }

    protected void setDisplayCount(int count) {
        displayCount = Math.min(count, MAX_COUNT);
        for (int i = 0; i < getChildCount(); i++) {
            getView(i).setVisibility(i < displayCount ? VISIBLE : GONE);
        }
        requestLayout();
    }

    //单张图片的尺寸，0表示与普通格子相同
    protected void setSingleModeSize(int width, int height) {
        singleWidth = width;
        singleHeight = height;
    }

    //长图只取顶部正方形
    protected Bitmap resolveBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        // For example, a 100x300 bitmap gives its top 100x100 square; wide or square bitmaps are
        // returned as they are.
        return bitmap.getHeight() > w ? Bitmap.createBitmap(bitmap, 0, 0, w, w) : bitmap;
    }

    private int columns() {
        // Four images form a 2x2 block; every other count uses three columns.
        return displayCount == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cells stay a third of the inner width even with two columns. For example, width 312, no
        // padding and spacing 12 give (312-24)/3 = 96.
        int cell = (width - getPaddingLeft() - getPaddingRight() - 2 * spacing) / 3;
        int cellW = cell, cellH = cell;
        if (displayCount == 1 && singleWidth > 0 && singleHeight > 0) {
            cellW = singleWidth;
            cellH = singleHeight;
        }
        // Ceiling division: 5 images in 3 columns need 2 rows, and 0 images need 0 rows.
        int rows = (displayCount + columns() - 1) / columns();
        for (int i = 0; i < displayCount; i++) {
            getView(i).measure(MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY));
        }
        int height = rows == 0 ? 0 : rows * cellH + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < displayCount; i++) {
            View child = getView(i);
            // The column is i % columns and the row is i / columns; with four cells, index 3 sits
            // at column 1, row 1.
            int left = getPaddingLeft() + (i % columns()) * (child.getMeasuredWidth() + spacing);
            int top = getPaddingTop() + (i / columns()) * (child.getMeasuredHeight() + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
