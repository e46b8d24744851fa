/*
 * Shows a grid whose adapter is an internal wrapper that puts header cells in front of the
 * caller's adapter. setAdapter moves the data observer to the new adapter and hands the wrapper to
 * the GridView. Any change to headers, data or column count goes through notifyDataSetChanged on
 * the wrapper. The wrapper maps each position either to a header cell or to the user adapter at
 * position minus headerCells(), so every count and lookup depends on the current column count.
 */
package cn.dalrolix.libbasic.refresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with full-width header rows above the adapter's items. Each header takes one row:
 * its first cell holds the header, the other cells stay empty. Item positions count these cells.
 */
public class HeaderGridView extends GridView {

    private final ArrayList<FrameLayout> mHeaders = new ArrayList<>();
    private ListAdapter mAdapter;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        // The holder measures itself at the grid's inner width, not one column's width, so the
        // header can span the whole row even though it sits in the first cell.
        FrameLayout holder = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        holder.addView(view);
        mHeaders.add(holder);
        mWrapper.notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        // Views are matched by identity with each holder's first child. The break is needed
        // because removing from the list inside a for-each loop would throw
        // ConcurrentModificationException on the next iteration.
        for (FrameLayout holder : mHeaders) {
            if (holder.getChildAt(0) == view) {
                holder.removeView(view);
                mHeaders.remove(holder);
                break;
            }
        }
        mWrapper.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so changes to a replaced adapter
        // no longer refresh this grid. A null adapter still leaves the wrapper showing headers
        // only.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        super.setAdapter(mWrapper);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int columns = getNumColumns();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //列数在测量后才确定
        if (columns != getNumColumns()) mWrapper.notifyDataSetChanged();
    }

    private int headerCells() {
        // Example: 2 headers and 3 columns give 6 cells. Math.max keeps at least one cell per
        // header while the column count is not yet known.
        return mHeaders.size() * Math.max(1, getNumColumns());
    }

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mWrapper.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mWrapper.notifyDataSetInvalidated();
        }
    };

    private final BaseAdapter mWrapper = new BaseAdapter() {
        @Override
        public int getCount() {
            return headerCells() + (mAdapter == null ? 0 : mAdapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            // Example: with 6 header cells, position 7 maps to adapter item 1. Positions past the
            // headers assume an adapter has been set.
            return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter == null ? 1 : mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // ITEM_VIEW_TYPE_IGNORE keeps header holders and blank filler cells out of view
            // recycling, so they are never passed to the user adapter as convertView.
            return position < headerCells() ? ITEM_VIEW_TYPE_IGNORE : mAdapter.getItemViewType(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // This is false because header cells are disabled, which makes the grid ask isEnabled
            // for each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && mAdapter.isEnabled(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return mAdapter.getView(position - headerCells(), convertView, parent);
            }
            int columns = Math.max(1, getNumColumns());
            // Example with 3 columns: position 3 returns header 1, and positions 4 and 5 get new
            // blank Views that fill the rest of that row.
            return position % columns == 0 ? mHeaders.get(position / columns) : new View(getContext());
        }
    };
}
