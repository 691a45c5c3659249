/*
 * Wraps a layout whose root is itself a single TextView, so both fields point to that one view and
 * no id lookup is needed.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

/**
 * Provides direct references to the views of the inflated role_list layout.
 */
public final class RoleListBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView roleText;

    private RoleListBinding(@NonNull TextView rootView, @NonNull TextView roleText) {
        this.rootView = rootView;
        this.roleText = roleText;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static RoleListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.role_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RoleListBinding bind(@NonNull View rootView) {
        // Explicit check despite @NonNull, since the annotation is not enforced at run time; a
        // null root fails here with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type fails here with ClassCastException.
        TextView roleText = (TextView) rootView;

        return new RoleListBinding((TextView) rootView, roleText);
    }
}
