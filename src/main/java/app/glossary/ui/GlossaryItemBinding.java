/*
 * Gives typed, final references to the views of the ada_glossary_item layout so callers avoid
 * repeated lookups. inflate builds the layout without attaching it, adds it to the parent only on
 * request, then hands the root to bind. bind looks up each required child by id in a fixed order
 * and either builds the binding through the private constructor or throws a NullPointerException
 * naming the first id that was not found.
 */
package app.glossary.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.ada.glossary.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GlossaryItemBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final FrameLayout frameHeader;

    public final ImageView glossaryAudio;

    public final TextView glossaryContent;

    public final View glossaryDividerView;

    /**
     * The same object as rootView, exposed as a field; bind takes it from the root itself rather
     * than looking it up.
     */
    public final RelativeLayout glossaryItemRoot;

    public final TextView glossaryTitle;

    public final FrameLayout glossaryTitleContainer;

    public final TextView headerTitle;

    public final LinearLayout inlineImageContainer;

    /**
     * Private, so bind is the only way to get an instance, and every looked-up child it receives
     * is non-null.
     */
    private GlossaryItemBinding(RelativeLayout rootView, FrameLayout frameHeader,
            ImageView glossaryAudio, TextView glossaryContent,
            View glossaryDividerView, RelativeLayout glossaryItemRoot,
            TextView glossaryTitle, FrameLayout glossaryTitleContainer,
            TextView headerTitle, LinearLayout inlineImageContainer) {
        this.rootView = rootView;
        this.frameHeader = frameHeader;
        this.glossaryAudio = glossaryAudio;
        this.glossaryContent = glossaryContent;
        this.glossaryDividerView = glossaryDividerView;
        this.glossaryItemRoot = glossaryItemRoot;
        this.glossaryTitle = glossaryTitle;
        this.glossaryTitleContainer = glossaryTitleContainer;
        this.headerTitle = headerTitle;
        this.inlineImageContainer = inlineImageContainer;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static GlossaryItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the inflater give the root the parent's layout
        // params without adding it; attachToParent true with a null parent fails at addView with a
        // NullPointerException.
        View root = inflater.inflate(R.layout.ada_glossary_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GlossaryItemBinding bind(View rootView) {
        // id holds the last looked-up view so a missing one can be reported by name.
        int id;
        // Each failed lookup breaks out of this labeled block to the error path below; only a
        // complete set of views reaches the return inside it.
        missingId: {
            id = R.id.frameHeader;
            // Order decides the report: if both glossaryAudio and glossaryTitle are absent, the
            // message names glossaryAudio because the block is left at the first null.
            FrameLayout frameHeader = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameHeader == null) {
                break missingId;
            }

            id = R.id.glossaryAudio;
            ImageView glossaryAudio = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (glossaryAudio == null) {
                break missingId;
            }

            id = R.id.glossaryContent;
            TextView glossaryContent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (glossaryContent == null) {
                break missingId;
            }

            id = R.id.glossaryDividerView;
            View glossaryDividerView = ViewBindings.findChildViewById(rootView, id);
            if (glossaryDividerView == null) {
                break missingId;
            }

            // The root is cast, not looked up, so a root that is not a RelativeLayout throws
            // ClassCastException rather than the missing-view error.
            RelativeLayout glossaryItemRoot = (RelativeLayout) rootView;

            id = R.id.glossaryTitle;
            TextView glossaryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (glossaryTitle == null) {
                break missingId;
            }

            id = R.id.glossaryTitleContainer;
            FrameLayout glossaryTitleContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (glossaryTitleContainer == null) {
                break missingId;
            }

            // The layout id is header_title even though the field is headerTitle.
            id = R.id.header_title;
            TextView headerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headerTitle == null) {
                break missingId;
            }

            id = R.id.inlineImageContainer;
            LinearLayout inlineImageContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (inlineImageContainer == null) {
                break missingId;
            }

            return new GlossaryItemBinding((RelativeLayout) rootView, frameHeader, glossaryAudio,
                    glossaryContent, glossaryDividerView, glossaryItemRoot, glossaryTitle,
                    glossaryTitleContainer, headerTitle, inlineImageContainer);
        }
        // getResourceName turns the int id into its full resource name, so the message reads as a
        // name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
