/*
 * Concrete binding for the bookshelf layout, which has no bound variables. It maps 19 view slots,
 * hands them to MojoBookshelfFragmentBinding, and keeps a pending flag that only records whether a
 * pass has run since the last invalidation. executeBindings just clears the flag, setVariable
 * accepts nothing and onFieldChange never reports a change, so this binding's work is limited to
 * finding views.
 */
package app.account;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.melvivik.android.readerplus.R;

public class MojoBookshelfFragmentBindingImpl extends MojoBookshelfFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includeMap = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    @NonNull
    private final FrameLayout rootView;
    /**
     * Starts with all bits set, so hasPendingBindings is true until executeBindings runs.
     */
    private long pendingFlags = -1L;

    static {
        viewIdMap.put(R.id.home_bg_helper, 3);
        viewIdMap.put(R.id.linksContainer, 4);
        viewIdMap.put(R.id.swipe_container, 5);
        viewIdMap.put(R.id.flHomeBody, 6);
        viewIdMap.put(R.id.homeList, 7);
        viewIdMap.put(com.dratetia.resource.R.id.app_bar_layout, 8);
        viewIdMap.put(R.id.appToolBar, 9);
        viewIdMap.put(R.id.backTouchTarget, 10);
        viewIdMap.put(com.dratetia.resource.R.id.backButton, 11);
        viewIdMap.put(R.id.tvBack, 12);
        viewIdMap.put(R.id.tvAppTitle, 13);
        viewIdMap.put(com.zaltero.sdk.R.id.search_button, 14);
        viewIdMap.put(R.id.profile_icon, 15);
        viewIdMap.put(R.id.fl_search_bar, 16);
        viewIdMap.put(R.id.search_bar_edit_text, 17);
        viewIdMap.put(R.id.iv_search_clear, 18);
    }

    public MojoBookshelfFragmentBindingImpl(DataBindingComponent component, View view) {
        // 19 slots cover indices 0 to 18, the highest index used in the id map.
        this(component, view, ViewDataBinding.mapBindings(component, view, 19, includeMap, viewIdMap));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            pendingFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        // Sets the single flag bit and asks the library to schedule a rebind.
        synchronized (this) {
            pendingFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so no variable is accepted by this binding.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the binding observes no fields; the constructor registers zero
        // local fields.
        return false;
    }

    private MojoBookshelfFragmentBindingImpl(DataBindingComponent component, View view,
                                             Object[] bindings) {
        // Zero local fields are registered. Each slot is cast in the parent constructor's
        // parameter order, so the cast types must match what the layout places at each index.
        super(component, view, 0,
                (AppBarLayout) bindings[8],
                (ConstraintLayout) bindings[9],
                (ImageView) bindings[11],
                (Group) bindings[10],
                (FrameLayout) bindings[2],
                (FrameLayout) bindings[6],
                (FrameLayout) bindings[16],
                (FrameLayout) bindings[1],
                (ImageView) bindings[3],
                (RecyclerView) bindings[7],
                (TextView) bindings[18],
                (FrameLayout) bindings[4],
                (ImageView) bindings[15],
                (EditText) bindings[17],
                (ImageView) bindings[14],
                (SwipeRefreshLayout) bindings[5],
                (ImageView) bindings[13],
                (TextView) bindings[12]);
        // Clears the binding tags that identified slots 1, 2 and 0, leaving those views' tags
        // free.
        this.contentFrame.setTag(null);
        this.profileContainer.setTag(null);
        this.rootView = (FrameLayout) bindings[0];
        this.rootView.setTag(null);
        // Attaches this binding to the root view so it can later be looked up from that view.
        setRootTag(view);
        invalidateAll();
    }
}
