/*
 * Binds a dialog layout whose RelativeLayout root holds two buttons, a header and a description
 * text. inflate builds the layout and passes the root to bind. bind finds the four children by id
 * in order, stops at the first missing one and throws with its resource name. Otherwise it casts
 * the root and hands everything to the private constructor, so rootView and rootLayout end up as
 * the same object.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

/**
 * Provides direct references to the views of the inflated auth_dialog_eulapolicy layout.
 */
public final class EulaPolicyDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final MaterialButton declineButton;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final RelativeLayout rootLayout;

    private EulaPolicyDialogBinding(@NonNull RelativeLayout rootView,
            @NonNull MaterialButton cancelButton, @NonNull MaterialButton declineButton,
            @NonNull TextView descriptionText, @NonNull TextView headerText,
            @NonNull RelativeLayout rootLayout) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.declineButton = declineButton;
        this.descriptionText = descriptionText;
        this.headerText = headerText;
        this.rootLayout = rootLayout;
    }

    @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

    /**
     * Attachment is done by addView, not by the inflater, so bind always gets the layout root;
     * with attachToParent true the parent must not be null.
     */
    @NonNull
  public static EulaPolicyDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.auth_dialog_eulapolicy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EulaPolicyDialogBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name below.
        int id;
        missingId: {
            id = R.id.btn_cancel;
            MaterialButton cancelButton = rootView.findViewById(id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.btn_decline;
            MaterialButton declineButton = rootView.findViewById(id);
            if (declineButton == null) {
                break missingId;
            }

            id = R.id.description;
            TextView descriptionText = rootView.findViewById(id);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.header;
            TextView headerText = rootView.findViewById(id);
            if (headerText == null) {
                break missingId;
            }

            // The root cast comes after all lookups here, so a missing child is reported before a
            // wrong root type would fail with ClassCastException.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            return new EulaPolicyDialogBinding((RelativeLayout) rootView, cancelButton,
                    declineButton, descriptionText, headerText, rootLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
