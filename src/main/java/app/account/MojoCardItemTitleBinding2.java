/*
 * Data binding for a title row that maps its root, icon, title and divider views and keeps a
 * single pending flag. The public constructor collects the views with mapBindings and the static
 * id table, then hands them to the parent binding. invalidateAll marks the flag dirty and requests
 * a rebind, and executeBindings only clears the flag because it writes to no view.
 */
package app.account;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvivik.android.readerplus.R;

/**
 * The binding of R.layout.mojo_card_item_title (a home list's section title row). The layout has
 * no bound expressions, so this class only maps the views and keeps the pending flag.
 */
public class MojoCardItemTitleBinding2 extends MojoCardItemTitleBinding {

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts at -1 (every bit set) so the binding reads as pending until the first executeBindings
     * runs.
     */
    private long pendingFlags = -1L;

    static {
        // These ids fill slots 1 to 3 of the four-slot bindings array; the constructor casts slot
        // 0 to the root ConstraintLayout.
        viewIdMap.put(R.id.icon, 1);
        viewIdMap.put(R.id.title, 2);
        viewIdMap.put(R.id.divider, 3);
    }

    public MojoCardItemTitleBinding2(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, null, viewIdMap));
    }

    private MojoCardItemTitleBinding2(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (ImageView) bindings[1], (ConstraintLayout) bindings[0],
                (TextView) bindings[2], (View) bindings[3]);
        // Clears the root's layout tag before setRootTag stores this binding on the view.
        this.root.setTag(null);
        setRootTag(view);
        invalidateAll();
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
        synchronized (this) {
            pendingFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so false reports every variableId as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
