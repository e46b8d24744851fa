/*
 * Typed data-binding class for the refresh-plus-recycler layout. It exposes the
 * `PullToRefreshLayout` and `PullableRecycleView` as non-null fields. Static `inflate` overloads
 * take the default binding component or a given one and inflate the layout through
 * `ViewDataBinding.inflateInternal`. `bind` attaches the binding to an already inflated view. The
 * concrete subclass is produced by `inflateInternal` and `bind`, and it fills the fields.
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
import cn.dalrolix.libbasic.refresh.PullToRefreshLayout;
import cn.dalrolix.libbasic.refresh.PullableRecycleView;

public abstract class LibbasicRefreshRecycleviewMergeBinding extends ViewDataBinding {
  @NonNull
  public final PullToRefreshLayout libbasicRefreshLayout;

  @NonNull
  public final PullableRecycleView libbasicRefreshRecycleview;

  /**
   * Receives the two views already located by the subclass. The local field count is passed
   * straight to `ViewDataBinding`.
   */
  protected LibbasicRefreshRecycleviewMergeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PullToRefreshLayout libbasicRefreshLayout,
      PullableRecycleView libbasicRefreshRecycleview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.libbasicRefreshLayout = libbasicRefreshLayout;
    this.libbasicRefreshRecycleview = libbasicRefreshRecycleview;
  }

  @NonNull
  public static LibbasicRefreshRecycleviewMergeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LibbasicRefreshRecycleviewMergeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller must add the root to a view
    // hierarchy itself.
    return ViewDataBinding.<LibbasicRefreshRecycleviewMergeBinding>inflateInternal(inflater, R.layout.libbasic_refresh_recycleview_merge, null, false, component);
  }

  @NonNull
  public static LibbasicRefreshRecycleviewMergeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LibbasicRefreshRecycleviewMergeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When `attachToRoot` is true, the inflated views are added to `root`.
    return ViewDataBinding.<LibbasicRefreshRecycleviewMergeBinding>inflateInternal(inflater, R.layout.libbasic_refresh_recycleview_merge, root, attachToRoot, component);
  }

  public static LibbasicRefreshRecycleviewMergeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LibbasicRefreshRecycleviewMergeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The returned binding is cast to this type, which assumes `view` was inflated from this same
    // layout.
    return (LibbasicRefreshRecycleviewMergeBinding)bind(component, view, R.layout.libbasic_refresh_recycleview_merge);
  }
}
