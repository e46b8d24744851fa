/*
 * Maps data-binding layout ids and view tags to the binding classes for this module's two merge
 * layouts. The getDataBinder overloads turn a resource layout id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, check the root view's tag against the one expected tag for that
 * layout, and build the matching binding; layouts not in the table return null. getLayoutId goes
 * the other way, from tag to resource layout id, and convertBrIdToString maps binding ids to
 * names. All lookup tables are static and filled once in static initialisers, and
 * collectDependencies returns the mappers of the libraries this module depends on.
 */
package cn.dalrolix.libbasic;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.dalrolix.libbasic.databinding.LibbasicRefreshRecycleviewMergeBindingImpl;
import cn.dalrolix.libbasic.databinding.LibbasicRefreshSmartRecycleviewMergeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so the ">
   * 0" test tells an unknown layout apart from a match.
   */
  private static final int LAYOUT_LIBBASICREFRESHRECYCLEVIEWMERGE = 1;

  private static final int LAYOUT_LIBBASICREFRESHSMARTRECYCLEVIEWMERGE = 2;

  /**
   * Keys are resource layout ids and values are the local constants above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.libbasic_refresh_recycleview_merge, LAYOUT_LIBBASICREFRESHRECYCLEVIEWMERGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.libbasic_refresh_smart_recycleview_merge, LAYOUT_LIBBASICREFRESHSMARTRECYCLEVIEWMERGE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id from another module is not in the table, so this gives 0 and the method falls through
    // to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag names the layout variant, so a view without one cannot be matched and is rejected
      // outright instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LIBBASICREFRESHRECYCLEVIEWMERGE: {
          // Example: layoutId libbasic_refresh_recycleview_merge with tag
          // "layout/libbasic_refresh_recycleview_merge_0" builds the binding; the same layout with
          // any other tag throws instead of returning null.
          if ("layout/libbasic_refresh_recycleview_merge_0".equals(tag)) {
            // The binding constructor takes an array of roots, so the single view is wrapped in a
            // one-element array.
            return new LibbasicRefreshRecycleviewMergeBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for libbasic_refresh_recycleview_merge is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBBASICREFRESHSMARTRECYCLEVIEWMERGE: {
          if ("layout/libbasic_refresh_smart_recycleview_merge_0".equals(tag)) {
            return new LibbasicRefreshSmartRecycleviewMergeBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for libbasic_refresh_smart_recycleview_merge is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returning before the lookup guarantees that views[0] below exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked; the whole array is handed to the binding.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LIBBASICREFRESHRECYCLEVIEWMERGE: {
          if ("layout/libbasic_refresh_recycleview_merge_0".equals(tag)) {
            return new LibbasicRefreshRecycleviewMergeBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for libbasic_refresh_recycleview_merge is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBBASICREFRESHSMARTRECYCLEVIEWMERGE: {
          if ("layout/libbasic_refresh_smart_recycleview_merge_0".equals(tag)) {
            return new LibbasicRefreshSmartRecycleviewMergeBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for libbasic_refresh_smart_recycleview_merge is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null tag returns 0 above, and a tag not in the map also gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 ("_all") is registered, so any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Both dependency mappers are returned in this fixed order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes are initialised by the JVM on first access, so each table is built only
   * when its lookup method is first called.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/libbasic_refresh_recycleview_merge_0", R.layout.libbasic_refresh_recycleview_merge);
      sKeys.put("layout/libbasic_refresh_smart_recycleview_merge_0", R.layout.libbasic_refresh_smart_recycleview_merge);
    }
  }
}
