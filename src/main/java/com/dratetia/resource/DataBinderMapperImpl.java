package com.dratetia.resource;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.List;

/**
 * Data binding mapper of the resource module. The module has no data-binding layouts, so lookups
 * go to the base adapters' mapper.
 */
public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    return new java.util.ArrayList<androidx.databinding.DataBinderMapper>(java.util.Arrays.asList(
        new androidx.databinding.library.baseAdapters.DataBinderMapperImpl()));
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }
}
