/*
 * A data binding mapper that owns no layouts of its own. Its lookup tables are empty, so every
 * getDataBinder call returns null, getLayoutId returns 0 and only binding id 0 has a name.
 * collectDependencies lists the base adapters mapper and the flashcards library mapper, which the
 * data binding library can also consult for layouts and names.
 */
package com.dratetia.study;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  /**
   * Empty, so get(i) returns the default 0 and the tag checks in both getDataBinder overloads
   * never run.
   */
  private static final android.util.SparseIntArray viewTagIds;
  static {
    viewTagIds = new android.util.SparseIntArray(0);
  }

  /**
   * Nested holder class, so the map is only created when getLayoutId first reads it.
   */
  private static class LayoutIdLookup {
    static final java.util.HashMap<String, Integer> layoutIdByName = new java.util.HashMap<String, Integer>(0);
  }

  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    return new java.util.ArrayList<androidx.databinding.DataBinderMapper>(java.util.Arrays.asList(
        new androidx.databinding.library.baseAdapters.DataBinderMapperImpl(),
        new com.melvivik.flashcards.lib.DataBinderMapperImpl()
      ));
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int i) {
    if (viewTagIds.get(i) > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int i) {
    // A null or empty array returns null before views[0] is touched.
    if (views == null || views.length == 0) {
      return null;
    }
    if (viewTagIds.get(i) > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIdByName.get(tag);
    // A missing tag maps to 0, the same value returned for a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for every id except 0.
    return BrIdLookup.brIdToName.get(localId);
  }

  private static class BrIdLookup {
    static final android.util.SparseArray<String> brIdToName = new android.util.SparseArray<String>(1);
    static {
      brIdToName.put(0, "_all");
    }
  }
}
