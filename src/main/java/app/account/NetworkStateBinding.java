/*
 * Data binding for a progress bar and a message view that keeps a single pending flag. mapBindings
 * fills three slots without an id table: slot 0 is the root, slot 1 the ProgressBar and slot 2 the
 * TextView. The constructor clears the tags on these views, stores the binding on the root, then
 * calls invalidateAll, which marks the flag and requests a rebind. executeBindings only resets the
 * flag.
 */
package app.account;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of R.layout.network_state, a list's loading/error footer (progress and message). The
 * layout has no bound expressions, so this class only maps the views and keeps the pending flag.
 */
public class NetworkStateBinding extends ViewDataBinding {

    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final TextView message;
    /**
     * Starts at -1 (every bit set) so the binding reads as pending until executeBindings first
     * clears it.
     */
    private long pendingFlags = -1L;

    public NetworkStateBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, null));
    }

    private NetworkStateBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0);
        this.progress = (ProgressBar) bindings[1];
        this.message = (TextView) bindings[2];
        this.progress.setTag(null);
        this.message.setTag(null);
        ((View) bindings[0]).setTag(null);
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so false means a field change never triggers a
        // rebind.
        return false;
    }
}
