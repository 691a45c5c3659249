/*
 * Wraps the view_sticky_header layout, whose root is itself the header TextView, so bind needs no
 * child lookup.
 */
package app.glossary.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.ada.glossary.R;

import androidx.viewbinding.ViewBinding;

public final class StickyHeaderBinding implements ViewBinding {
    private final TextView rootView;

    public final TextView headerText;

    private StickyHeaderBinding(TextView rootView, TextView headerText) {
        this.rootView = rootView;
        this.headerText = headerText;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static StickyHeaderBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_sticky_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static StickyHeaderBinding bind(View rootView) {
        // Without this check a null root would pass both casts, since casting null succeeds, and
        // yield a binding holding nulls.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // headerText and rootView are the same object; a root of another view type throws
        // ClassCastException.
        TextView headerText = (TextView) rootView;

        return new StickyHeaderBinding((TextView) rootView, headerText);
    }
}
