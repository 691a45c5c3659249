/*
 * Binds a dialog layout made of a ConstraintLayout root and three TextViews, one of them a header.
 * inflate builds the layout and hands its root to bind. bind casts the root first, then finds the
 * three texts by id in order and throws with the resource name of the first one missing.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

/**
 * Provides direct references to the views of the inflated user_type_dialog layout.
 */
public final class UserTypeDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView externalText;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final TextView internalText;

    private UserTypeDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout rootLayout, @NonNull TextView externalText,
            @NonNull TextView headerText, @NonNull TextView internalText) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.externalText = externalText;
        this.headerText = headerText;
        this.internalText = internalText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passing parent to the inflater lets it create layout parameters for that parent, while
     * addView does the attaching, so bind receives the layout root. A null parent with
     * attachToParent true throws at addView.
     */
    @NonNull
    public static UserTypeDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.user_type_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserTypeDialogBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name below.
        int id;
        missingId: {
            // The root cast happens before any lookup, so a root that is not a ConstraintLayout
            // throws ClassCastException instead of the missing-view message.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.tv_external;
            TextView externalText = rootView.findViewById(id);
            if (externalText == null) {
                break missingId;
            }

            id = R.id.tv_header;
            TextView headerText = rootView.findViewById(id);
            if (headerText == null) {
                break missingId;
            }

            id = R.id.tv_internal;
            TextView internalText = rootView.findViewById(id);
            if (internalText == null) {
                break missingId;
            }

            return new UserTypeDialogBinding((ConstraintLayout) rootView, rootLayout, externalText,
                    headerText, internalText);
        }
        // If tv_header is absent while tv_external is present, id holds tv_header's id, and the
        // message ends with :id/tv_header.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
