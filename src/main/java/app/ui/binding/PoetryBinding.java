/*
 * Binds the poetry layout: a LinearLayout root with a poetryContainer LinearLayout and a
 * page-number MathMlTextView. bind looks up both children in order, returns the binding when both
 * exist, and otherwise throws with the first missing id. inflate builds the view detached and
 * attaches it only on request.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

public final class PoetryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout poetryContainer;

    @NonNull
    public final MathMlTextView txtPageNumber;

    private PoetryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout poetryContainer,
            @NonNull MathMlTextView txtPageNumber) {
        this.rootView = rootView;
        this.poetryContainer = poetryContainer;
        this.txtPageNumber = txtPageNumber;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PoetryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false leaves the attaching to addView, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.view_poetry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PoetryBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.poetryContainer;
            LinearLayout poetryContainer = ViewBindings.findChildViewById(rootView, id);
            if (poetryContainer != null) {
                id = R.id.txtPageNumber;
                MathMlTextView txtPageNumber = ViewBindings.findChildViewById(rootView, id);
                if (txtPageNumber != null) {
                    // The root cast comes last, so a root that is not a LinearLayout throws
                    // ClassCastException only once both children are found.
                    return new PoetryBinding((LinearLayout) rootView, poetryContainer, txtPageNumber);
                }
            }
        }
        // If poetryContainer is absent, id never moves on to txtPageNumber, so the message names
        // poetryContainer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
