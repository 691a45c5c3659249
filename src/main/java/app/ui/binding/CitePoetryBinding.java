/*
 * Holds typed references to the views of the cite_poetry_parent layout, whose root is a
 * FrameLayout. inflate builds the layout, optionally adds it to a parent, then passes the root to
 * bind. bind looks up five required children by id and constructs the binding only when every one
 * is found. The first child that is missing stops the lookup and raises a NullPointerException
 * naming that id's resource name. getRoot and the container field both return the same root view.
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
import com.dratetia.altair.sdk.view.PoetryView;

public final class CitePoetryBinding implements ViewBinding {

  /**
   * Returned by getRoot; it is the same object that container holds.
   */
  private final FrameLayout root;

  public final RelativeLayout frameFlashcardIconContainer;

  public final FrameLayout noteIndicatorContainer;

  public final PoetryView poetryView;

  public final RelativeLayout relSocialPostIconContainer;

  public final View rootChildHighlight;

  /** The root view itself. */
  public final FrameLayout container;

  /**
   * Private, so instances come only from bind, which checks each child for null before calling it.
   */
  private CitePoetryBinding(
      FrameLayout root,
      RelativeLayout frameFlashcardIconContainer,
      FrameLayout noteIndicatorContainer,
      PoetryView poetryView,
      RelativeLayout relSocialPostIconContainer,
      View rootChildHighlight,
      FrameLayout container) {
    this.root = root;
    this.frameFlashcardIconContainer = frameFlashcardIconContainer;
    this.noteIndicatorContainer = noteIndicatorContainer;
    this.poetryView = poetryView;
    this.relSocialPostIconContainer = relSocialPostIconContainer;
    this.rootChildHighlight = rootChildHighlight;
    this.container = container;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Each child is found among the descendants of rootView, in declaration order. id is set before
   * every lookup, so after a break it still holds the id that failed. A root that is not a
   * FrameLayout passes every lookup and then fails the cast with a ClassCastException.
   */
  public static CitePoetryBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A break jumps past the return to the throw below, so reaching the end of the block means all
    // five children were found.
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

      id = R.id.poetryView;
      PoetryView poetryView = ViewBindings.findChildViewById(rootView, id);
      if (poetryView == null) {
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

      // This is the same root cast a second time, so container and root end up as one view.
      FrameLayout container = (FrameLayout) rootView;

      return new CitePoetryBinding(
          (FrameLayout) rootView,
          frameFlashcardIconContainer,
          noteIndicatorContainer,
          poetryView,
          relSocialPostIconContainer,
          rootChildHighlight,
          container);
    }
    // Turns the numeric id into its full resource name for the message, so the error reads as a
    // layout id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The inflater is always given false, so the parent only supplies layout params. Attaching is
   * done by addView when attachToParent is true, which then needs a non-null parent.
   */
  public static CitePoetryBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cite_poetry_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
