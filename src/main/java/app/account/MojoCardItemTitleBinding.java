/*
 * Holds typed references to the four views of the card title layout (icon, title text, divider and
 * a ConstraintLayout root). It inflates R.layout.mojo_card_item_title into a binding through the
 * data binding library, using the default component unless one is supplied.
 */
package app.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvivik.android.readerplus.R;

public abstract class MojoCardItemTitleBinding extends ViewDataBinding {

    @NonNull
    public final View divider;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TextView title;

    /**
     * Parameter order is icon, root, title, divider, which differs from the field order;
     * subclasses must pass the views in this order.
     */
    protected MojoCardItemTitleBinding(Object component, View view, int localFieldCount,
                                       ImageView icon,
                                       ConstraintLayout root,
                                       TextView title,
                                       View divider) {
        super(component, view, localFieldCount);
        this.icon = icon;
        this.root = root;
        this.title = title;
        this.divider = divider;
    }

    @NonNull
    public static MojoCardItemTitleBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates with the library's default component.
        return inflateWithComponent(inflater, parent, attachToParent,
                DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MojoCardItemTitleBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent,
                                                                boolean attachToParent,
                                                                @Nullable Object component) {
        // The cast throws ClassCastException if inflateInternal returns a binding of another type
        // for this layout.
        return (MojoCardItemTitleBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.mojo_card_item_title, parent, attachToParent, component);
    }
}
