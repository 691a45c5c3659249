/*
 * Maps the graph_row_item layout, whose root is a LinearLayout, to eleven typed child references
 * covering captions, image holders, a thumbnail, an overlay, a page number and a highlight view.
 * inflate builds the layout, optionally adds it to the parent, and hands the root to bind. bind
 * checks each child id in turn and builds the binding only when all eleven resolve. The first
 * missing one produces a NullPointerException naming its resource. Unlike several sibling
 * bindings, this one has no separate container field; the root is reachable only through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

public final class GraphRowItemBinding implements ViewBinding {

  /**
   * Only getRoot exposes this; parentLayout below is a separately looked-up descendant, not this
   * root.
   */
  private final LinearLayout root;

  public final MathMlTextView caption;

  public final FrameLayout frameImageViewHolder;

  public final FrameLayout frameSyleVikHolder;

  public final LinearLayout headerContainer;

  /**
   * Filled from the id iv_interactive_overlay, so an error for this view names that id rather than
   * the field name.
   */
  public final ImageView interactiveOverlayImage;

  public final LinearLayout parentLayout;

  public final MathMlTextView source;

  public final RelativeLayout thumbnailContainer;

  public final ImageView thumbnailImage;

  /**
   * Filled from tv_page_number; the field name drops the prefix.
   */
  public final MathMlTextView pageNumber;

  /**
   * Filled from viewHighlightImage; as with the other renamed fields, the id is what appears in an
   * error.
   */
  public final View highlightImage;

  /**
   * Parameter order matches the field order, and bind passes its locals in the same order;
   * reordering one side alone would silently swap same-typed views such as caption, source and
   * pageNumber.
   */
  private GraphRowItemBinding(
      LinearLayout root,
      MathMlTextView caption,
      FrameLayout frameImageViewHolder,
      FrameLayout frameSyleVikHolder,
      LinearLayout headerContainer,
      ImageView interactiveOverlayImage,
      LinearLayout parentLayout,
      MathMlTextView source,
      RelativeLayout thumbnailContainer,
      ImageView thumbnailImage,
      MathMlTextView pageNumber,
      View highlightImage) {
    this.root = root;
    this.caption = caption;
    this.frameImageViewHolder = frameImageViewHolder;
    this.frameSyleVikHolder = frameSyleVikHolder;
    this.headerContainer = headerContainer;
    this.interactiveOverlayImage = interactiveOverlayImage;
    this.parentLayout = parentLayout;
    this.source = source;
    this.thumbnailContainer = thumbnailContainer;
    this.thumbnailImage = thumbnailImage;
    this.pageNumber = pageNumber;
    this.highlightImage = highlightImage;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Runs eleven lookups in a row, each resetting id before the search. For example, if caption and
   * source both exist but headerContainer does not, the lookups stop at the fourth step and the
   * message names headerContainer. Lookups search only beneath rootView, so the root itself never
   * satisfies any of these ids.
   */
  public static GraphRowItemBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.caption;
      MathMlTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.frameImageViewHolder;
      FrameLayout frameImageViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (frameImageViewHolder == null) {
        break missingId;
      }

      id = R.id.frameSyleVikHolder;
      FrameLayout frameSyleVikHolder = ViewBindings.findChildViewById(rootView, id);
      if (frameSyleVikHolder == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.iv_interactive_overlay;
      ImageView interactiveOverlayImage = ViewBindings.findChildViewById(rootView, id);
      if (interactiveOverlayImage == null) {
        break missingId;
      }

      // Matched by id among the descendants, so this is an inner LinearLayout and not the root
      // passed in.
      id = R.id.parentLayout;
      LinearLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.source;
      MathMlTextView source = ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      id = R.id.thumbnailContainer;
      RelativeLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.tv_page_number;
      MathMlTextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.viewHighlightImage;
      View highlightImage = ViewBindings.findChildViewById(rootView, id);
      if (highlightImage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, so a root of another type fails only once
      // every child has been found.
      return new GraphRowItemBinding(
          (LinearLayout) rootView,
          caption,
          frameImageViewHolder,
          frameSyleVikHolder,
          headerContainer,
          interactiveOverlayImage,
          parentLayout,
          source,
          thumbnailContainer,
          thumbnailImage,
          pageNumber,
          highlightImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Every child is required; no view in this layout is treated as optional.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent is touched only when attachToParent is true, so a null parent is accepted in the
   * detached case.
   */
  public static GraphRowItemBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.graph_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
