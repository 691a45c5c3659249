/*
 * Binds the uca_element_item layout, whose LinearLayout root holds header, caption, source and
 * page-number texts, a thumbnail with its container, overlay and highlight views, and several
 * holder layouts. inflate builds the view detached and attaches it only when asked. bind walks
 * fourteen required child ids in a fixed order and either returns a binding with every field
 * non-null or throws with the first id not found. The root is kept twice, privately as rootLayout
 * and publicly as rootContainer, and both refer to the same LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

public final class UcaElementItemBinding implements ViewBinding {
    /**
     * Private root reference returned by getRoot(); it is the same object as rootContainer.
     */
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Public alias of the root, so callers can use it as a LinearLayout without calling getRoot().
     */
    @NonNull
    public final LinearLayout rootContainer;

    @NonNull
    public final MathMlTextView caption;

    @NonNull
    public final FrameLayout frameImageHolder;

    @NonNull
    public final FrameLayout frameSyleVikHolder;

    @NonNull
    public final MathMlTextView header1;

    @NonNull
    public final MathMlTextView header2;

    @NonNull
    public final ImageView ivInteractiveOverlay;

    @NonNull
    public final LinearLayout linearHeader;

    @NonNull
    public final MathMlTextView source;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final RelativeLayout thumbnailContainer;

    @NonNull
    public final MathMlTextView tvPageNumber;

    @NonNull
    public final LinearLayout ucaParent;

    @NonNull
    public final LinearLayout ucaView;

    @NonNull
    public final View viewHighlightImage;

    /**
     * Private; only bind calls it, passing the root twice, as rootLayout and rootContainer, plus
     * fourteen views it has checked for null.
     */
    private UcaElementItemBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout rootContainer,
            @NonNull MathMlTextView caption, @NonNull FrameLayout frameImageHolder,
            @NonNull FrameLayout frameSyleVikHolder, @NonNull MathMlTextView header1,
            @NonNull MathMlTextView header2, @NonNull ImageView ivInteractiveOverlay,
            @NonNull LinearLayout linearHeader, @NonNull MathMlTextView source,
            @NonNull ImageView thumbnail, @NonNull RelativeLayout thumbnailContainer,
            @NonNull MathMlTextView tvPageNumber, @NonNull LinearLayout ucaParent,
            @NonNull LinearLayout ucaView, @NonNull View viewHighlightImage) {
        this.rootLayout = rootLayout;
        this.rootContainer = rootContainer;
        this.caption = caption;
        this.frameImageHolder = frameImageHolder;
        this.frameSyleVikHolder = frameSyleVikHolder;
        this.header1 = header1;
        this.header2 = header2;
        this.ivInteractiveOverlay = ivInteractiveOverlay;
        this.linearHeader = linearHeader;
        this.source = source;
        this.thumbnail = thumbnail;
        this.thumbnailContainer = thumbnailContainer;
        this.tvPageNumber = tvPageNumber;
        this.ucaParent = ucaParent;
        this.ucaView = ucaView;
        this.viewHighlightImage = viewHighlightImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static UcaElementItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false lets a non-null parent provide layout params without attaching;
        // addView attaches afterwards, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.uca_element_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UcaElementItemBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after any null result the code following the block reports
        // that id.
        int id;
        missingId:
        {
            // Unlike the casts in the other bindings, this one runs before any lookup, so a root
            // that is not a LinearLayout throws ClassCastException at once, before any missing id
            // can be reported.
            LinearLayout rootContainer = (LinearLayout) rootView;
            id = R.id.caption;
            MathMlTextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption != null) {
                // The id name differs from the field: the view stored as frameImageHolder is
                // looked up as frameImageViewHolder.
                id = R.id.frameImageViewHolder;
                FrameLayout frameImageHolder = ViewBindings.findChildViewById(rootView, id);
                if (frameImageHolder != null) {
                    id = R.id.frameSyleVikHolder;
                    FrameLayout frameSyleVikHolder = ViewBindings.findChildViewById(rootView, id);
                    if (frameSyleVikHolder != null) {
                        id = R.id.header1;
                        MathMlTextView header1 = ViewBindings.findChildViewById(rootView, id);
                        if (header1 != null) {
                            id = R.id.header2;
                            MathMlTextView header2 = ViewBindings.findChildViewById(rootView, id);
                            if (header2 != null) {
                                // Ids in this layout mix underscore and camel-case styles, as with
                                // iv_interactive_overlay and tv_page_number, so copy each one
                                // exactly when adding or reordering lookups.
                                id = R.id.iv_interactive_overlay;
                                ImageView ivInteractiveOverlay = ViewBindings.findChildViewById(rootView, id);
                                if (ivInteractiveOverlay != null) {
                                    id = R.id.linearHeader;
                                    LinearLayout linearHeader = ViewBindings.findChildViewById(rootView, id);
                                    if (linearHeader != null) {
                                        id = R.id.source;
                                        MathMlTextView source = ViewBindings.findChildViewById(rootView, id);
                                        if (source != null) {
                                            id = R.id.thumbnail;
                                            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
                                            if (thumbnail != null) {
                                                id = R.id.thumbnailContainer;
                                                RelativeLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
                                                if (thumbnailContainer != null) {
                                                    id = R.id.tv_page_number;
                                                    MathMlTextView tvPageNumber = ViewBindings.findChildViewById(rootView, id);
                                                    if (tvPageNumber != null) {
                                                        id = R.id.ucaParent;
                                                        LinearLayout ucaParent = ViewBindings.findChildViewById(rootView, id);
                                                        if (ucaParent != null) {
                                                            id = R.id.ucaView;
                                                            LinearLayout ucaView = ViewBindings.findChildViewById(rootView, id);
                                                            if (ucaView != null) {
                                                                // viewHighlightImage is typed as plain View, so a
                                                                // view of any class under this id satisfies the
                                                                // lookup.
                                                                id = R.id.viewHighlightImage;
                                                                View viewHighlightImage = ViewBindings.findChildViewById(rootView, id);
                                                                if (viewHighlightImage != null) {
                                                                    // Reached only when all fourteen lookups succeed;
                                                                    // rootView is cast again here and matches the
                                                                    // rootContainer cast at the start of the block.
                                                                    return new UcaElementItemBinding((LinearLayout) rootView, rootContainer, caption, frameImageHolder, frameSyleVikHolder, header1, header2, ivInteractiveOverlay, linearHeader, source, thumbnail, thumbnailContainer, tvPageNumber, ucaParent, ucaView, viewHighlightImage);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if caption through thumbnailContainer exist but tv_page_number does not, id
        // holds R.id.tv_page_number and the message names it; ucaParent, ucaView and
        // viewHighlightImage are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
