/*
 * Gives typed, final references to the views of the ada_glossary_screen_v2 layout: a RecyclerView
 * list, a RecyclerviewFastScroller, title and status TextViews, and the RelativeLayout root.
 * inflate creates the layout, attaches it only on request and hands it to bind. bind finds the
 * four children by id and throws a NullPointerException naming the first id not found, so a built
 * binding never holds a null child.
 */
package app.glossary.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.ada.glossary.R;
import com.dratetia.ada.glossary.widget.viewutil.RecyclerviewFastScroller;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GlossaryScreenV2Binding implements ViewBinding {
    private final RelativeLayout rootView;

    public final RecyclerviewFastScroller fastscroller;

    /**
     * The same object as rootView; bind casts the root instead of looking this view up.
     */
    public final RelativeLayout glossaryContainer;

    public final TextView glossaryTitle;

    public final RecyclerView rvGlossaryList;

    public final TextView status;

    private GlossaryScreenV2Binding(RelativeLayout rootView,
            RecyclerviewFastScroller fastscroller,
            RelativeLayout glossaryContainer, TextView glossaryTitle,
            RecyclerView rvGlossaryList, TextView status) {
        this.rootView = rootView;
        this.fastscroller = fastscroller;
        this.glossaryContainer = glossaryContainer;
        this.glossaryTitle = glossaryTitle;
        this.rvGlossaryList = rvGlossaryList;
        this.status = status;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static GlossaryScreenV2Binding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching. The addView below happens before bind checks the children,
        // so a failing bind leaves the view already added to parent.
        View root = inflater.inflate(R.layout.ada_glossary_screen_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GlossaryScreenV2Binding bind(View rootView) {
        // id holds the last looked-up view so a missing one can be reported by name.
        int id;
        missingId: {
            // The fast scroller is looked up first, so its id is the one reported when it is
            // absent, whatever else is also absent.
            id = R.id.fastscroller;
            RecyclerviewFastScroller fastscroller = (RecyclerviewFastScroller) ViewBindings.findChildViewById(rootView, id);
            if (fastscroller == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout throws ClassCastException here, after the fast
            // scroller lookup but before the others.
            RelativeLayout glossaryContainer = (RelativeLayout) rootView;

            id = R.id.glossaryTitle;
            TextView glossaryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (glossaryTitle == null) {
                break missingId;
            }

            id = R.id.rvGlossaryList;
            RecyclerView rvGlossaryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvGlossaryList == null) {
                break missingId;
            }

            id = R.id.status;
            TextView status = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }

            return new GlossaryScreenV2Binding((RelativeLayout) rootView, fastscroller,
                    glossaryContainer, glossaryTitle, rvGlossaryList, status);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
