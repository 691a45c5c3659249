/*
 * Binds the show/hide card layout: a RelativeLayout root holding a CardView, the title, question
 * and answer MathMlTextViews, and a close ImageView. inflate builds the view detached and attaches
 * it only when asked. bind resolves five required children in a fixed order. It then either
 * returns a binding whose fields are all non-null or throws with the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

public final class ShowHideBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MathMlTextView answer;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final CardView parentCard;

    @NonNull
    public final MathMlTextView question;

    @NonNull
    public final MathMlTextView title;

    /**
     * Private; bind is its only caller and passes only views it has already checked for null.
     */
    private ShowHideBinding(@NonNull RelativeLayout rootView, @NonNull MathMlTextView answer,
            @NonNull ImageView closeButton, @NonNull CardView parentCard,
            @NonNull MathMlTextView question, @NonNull MathMlTextView title) {
        this.rootView = rootView;
        this.answer = answer;
        this.closeButton = closeButton;
        this.parentCard = parentCard;
        this.question = question;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShowHideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the parent only supplies layout params; addView attaches
        // afterwards, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.view_showhide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShowHideBinding bind(@NonNull View rootView) {
        // Each step assigns id before its lookup, so after a failed lookup id names the view that
        // is missing.
        int id;
        missingId:
        {
            id = R.id.answer;
            MathMlTextView answer = ViewBindings.findChildViewById(rootView, id);
            if (answer != null) {
                id = R.id.close_button;
                ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
                if (closeButton != null) {
                    id = R.id.parentCard;
                    CardView parentCard = ViewBindings.findChildViewById(rootView, id);
                    if (parentCard != null) {
                        id = R.id.question;
                        MathMlTextView question = ViewBindings.findChildViewById(rootView, id);
                        if (question != null) {
                            id = R.id.title;
                            MathMlTextView title = ViewBindings.findChildViewById(rootView, id);
                            if (title != null) {
                                // The RelativeLayout cast is the last step, so a wrong root type
                                // shows up as ClassCastException, not as a missing-id error.
                                return new ShowHideBinding((RelativeLayout) rootView, answer, closeButton, parentCard, question, title);
                            }
                        }
                    }
                }
            }
        }
        // Example: if answer and close_button are found but parentCard is missing, id stays at
        // R.id.parentCard and its resource name ends the message; question and title are never
        // checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
