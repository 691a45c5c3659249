/*
 * Maps this module's data-binding layouts to their generated binding classes and hands the
 * framework the mappers of six other modules so it can consult them for layouts it does not
 * recognize here. getDataBinder turns a layout resource id into a small local index through
 * layoutIds, then checks the root view's tag against the expected variant tags before building the
 * binding. getLayoutId does the reverse lookup from a tag to a resource id through LayoutTagMap,
 * and convertBrIdToString resolves property ids through BrIdNames. Both nested holders fill their
 * tables when their class is first used.
 */
package com.dratetia.aqua;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvivik.android.readerplus.R;

import app.account.AccountMenuBinding;
import app.account.MojoBookshelfFragmentBindingImpl;
import app.account.MojoCardItemTitleBinding2;
import app.account.NetworkStateBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
     * the layout does not belong to this module.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(4);

    static {
        layoutIds.put(R.layout.fragment_profile_settings, 1);
        layoutIds.put(R.layout.mojo_bookshelf_fragment, 2);
        layoutIds.put(R.layout.mojo_card_item_title, 3);
        layoutIds.put(R.layout.network_state, 4);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<DataBinderMapper>(6);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.melvivik.flashcards.lib.DataBinderMapperImpl());
        arrayList.add(new com.melvivik.vegareader.DataBinderMapperImpl());
        arrayList.add(new com.dratetia.ada.carditemsview.mojo.DataBinderMapperImpl());
        arrayList.add(new com.dratetia.altair.sdk.DataBinderMapperImpl());
        arrayList.add(new com.dratetia.resource.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // A layout from another module maps to 0 here and yields null, so the framework can look
        // for it elsewhere.
        if (localizedLayoutId <= 0) {
            return null;
        }
        // The tag records which layout variant was inflated and is required to pick and check the
        // binding class.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Each index selects one layout; for example mojo_card_item_title maps to 3, passes the
        // checks for 1 and 2, and is then accepted only with the tag
        // "layout/mojo_card_item_title_0".
        if (localizedLayoutId != 1) {
            if (localizedLayoutId != 2) {
                if (localizedLayoutId != 3) {
                    // An index above 4 cannot come from layoutIds, so this null is reached only if
                    // the table and this chain disagree.
                    if (localizedLayoutId != 4) return null;
                    if ("layout/network_state_0".equals(tag)) {
                        return new NetworkStateBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for network_state is invalid. Received: " + tag);
                }
                if ("layout/mojo_card_item_title_0".equals(tag)) {
                    return new MojoCardItemTitleBinding2(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for mojo_card_item_title is invalid. Received: " + tag);
            }
            if ("layout/mojo_bookshelf_fragment_0".equals(tag)) {
                return new MojoBookshelfFragmentBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for mojo_bookshelf_fragment is invalid. Received: " + tag);
        }
        // fragment_profile_settings has default, xlarge and large variants, and all three build
        // the same AccountMenuBinding.
        if ("layout/fragment_profile_settings_0".equals(tag)) {
            return new AccountMenuBinding(bindingComponent, view);
        }
        if ("layout-xlarge/fragment_profile_settings_0".equals(tag)) {
            return new AccountMenuBinding(bindingComponent, view);
        }
        if ("layout-large/fragment_profile_settings_0".equals(tag)) {
            return new AccountMenuBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile_settings is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // None of these layouts is handled with several root views: missing views, an unknown
        // layout or a tagged first view all yield null.
        if (views == null) return null;
        if (views.length == 0) return null;
        if (layoutIds.get(layoutId) <= 0) return null;
        if (views[0].getTag() != null) return null;
        // This is reached only when the layout is known here but the first root view has no tag.
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag yields 0, the same "not found" value used for layout indices.
        Integer layoutId = LayoutTagMap.tagToLayoutId.get(tag);
        if (layoutId == null) return 0;
        return layoutId;
    }

    @Override
    public String convertBrIdToString(int brId) {
        // SparseArray.get returns null for an id that is not in the table.
        return BrIdNames.idToBrName.get(brId);
    }

    /**
     * Held in a nested class so the map is built only when getLayoutId first needs it.
     */
    private static class LayoutTagMap {
        static final HashMap<String, Integer> tagToLayoutId = new HashMap(6);

        static {
            tagToLayoutId.put("layout/fragment_profile_settings_0", R.layout.fragment_profile_settings);
            tagToLayoutId.put("layout-xlarge/fragment_profile_settings_0", R.layout.fragment_profile_settings);
            tagToLayoutId.put("layout-large/fragment_profile_settings_0", R.layout.fragment_profile_settings);
            tagToLayoutId.put("layout/mojo_bookshelf_fragment_0", R.layout.mojo_bookshelf_fragment);
            tagToLayoutId.put("layout/mojo_card_item_title_0", R.layout.mojo_card_item_title);
            tagToLayoutId.put("layout/network_state_0", R.layout.network_state);
        }
    }

    private static class BrIdNames {
        static final SparseArray<String> idToBrName;

        static {
            SparseArray<String> sparseArray;
            idToBrName = sparseArray = new SparseArray(10);
            // Id 0, "_all", is the data-binding id that stands for every property at once.
            sparseArray.put(0, "_all");
            idToBrName.put(1, "accessibilityFlag");
            idToBrName.put(2, "devicesFlag");
            idToBrName.put(3, "helpAndSupportFlag");
            idToBrName.put(4, "isDarkTheme");
            idToBrName.put(5, "legalFlag");
            idToBrName.put(6, "myAccountFlag");
            idToBrName.put(7, "presenter");
            idToBrName.put(8, "primeCode");
            idToBrName.put(9, "state");
        }
    }
}
