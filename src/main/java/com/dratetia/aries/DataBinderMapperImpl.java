/*
 * Maps layout resource ids and view tags to the binding classes for five keypad layouts. layoutIds
 * turns a resource id into a local index from 1 to 5. getDataBinder switches on that index and
 * checks the root view's tag against the one expected tag before building the binding, throwing if
 * the tag is missing or different. getLayoutId does the reverse lookup, from tag string to
 * resource id, through LayoutIdMap, and convertBrIdToString names binding variable ids through
 * BrIdMap. collectDependencies adds the library's base adapter mapper alongside this one.
 */
package com.dratetia.aries;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import keypad.AdvancedKeyboardViewBinding;
import keypad.BasicKeyboardViewBinding;
import keypad.GreekKeyboardViewBinding;
import app.keypad.NumericKeysBinding;
import keypad.TrigonometryKeyboardViewBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a resource id to a local index. SparseIntArray.get returns 0 for an absent key, and
     * getDataBinder reads that 0 as a layout it does not handle.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(5);

    static {
        layoutIds.put(R.layout.advanced_keyboard_view, 1);
        layoutIds.put(R.layout.basic_keyboard_view, 2);
        layoutIds.put(R.layout.greek_keyboard_view, 3);
        layoutIds.put(R.layout.numeric_keys, 4);
        layoutIds.put(R.layout.trigonometry_keyboard_view, 5);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, R.layout.numeric_keys yields 4, so the view's tag must be
        // "layout/numeric_keys_0". An id missing from the table yields 0 and falls through to
        // null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // The tag names the layout variant the view was inflated from. Without it no binding
            // class can be chosen.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1: {
                    if ("layout/advanced_keyboard_view_0".equals(tag)) {
                        return new AdvancedKeyboardViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for advanced_keyboard_view is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/basic_keyboard_view_0".equals(tag)) {
                        return new BasicKeyboardViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for basic_keyboard_view is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/greek_keyboard_view_0".equals(tag)) {
                        return new GreekKeyboardViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for greek_keyboard_view is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/numeric_keys_0".equals(tag)) {
                        return new NumericKeysBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for numeric_keys is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/trigonometry_keyboard_view_0".equals(tag)) {
                        return new TrigonometryKeyboardViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for trigonometry_keyboard_view is invalid. Received: " + tag);
                }
            }
        }
        // Null means the layout id is not one of the five handled here.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both give 0, the same not-found value that layoutIds uses.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdMap.layoutIdMap.get(tag);
        return tmpVal == null ? 0 : tmpVal.intValue();
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // This is the multi-root variant. Even for a known id with a tagged first view it returns
        // null, because none of the five layouts is built here. Only a missing tag throws.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return BrIdMap.brIdNames.get(localId);
    }

    private static class BrIdMap {
        /**
         * Index 0 maps to "_all", and indexes 1 and 2 name the binding variables.
         */
        static final SparseArray<String> brIdNames = new SparseArray<String>(3);

        static {
            brIdNames.put(0, "_all");
            brIdNames.put(1, "presenter");
            brIdNames.put(2, "primeCode");
        }
    }

    private static class LayoutIdMap {
        /**
         * Maps tag strings to resource ids. The keys are the same strings that getDataBinder
         * checks, so the two tables must change together.
         */
        static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(5);

        static {
            layoutIdMap.put("layout/advanced_keyboard_view_0", R.layout.advanced_keyboard_view);
            layoutIdMap.put("layout/basic_keyboard_view_0", R.layout.basic_keyboard_view);
            layoutIdMap.put("layout/greek_keyboard_view_0", R.layout.greek_keyboard_view);
            layoutIdMap.put("layout/numeric_keys_0", R.layout.numeric_keys);
            layoutIdMap.put("layout/trigonometry_keyboard_view_0", R.layout.trigonometry_keyboard_view);
        }
    }
}
