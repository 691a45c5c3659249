/*
 * Gives typed, final references to the views of the ada_view_glossarypopover layout, whose root is
 * a RelativeLayout. inflate creates the layout, attaches it only on request and calls bind. bind
 * finds eight children by id in a fixed order and throws a NullPointerException naming the first
 * one not found, so a built binding never holds a null child.
 */
package app.glossary.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dratetia.ada.glossary.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GlossaryPopoverBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final CardView card;

    public final Button closeButton;

    public final TextView definition;

    public final ImageView glossaryAudio;

    public final LinearLayout inlineImageContainer;

    /**
     * A child found under the id root_layout, distinct from rootView, which is the layout's own
     * root.
     */
    public final LinearLayout rootLayout;

    public final TextView title;

    public final FrameLayout titleContainer;

    private GlossaryPopoverBinding(RelativeLayout rootView, CardView card,
            Button closeButton, TextView definition,
            ImageView glossaryAudio, LinearLayout inlineImageContainer,
            LinearLayout rootLayout, TextView title,
            FrameLayout titleContainer) {
        this.rootView = rootView;
        this.card = card;
        this.closeButton = closeButton;
        this.definition = definition;
        this.glossaryAudio = glossaryAudio;
        this.inlineImageContainer = inlineImageContainer;
        this.rootLayout = rootLayout;
        this.title = title;
        this.titleContainer = titleContainer;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static GlossaryPopoverBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; the parent still supplies layout params, and the view is
        // added to it only when attachToParent is true.
        View root = inflater.inflate(R.layout.ada_view_glossarypopover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GlossaryPopoverBinding bind(View rootView) {
        // id holds the last looked-up view so a missing one can be reported by name.
        int id;
        // Leaving this labeled block by break means a lookup failed; id then still holds the id
        // searched last, which the code below reports.
        missingId: {
            id = R.id.card;
            // A view with the right id but another class fails this cast with ClassCastException
            // rather than the missing-view error.
            CardView card = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.closeButton;
            Button closeButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.definition;
            TextView definition = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (definition == null) {
                break missingId;
            }

            id = R.id.glossaryAudio;
            ImageView glossaryAudio = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (glossaryAudio == null) {
                break missingId;
            }

            id = R.id.inlineImageContainer;
            LinearLayout inlineImageContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (inlineImageContainer == null) {
                break missingId;
            }

            id = R.id.root_layout;
            LinearLayout rootLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (rootLayout == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.titleContainer;
            FrameLayout titleContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleContainer == null) {
                break missingId;
            }

            // The root is cast only here, after all eight lookups succeed, so a root of the wrong
            // type fails only once every child has been found.
            return new GlossaryPopoverBinding((RelativeLayout) rootView, card, closeButton,
                    definition, glossaryAudio, inlineImageContainer, rootLayout, title,
                    titleContainer);
        }
        // Reached only by a break; the int id is turned into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
