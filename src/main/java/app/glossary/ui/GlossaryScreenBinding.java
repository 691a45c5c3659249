/*
 * Gives typed, final references to the views of the ada_glossary_screen layout: a
 * PinnedHeaderListView, two TextViews and the RelativeLayout root. inflate creates the layout,
 * attaches it only on request and calls bind, which looks up the three children by id and throws a
 * NullPointerException naming the first one not found.
 */
package app.glossary.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.ada.glossary.R;

import lb.library.PinnedHeaderListView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GlossaryScreenBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final PinnedHeaderListView glossaryList;

    /**
     * The same object as rootView, taken from the root itself rather than by id lookup.
     */
    public final RelativeLayout glossaryContainer;

    public final TextView glossaryTitle;

    public final TextView status;

    private GlossaryScreenBinding(RelativeLayout rootView,
            PinnedHeaderListView glossaryList,
            RelativeLayout glossaryContainer, TextView glossaryTitle,
            TextView status) {
        this.rootView = rootView;
        this.glossaryList = glossaryList;
        this.glossaryContainer = glossaryContainer;
        this.glossaryTitle = glossaryTitle;
        this.status = status;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static GlossaryScreenBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Attach is false here, so the addView below is the only attach; a null parent with
        // attachToParent true throws there.
        View root = inflater.inflate(R.layout.ada_glossary_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GlossaryScreenBinding bind(View rootView) {
        // id holds the last looked-up view so a missing one can be reported by name.
        int id;
        missingId: {
            id = R.id.glossaryList;
            PinnedHeaderListView glossaryList = (PinnedHeaderListView) ViewBindings.findChildViewById(rootView, id);
            if (glossaryList == null) {
                break missingId;
            }

            // Cast, not looked up: a root of another type throws ClassCastException before
            // glossaryTitle and status are searched.
            RelativeLayout glossaryContainer = (RelativeLayout) rootView;

            id = R.id.glossaryTitle;
            TextView glossaryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (glossaryTitle == null) {
                break missingId;
            }

            id = R.id.status;
            TextView status = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }

            return new GlossaryScreenBinding((RelativeLayout) rootView, glossaryList,
                    glossaryContainer, glossaryTitle, status);
        }
        // Reached only by a break; id holds the lookup that failed, for example status when the
        // list and title were both found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
