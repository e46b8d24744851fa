/*
 * Typed data-binding class for the layout that pairs a `SmartRefreshLayout` with a
 * `PullableRecycleView`. Both views are exposed as non-null fields. The static `inflate` overloads
 * either take a given binding component or fall back to `DataBindingUtil`'s default, then inflate
 * the layout through `ViewDataBinding.inflateInternal`. `bind` instead wraps a view that was
 * already inflated from this layout. The concrete subclass, created by those calls, supplies the
 * two views to the constructor.
 */
package cn.dalrolix.libbasic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.dalrolix.libbasic.R;
import cn.dalrolix.libbasic.refresh.PullableRecycleView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class LibbasicRefreshSmartRecycleviewMergeBinding extends ViewDataBinding {
  @NonNull
  public final SmartRefreshLayout libbasicRefreshLayout;

  @NonNull
  public final PullableRecycleView libbasicRefreshRecycleview;

  /**
   * Stores the two views the concrete subclass has already found; the parent constructor keeps the
   * binding component and the root.
   */
  protected LibbasicRefreshSmartRecycleviewMergeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SmartRefreshLayout libbasicRefreshLayout,
      PullableRecycleView libbasicRefreshRecycleview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.libbasicRefreshLayout = libbasicRefreshLayout;
    this.libbasicRefreshRecycleview = libbasicRefreshRecycleview;
  }

  @NonNull
  public static LibbasicRefreshSmartRecycleviewMergeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, then inflates through the overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LibbasicRefreshSmartRecycleviewMergeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // If `attachToRoot` is false, `root` only supplies layout parameters and the caller adds the
    // returned root later.
    return ViewDataBinding.<LibbasicRefreshSmartRecycleviewMergeBinding>inflateInternal(inflater, R.layout.libbasic_refresh_smart_recycleview_merge, root, attachToRoot, component);
  }

  @NonNull
  public static LibbasicRefreshSmartRecycleviewMergeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LibbasicRefreshSmartRecycleviewMergeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the result to a hierarchy.
    return ViewDataBinding.<LibbasicRefreshSmartRecycleviewMergeBinding>inflateInternal(inflater, R.layout.libbasic_refresh_smart_recycleview_merge, null, false, component);
  }

  public static LibbasicRefreshSmartRecycleviewMergeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LibbasicRefreshSmartRecycleviewMergeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the result, so `view` must come from the smart refresh recycler layout.
    return (LibbasicRefreshSmartRecycleviewMergeBinding)bind(component, view, R.layout.libbasic_refresh_smart_recycleview_merge);
  }
}
