/*
 * Concrete binding for the smart refresh recycler layout, without variables or observable fields.
 * A static table maps the recycler id to slot 1, and slot 0 holds the `SmartRefreshLayout`. Both
 * views are found in one `mapBindings` pass and handed up to the parent. Dirty flags are set by
 * invalidation, read by `hasPendingBindings` and cleared by `executeBindings`, each under
 * `synchronized (this)`.
 */
package cn.dalrolix.libbasic.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.dalrolix.libbasic.R;
import cn.dalrolix.libbasic.refresh.PullableRecycleView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class LibbasicRefreshSmartRecycleviewMergeBindingImpl extends LibbasicRefreshSmartRecycleviewMergeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Puts the recycler in slot 1 of the bindings array.
        sViewsWithIds.put(R.id.libbasic_refresh_recycleview, 1);
    }

    public LibbasicRefreshSmartRecycleviewMergeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Looks up 2 views across the roots in a single scan.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }
    private LibbasicRefreshSmartRecycleviewMergeBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The first root view is the binding root, and slot 0 is cast to `SmartRefreshLayout`.
        super(bindingComponent, roots[0], 0
            , (SmartRefreshLayout) bindings[0]
            , (PullableRecycleView) bindings[1]
            );
        // The refresh layout's tag is cleared once the view has been located.
        this.libbasicRefreshLayout.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only defined flag. Setting it and requesting a rebind makes the
                // next pass run `executeBindings`.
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
            // Nothing is bound here, so executing only resets the flags to zero.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
