/*
 * Exposes the views of the cite_summary_placeholder layout under a FrameLayout root. inflate
 * creates the layout and optionally attaches it, and bind does the id lookups. bind checks five
 * required children in a fixed order: the flashcard icon container, the note indicator, the
 * social-post icon container, the highlight view and the summary image. It builds the binding only
 * if all are present; otherwise it throws a NullPointerException carrying the resource name of the
 * first missing id. The container field is the root again, so it and getRoot refer to one view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.altair.sdk.R;

public final class CiteSummaryPlaceholderBinding implements ViewBinding {

  /**
   * Shared with container; both are set from the same rootView in bind.
   */
  private final FrameLayout root;

  public final RelativeLayout frameFlashcardIconContainer;

  public final FrameLayout noteIndicatorContainer;

  public final RelativeLayout relSocialPostIconContainer;

  public final View rootChildHighlight;

  public final ImageView summaryImage;

  /** The root view itself. */
  public final FrameLayout container;

  /**
   * Only bind calls this, after every child reference has passed a null check.
   */
  private CiteSummaryPlaceholderBinding(
      FrameLayout root,
      RelativeLayout frameFlashcardIconContainer,
      FrameLayout noteIndicatorContainer,
      RelativeLayout relSocialPostIconContainer,
      View rootChildHighlight,
      ImageView summaryImage,
      FrameLayout container) {
    this.root = root;
    this.frameFlashcardIconContainer = frameFlashcardIconContainer;
    this.noteIndicatorContainer = noteIndicatorContainer;
    this.relSocialPostIconContainer = relSocialPostIconContainer;
    this.rootChildHighlight = rootChildHighlight;
    this.summaryImage = summaryImage;
    this.container = container;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * The id variable is shared across steps and is updated before each lookup, so the thrown
   * message always reflects the failed step. For example, if only summary_image is absent, the
   * first four lookups succeed and the error names summary_image.
   */
  public static CiteSummaryPlaceholderBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.frameFlashcardIconContainer;
      RelativeLayout frameFlashcardIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameFlashcardIconContainer == null) {
        break missingId;
      }

      id = R.id.note_indicator_container;
      FrameLayout noteIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.relSocialPostIconContainer;
      RelativeLayout relSocialPostIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (relSocialPostIconContainer == null) {
        break missingId;
      }

      id = R.id.root_child_highlight;
      View rootChildHighlight = ViewBindings.findChildViewById(rootView, id);
      if (rootChildHighlight == null) {
        break missingId;
      }

      // The last lookup: it is reported only when the four views before it all exist.
      id = R.id.summary_image;
      ImageView summaryImage = ViewBindings.findChildViewById(rootView, id);
      if (summaryImage == null) {
        break missingId;
      }

      // The cast is unchecked, so a root that is not a FrameLayout ends in a ClassCastException
      // here, after all lookups have succeeded.
      FrameLayout container = (FrameLayout) rootView;

      return new CiteSummaryPlaceholderBinding(
          (FrameLayout) rootView,
          frameFlashcardIconContainer,
          noteIndicatorContainer,
          relSocialPostIconContainer,
          rootChildHighlight,
          summaryImage,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not an IllegalStateException, is what callers of bind see for a
    // layout that lacks a required id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent is read only when attachToParent is true; with false the root is returned detached.
   */
  public static CiteSummaryPlaceholderBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cite_summary_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
