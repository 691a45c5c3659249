/*
 * Binds the cite_view_html_table layout. inflate reads it without attaching, adds it to the parent
 * when asked, and hands the root to bind. bind looks up the table view and the two icon containers
 * by ID and returns a binding only when all three exist. Otherwise it throws a
 * NullPointerException naming the first ID that was not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.view.HtmlTableView;

/**
 * View references for R.layout.cite_view_html_table, the content row of an HTML table (HtmlTableViewHolder).
 */
public final class HtmlTableBinding implements ViewBinding {
    /**
     * The root must be a FrameLayout; getRoot returns it.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final HtmlTableView htmlTableView;

    @NonNull
    public final RelativeLayout frameFlashcardIconContainer;

    @NonNull
    public final RelativeLayout relSocialPostIconContainer;

    private HtmlTableBinding(@NonNull FrameLayout rootView, @NonNull HtmlTableView htmlTableView, @NonNull RelativeLayout frameFlashcardIconContainer, @NonNull RelativeLayout relSocialPostIconContainer) {
        this.rootView = rootView;
        this.htmlTableView = htmlTableView;
        this.frameFlashcardIconContainer = frameFlashcardIconContainer;
        this.relSocialPostIconContainer = relSocialPostIconContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HtmlTableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.cite_view_html_table, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HtmlTableBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups follow this order, not alphabetical order. If the table view and an icon
            // container are both missing, htmlTableView is the ID reported.
            id = R.id.htmlTableView;
            HtmlTableView htmlTableView = ViewBindings.findChildViewById(rootView, id);
            if (htmlTableView == null) {
                break missingId;
            }

            id = R.id.frameFlashcardIconContainer;
            RelativeLayout frameFlashcardIconContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameFlashcardIconContainer == null) {
                break missingId;
            }

            id = R.id.relSocialPostIconContainer;
            RelativeLayout relSocialPostIconContainer = ViewBindings.findChildViewById(rootView, id);
            if (relSocialPostIconContainer == null) {
                break missingId;
            }

            // The cast to FrameLayout comes after the lookups, so a root of another type that has
            // all three children fails here with ClassCastException.
            return new HtmlTableBinding((FrameLayout) rootView, htmlTableView, frameFlashcardIconContainer, relSocialPostIconContainer);
        }
        // Reached only through a break, with id still holding the lookup that failed;
        // getResourceName gives its full package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
