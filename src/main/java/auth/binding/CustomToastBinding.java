/*
 * Binds the two child views of a small confirmation layout, an image and a text, under a
 * ConstraintLayout root. The one-argument inflate delegates to the three-argument form with no
 * parent. That form inflates the layout and passes the root to bind, which looks up each child by
 * id and throws with the resource name of the first one missing.
 */
package auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

/**
 * Provides direct references to the views of the inflated auth_custom_toast layout.
 */
public final class CustomToastBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView accountSuccessImage;

    @NonNull
    public final TextView accountCreatedText;

    private CustomToastBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootLayout,
            @NonNull ImageView accountSuccessImage, @NonNull TextView accountCreatedText) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.accountSuccessImage = accountSuccessImage;
        this.accountCreatedText = accountCreatedText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater generates no layout parameters for the root, so its layout
     * attributes are dropped until it is added to a parent with params of its own; nothing is
     * attached.
     */
    @NonNull
    public static CustomToastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomToastBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.auth_custom_toast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomToastBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name below.
        int id;
        missingId: {
            // Cast before any lookup, so a root of another type fails with ClassCastException even
            // when both children exist.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.img_account_success;
            ImageView accountSuccessImage = rootView.findViewById(id);
            if (accountSuccessImage == null) {
                break missingId;
            }

            id = R.id.txtAccountCreated;
            TextView accountCreatedText = rootView.findViewById(id);
            if (accountCreatedText == null) {
                break missingId;
            }

            return new CustomToastBinding((ConstraintLayout) rootView, rootLayout,
                    accountSuccessImage, accountCreatedText);
        }
        // Only the first missing id is reported; a missing img_account_success stops the block
        // before txtAccountCreated is tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
