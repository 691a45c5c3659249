/*
 * Binds the LinearLayout root of html_table to fifteen child references: toolbar, header, title
 * and label texts, content and row containers, an image frame with overlay, a WebView, an action
 * button, a highlight bar, and caption and credit texts. Both inflate overloads end in bind, which
 * looks the fifteen ids up one after another and stops at the first absent one. Because every
 * lookup is required, any view tree given to bind must contain all fifteen ids, the toolbar
 * included, even where a caller has no use for it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

/**
 * View references for R.layout.html_table: the HTML table row (HtmlTableView inflates it into itself) and the full-screen table (HtmlTableActivity, with its toolbar).
 */
public final class HtmlTableBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final MathMlTextView mathView;

    @NonNull
    public final LinearLayout rowContainer;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final MathMlTextView pageNumberView;

    @NonNull
    public final MathMlTextView tableTitle;

    @NonNull
    public final MathMlTextView tableLabel;

    @NonNull
    public final LinearLayout contentContainer;

    @NonNull
    public final FrameLayout frameImageViewHolder;

    @NonNull
    public final ImageView frameImageView;

    @NonNull
    public final FrameLayout overlayLayout;

    @NonNull
    public final WebView webView;

    @NonNull
    public final ImageView actionButton;

    @NonNull
    public final View highlightBar;

    @NonNull
    public final MathMlTextView caption;

    @NonNull
    public final MathMlTextView creditSourceLabel;

    /**
     * Private, so instances exist only through bind, which guarantees all sixteen references are
     * non-null.
     */
    private HtmlTableBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull MathMlTextView mathView, @NonNull LinearLayout rowContainer, @NonNull LinearLayout headerLayout, @NonNull MathMlTextView pageNumberView, @NonNull MathMlTextView tableTitle, @NonNull MathMlTextView tableLabel, @NonNull LinearLayout contentContainer, @NonNull FrameLayout frameImageViewHolder, @NonNull ImageView frameImageView, @NonNull FrameLayout overlayLayout, @NonNull WebView webView, @NonNull ImageView actionButton, @NonNull View highlightBar, @NonNull MathMlTextView caption, @NonNull MathMlTextView creditSourceLabel) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.mathView = mathView;
        this.rowContainer = rowContainer;
        this.headerLayout = headerLayout;
        this.pageNumberView = pageNumberView;
        this.tableTitle = tableTitle;
        this.tableLabel = tableLabel;
        this.contentContainer = contentContainer;
        this.frameImageViewHolder = frameImageViewHolder;
        this.frameImageView = frameImageView;
        this.overlayLayout = overlayLayout;
        this.webView = webView;
        this.actionButton = actionButton;
        this.highlightBar = highlightBar;
        this.caption = caption;
        this.creditSourceLabel = creditSourceLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HtmlTableBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's layout_ attributes are not turned into LayoutParams until a
        // container adopts the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HtmlTableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is kept out of the inflater call so that bind always gets the html_table root;
        // with attachToParent true and a null parent, addView throws before bind runs.
        View root = inflater.inflate(R.layout.html_table, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HtmlTableBinding bind(@NonNull View rootView) {
        // Reassigned before every lookup, so on an early exit it names exactly the child that
        // failed, never one checked earlier.
        int id;
        missingId:
        {
            // The toolbar is checked first; a tree lacking it fails here even if every other child
            // is present, and the message names only toolbar.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.mathView;
            // Each lookup is generic and the assignment casts: a child that carries this id but is
            // not a MathMlTextView throws ClassCastException rather than the missing-id exception.
            MathMlTextView mathView = ViewBindings.findChildViewById(rootView, id);
            if (mathView == null) {
                break missingId;
            }

            id = R.id.rowContainer;
            LinearLayout rowContainer = ViewBindings.findChildViewById(rootView, id);
            if (rowContainer == null) {
                break missingId;
            }

            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.pageNumberView;
            MathMlTextView pageNumberView = ViewBindings.findChildViewById(rootView, id);
            if (pageNumberView == null) {
                break missingId;
            }

            id = R.id.tableTitle;
            MathMlTextView tableTitle = ViewBindings.findChildViewById(rootView, id);
            if (tableTitle == null) {
                break missingId;
            }

            id = R.id.tableLabel;
            MathMlTextView tableLabel = ViewBindings.findChildViewById(rootView, id);
            if (tableLabel == null) {
                break missingId;
            }

            id = R.id.contentContainer;
            LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.frameImageViewHolder;
            FrameLayout frameImageViewHolder = ViewBindings.findChildViewById(rootView, id);
            if (frameImageViewHolder == null) {
                break missingId;
            }

            id = R.id.frameImageView;
            ImageView frameImageView = ViewBindings.findChildViewById(rootView, id);
            if (frameImageView == null) {
                break missingId;
            }

            id = R.id.overlayLayout;
            FrameLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
            if (overlayLayout == null) {
                break missingId;
            }

            id = R.id.webView;
            // The WebView must come from the inflated tree like every other child; a layout
            // without one cannot be bound at all.
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.actionButton;
            ImageView actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.highlightBar;
            // Typed as a plain View, so any view class with this id is accepted and only its
            // absence fails.
            View highlightBar = ViewBindings.findChildViewById(rootView, id);
            if (highlightBar == null) {
                break missingId;
            }

            id = R.id.caption;
            MathMlTextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            id = R.id.creditSourceLabel;
            MathMlTextView creditSourceLabel = ViewBindings.findChildViewById(rootView, id);
            if (creditSourceLabel == null) {
                break missingId;
            }

            // All fifteen checks passed at this point; the cast still fails with
            // ClassCastException if the root element is not a LinearLayout.
            return new HtmlTableBinding((LinearLayout) rootView, toolbar, mathView, rowContainer, headerLayout, pageNumberView, tableTitle, tableLabel, contentContainer, frameImageViewHolder, frameImageView, overlayLayout, webView, actionButton, highlightBar, caption, creditSourceLabel);
        }
        // Only the first missing child in lookup order is reported: if both caption and
        // creditSourceLabel are absent, the message names caption, and after that is fixed the
        // next bind names creditSourceLabel.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
