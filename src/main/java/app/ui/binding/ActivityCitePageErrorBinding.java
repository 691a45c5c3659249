/*
 * Gives one object with a typed field for each required child of the activity_cite_page_error
 * layout. inflate reads the layout without attaching it, adds it to the parent when asked, and
 * passes the root to bind. bind looks up each child by ID in a fixed order and builds the binding
 * only when every lookup succeeds. A failed lookup leaves the labeled block and ends in a
 * NullPointerException that names that ID, so a caller never gets a binding with a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.altair.sdk.R;

/**
 * View references for R.layout.activity_cite_page_error (the page source viewer with its unclosed
 * tags). All children must exist under a LinearLayout root.
 */
public final class ActivityCitePageErrorBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same view bind received, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView contentView;

    @NonNull
    public final ImageView moveBackwardButton;

    @NonNull
    public final ImageView moveForwardButton;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView unclosedTagsLabel;

    /**
     * Private, so bind is the only way in, and its checks make sure each argument is non-null.
     */
    private ActivityCitePageErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView contentView,
            @NonNull ImageView moveBackwardButton, @NonNull ImageView moveForwardButton,
            @NonNull ProgressBar progressBar, @NonNull ScrollView scrollView,
            @NonNull Toolbar toolbar, @NonNull TextView unclosedTagsLabel) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.moveBackwardButton = moveBackwardButton;
        this.moveForwardButton = moveForwardButton;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.unclosedTagsLabel = unclosedTagsLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCitePageErrorBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and no attaching, so the root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCitePageErrorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root, which bind needs; adding it
        // to the parent is a separate step below.
        View root = inflater.inflate(R.layout.activity_cite_page_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCitePageErrorBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up, so the code after the block can name the one that failed.
        int id;
        missingId:
        {
            // Lookups run in alphabetical order of the ID names. When several views are missing,
            // only the first in this order is reported, so progressBar is named before toolbar.
            id = R.id.contentView;
            TextView contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) break missingId;
            // The field moveBackwardButton is filled from the ID imgMoveBackwardToUnclosedTags,
            // and the forward button follows the same pattern.
            id = R.id.imgMoveBackwardToUnclosedTags;
            ImageView moveBackwardButton = ViewBindings.findChildViewById(rootView, id);
            if (moveBackwardButton == null) break missingId;
            id = R.id.imgMoveForwardToUnclosedTags;
            ImageView moveForwardButton = ViewBindings.findChildViewById(rootView, id);
            if (moveForwardButton == null) break missingId;
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) break missingId;
            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) break missingId;
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) break missingId;
            id = R.id.unclosedTagsLabel;
            TextView unclosedTagsLabel = ViewBindings.findChildViewById(rootView, id);
            if (unclosedTagsLabel == null) break missingId;
            // The root is cast only here, after all lookups. A root that is not a LinearLayout but
            // has every child throws ClassCastException instead of the missing-view exception.
            return new ActivityCitePageErrorBinding((LinearLayout) rootView, contentView,
                    moveBackwardButton, moveForwardButton, progressBar, scrollView, toolbar,
                    unclosedTagsLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
