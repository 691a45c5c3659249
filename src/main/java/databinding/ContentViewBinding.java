/*
 * Wraps the LinearLayout root of content_view with references to its toolbar and its ContentView
 * list. inflate creates the tree and delegates to bind, which checks the toolbar first and then
 * the list. The object is returned only when both are present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.view.ContentView;

/**
 * View references for R.layout.content_view, the Activity that shows a list of content elements (ContentViewActivity).
 */
public final class ContentViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ContentView recycler;

    private ContentViewBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ContentView recycler) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.recycler = recycler;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentViewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes are not turned into LayoutParams
        // until the view is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false means the inflater returns the root rather than the parent. When
        // attachToParent is true the view is added below, and parent must then be non-null.
        View root = inflater.inflate(R.layout.content_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentViewBinding bind(@NonNull View rootView) {
        // Set before each lookup, so when the labeled block is left early it names the child that
        // was not found.
        int id;
        missingId:
        {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.recycler;
            ContentView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            // Reached only when both lookups succeeded; a root that is not a LinearLayout throws
            // ClassCastException here.
            return new ContentViewBinding((LinearLayout) rootView, toolbar, recycler);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The resource name has the form package:id/name, for example package:id/recycler when the
        // list is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
