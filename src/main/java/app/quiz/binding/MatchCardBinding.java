/*
 * Holds typed references to the views of the match card layout so callers skip repeated id
 * lookups. inflate builds the layout detached, adds it to the parent only when asked, then hands
 * it to bind. bind looks up six required child views in a fixed order and throws with the resource
 * name of the first one it cannot find. Once a binding exists, all of its references are final and
 * non-null.
 */
package app.quiz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.dratetia.aquila.common.ui.widget.image.PlaceholderImageView;
import com.dratetia.aquila.quiz.R;

/**
 * View references for R.layout.view_belvivio_match_card, rooted at a MaterialCardView.
 */
public final class MatchCardBinding implements ViewBinding {
    /**
     * Root of the bound hierarchy, reachable only through getRoot().
     */
    @NonNull
    private final MaterialCardView rootCard;

    @NonNull
    public final MaterialTextView definition;

    @NonNull
    public final ScrollView definitionContainer;

    @NonNull
    public final PlaceholderImageView hero;

    @NonNull
    public final MaterialCardView termCard;

    @NonNull
    public final MaterialTextView term;

    /** The card's content (term, definition and image); faded with the overlay on a match. */
    @NonNull
    public final View cardContent;

    /** A plain layer over the content, faded in and out when a pair is matched. */
    @NonNull
    public final View cardOverlay;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private MatchCardBinding(@NonNull MaterialCardView rootCard,
            @NonNull MaterialTextView definition, @NonNull ScrollView definitionContainer,
            @NonNull PlaceholderImageView hero, @NonNull MaterialCardView termCard,
            @NonNull MaterialTextView term, @NonNull View cardContent, @NonNull View cardOverlay) {
        this.rootCard = rootCard;
        this.definition = definition;
        this.definitionContainer = definitionContainer;
        this.hero = hero;
        this.termCard = termCard;
        this.term = term;
        this.cardContent = cardContent;
        this.cardOverlay = cardOverlay;
    }

    /**
     * Narrows the ViewBinding return type to MaterialCardView so callers need no cast.
     */
    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootCard;
    }

    @NonNull
    public static MatchCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, a non-null parent only supplies layout params; addView does the
        // attaching, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.view_belvivio_match_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MatchCardBinding bind(@NonNull View rootView) {
        // Assigned before each lookup, so when a lookup returns null the nested ifs fall through
        // to the throw with id still naming that view.
        int id;
        missingId:
        {
            id = R.id.definition;
            // ViewBindings.findChildViewById returns null when no child has the id, and that null
            // is what each check below tests.
            MaterialTextView definition = ViewBindings.findChildViewById(rootView, id);
            if (definition != null) {
                id = R.id.definition_container;
                ScrollView definitionContainer = ViewBindings.findChildViewById(rootView, id);
                if (definitionContainer != null) {
                    id = R.id.hero;
                    PlaceholderImageView hero = ViewBindings.findChildViewById(rootView, id);
                    if (hero != null) {
                        // The cast runs only after definition, its container and hero are found,
                        // so a root that is not a MaterialCardView throws ClassCastException here
                        // rather than the missing-id error.
                        MaterialCardView rootCard = (MaterialCardView) rootView;
                        id = R.id.term;
                        MaterialTextView term = ViewBindings.findChildViewById(rootView, id);
                        if (term != null) {
                            id = R.id.card_content;
                            View cardContent = ViewBindings.findChildViewById(rootView, id);
                            if (cardContent != null) {
                                id = R.id.card_overlay;
                                View cardOverlay = ViewBindings.findChildViewById(rootView, id);
                                if (cardOverlay != null) {
                                    // rootCard fills both the root slot and the termCard slot, so
                                    // getRoot() and termCard return the same view.
                                    return new MatchCardBinding(rootCard, definition, definitionContainer, hero, rootCard, term,
                                            cardContent, cardOverlay);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if hero is absent, id is still R.id.hero, so the message ends with that id's
        // full resource name in package:type/entry form, and later ids are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
