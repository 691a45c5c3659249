/*
 * Wraps the cite_view_dialogue layout, whose FrameLayout root contains a DialogueView plus four
 * icon and highlight views. inflate creates the layout and calls bind, adding the root to the
 * parent first when asked. bind resolves each child by id, starting with dialogue_view, and
 * constructs the binding only when none is null. Otherwise it throws a NullPointerException whose
 * message carries the resource name of the first missing id. The container field aliases the root
 * view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.view.DialogueView;

public final class CiteViewDialogueBinding implements ViewBinding {

  /**
   * The same view as container; getRoot returns it.
   */
  private final FrameLayout root;

  public final DialogueView dialogueView;

  public final RelativeLayout frameFlashcardIconContainer;

  public final FrameLayout noteIndicatorContainer;

  public final RelativeLayout relSocialPostIconContainer;

  public final View rootChildHighlight;

  /** The root view itself. */
  public final FrameLayout container;

  /**
   * Private: bind is the single path in, and it guarantees the child references are non-null.
   */
  private CiteViewDialogueBinding(
      FrameLayout root,
      DialogueView dialogueView,
      RelativeLayout frameFlashcardIconContainer,
      FrameLayout noteIndicatorContainer,
      RelativeLayout relSocialPostIconContainer,
      View rootChildHighlight,
      FrameLayout container) {
    this.root = root;
    this.dialogueView = dialogueView;
    this.frameFlashcardIconContainer = frameFlashcardIconContainer;
    this.noteIndicatorContainer = noteIndicatorContainer;
    this.relSocialPostIconContainer = relSocialPostIconContainer;
    this.rootChildHighlight = rootChildHighlight;
    this.container = container;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * The lookups run in a fixed order, and because id is overwritten before each one, a break
   * leaves it pointing at the failing view. If dialogue_view is absent, no other lookup runs and
   * the message names dialogue_view.
   */
  public static CiteViewDialogueBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.dialogue_view;
      DialogueView dialogueView = ViewBindings.findChildViewById(rootView, id);
      if (dialogueView == null) {
        break missingId;
      }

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

      // Cast again purely to fill container; it is the same object passed as root.
      FrameLayout container = (FrameLayout) rootView;

      return new CiteViewDialogueBinding(
          (FrameLayout) rootView,
          dialogueView,
          frameFlashcardIconContainer,
          noteIndicatorContainer,
          relSocialPostIconContainer,
          rootChildHighlight,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The id was resolved to a name just before this, so an id with no resource name fails there
    // instead of reaching this throw.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Always inflates unattached, then uses addView when attachToParent is true; bind runs in both
   * cases.
   */
  public static CiteViewDialogueBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cite_view_dialogue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
