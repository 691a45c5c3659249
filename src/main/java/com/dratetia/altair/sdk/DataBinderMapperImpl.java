/*
 * Maps data-binding layout ids and binding-variable ids for this module, but it holds no layouts
 * of its own. Its layout lookup is empty and both getDataBinder overloads return null, so binding
 * work falls to the two mappers returned by collectDependencies. Only the table that turns
 * binding-variable ids into names holds any data.
 */
package com.dratetia.altair.sdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The array is empty, so get returns 0 for every layout id and neither tag check below ever
   * throws.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> bindings = new ArrayList<DataBinderMapper>(2);
    bindings.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    bindings.add(new com.dratetia.aries.DataBinderMapperImpl());
    return bindings;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
   if(tagRequiredIds.get(layoutId) > 0) {
        if(view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
      return null;  }

  @Override
  public int getLayoutId(String tag) {
          if (tag == null) {
            return 0;
          }
          // The lookup map is empty, so any non-null tag also ends up as 0.
          Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
  return tmpVal == null ? 0 : tmpVal;  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
   if(views != null && views.length != 0 && tagRequiredIds.get(layoutId) > 0) {
        if(views[0].getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
      return null;  }

  @Override
  public String convertBrIdToString(int id) {
          // Ids 0 to 2 map to names; any other id gets null back from SparseArray.get.
          return BrIdLookup.brIdNames.get(id);
  }

  private static class LayoutIdLookup {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
  private static class BrIdLookup {
    static final SparseArray<String> brIdNames = new SparseArray<String>(3);
    static {
      brIdNames.put(0, "_all");
      brIdNames.put(1, "presenter");
      brIdNames.put(2, "primeCode");
    }
  }
}
