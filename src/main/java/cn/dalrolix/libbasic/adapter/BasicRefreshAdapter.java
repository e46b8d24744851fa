/*
 * Base `ListView` adapter over an untyped list that callers assign to the public `mList`. Count,
 * item lookup and removal all go through `mList`, and a null `mList` reads as empty. It also
 * registers as a scroll listener with empty handlers that subclasses may override. `mAct` and
 * `mCallback` are left for subclasses or callers to set; only the context comes from the
 * constructor.
 */
package cn.dalrolix.libbasic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BasicRefreshAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    public Context mCtx;
    public Activity mAct;
    public List mList;
    public BasicAdapterCallback mCallback;

    public BasicRefreshAdapter(Context ctx) {
        super();
        this.mCtx = ctx;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        if (this.mList != null && mList.size() > 0) {
            // A non-empty list still throws for a position outside 0 to size minus one.
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves, so they change when items are removed.
        return position;
    }

    public void remove(int index) {
        if (this.mList != null) {
            // The list is changed in place and no change notification is sent, so the caller must
            // refresh the view afterwards.
            this.mList.remove(index);
        }
    }

    public Resources getResources() {
        // Needs the constructor's context to be non-null.
        return mCtx.getResources();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }
}
