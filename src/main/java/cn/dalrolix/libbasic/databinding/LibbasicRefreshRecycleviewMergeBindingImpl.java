/*
 * Concrete binding for the refresh-plus-recycler layout. It has no variables or observable fields.
 * The static table maps the recycler id to binding slot 1, and slot 0 is the refresh layout. The
 * views are found once through `mapBindings` and handed to the parent constructor. Dirty flags are
 * guarded by `synchronized (this)`: invalidation sets them, `hasPendingBindings` reads them, and
 * `executeBindings` only clears them.
 */
package cn.dalrolix.libbasic.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.dalrolix.libbasic.R;
import cn.dalrolix.libbasic.refresh.PullToRefreshLayout;
import cn.dalrolix.libbasic.refresh.PullableRecycleView;

public class LibbasicRefreshRecycleviewMergeBindingImpl extends LibbasicRefreshRecycleviewMergeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 of the two-entry bindings array receives the view with this id.
        sViewsWithIds.put(R.id.libbasic_refresh_recycleview, 1);
    }

    public LibbasicRefreshRecycleviewMergeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Scans the root views once for 2 bound views, using the id table above.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }
    private LibbasicRefreshRecycleviewMergeBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // `roots[0]` becomes the binding root, and the refresh layout comes from slot 0.
        super(bindingComponent, roots[0], 0
            , (PullToRefreshLayout) bindings[0]
            , (PullableRecycleView) bindings[1]
            );
        // Clears the tag on the refresh layout after it has been looked up.
        this.libbasicRefreshLayout.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag bit 0 is the only flag in use, so this marks the whole binding dirty before
                // a rebind is requested.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No variables exist, so running the bindings only resets the flags and stops
            // `hasPendingBindings` from reporting true.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
