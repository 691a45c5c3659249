/*
 * Gives typed access to the view_new_playlist_item_undo_delete layout, whose root is a
 * FrameLayout. inflate builds the tree and calls bind, which finds the container and the two text
 * views by id, takes the root itself as rootFrame, and passes all of them to the private
 * constructor. A missing id ends binding with a NullPointerException naming it.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

/**
 * 视图封装类
 */
public final class PlaylistItemUndoDeleteBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final android.widget.FrameLayout rootView;

  @androidx.annotation.NonNull
  public final android.widget.LinearLayout removeAndUndoContainer;

  @androidx.annotation.NonNull
  public final android.widget.TextView removeFromQueue;

  /**
   * Always the same FrameLayout as the root returned by getRoot, since bind fills it from the root
   * rather than by id.
   */
  @androidx.annotation.NonNull
  public final android.widget.FrameLayout rootFrame;

  @androidx.annotation.NonNull
  public final android.widget.TextView undoDelete;

  private PlaylistItemUndoDeleteBinding(@androidx.annotation.NonNull android.widget.FrameLayout rootView,
      @androidx.annotation.NonNull android.widget.LinearLayout removeAndUndoContainer,
      @androidx.annotation.NonNull android.widget.TextView removeFromQueue,
      @androidx.annotation.NonNull android.widget.FrameLayout rootFrame,
      @androidx.annotation.NonNull android.widget.TextView undoDelete) {
    this.rootView = rootView;
    this.removeAndUndoContainer = removeAndUndoContainer;
    this.removeFromQueue = removeFromQueue;
    this.rootFrame = rootFrame;
    this.undoDelete = undoDelete;
  }

  @Override
  @androidx.annotation.NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it; the
   * inflater only uses parent here to build the root's layout params.
   */
  @androidx.annotation.NonNull
  public static PlaylistItemUndoDeleteBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_new_playlist_item_undo_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing tree, such as a recycled item view, without re-inflating it. The root must
   * be a FrameLayout.
   */
  @androidx.annotation.NonNull
  public static PlaylistItemUndoDeleteBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.removeAndUndoContainer;
      android.widget.LinearLayout removeAndUndoContainer = ViewBindings.findChildViewById(rootView, id);
      if (removeAndUndoContainer == null) {
        break missingId;
      }

      id = R.id.removeFromQueue;
      android.widget.TextView removeFromQueue = ViewBindings.findChildViewById(rootView, id);
      if (removeFromQueue == null) {
        break missingId;
      }

      // No id is checked for rootFrame, so it can never be reported missing. A non-FrameLayout
      // root throws ClassCastException here after the first two lookups pass.
      android.widget.FrameLayout rootFrame = (android.widget.FrameLayout) rootView;

      id = R.id.undoDelete;
      android.widget.TextView undoDelete = ViewBindings.findChildViewById(rootView, id);
      if (undoDelete == null) {
        break missingId;
      }

      // removeFromQueue and undoDelete are both TextViews, so swapping them in this call would
      // compile but bind each to the other's field.
      return new PlaylistItemUndoDeleteBinding((android.widget.FrameLayout) rootView,
          removeAndUndoContainer, removeFromQueue, rootFrame, undoDelete);
    }
    // Converts the id left by the break into its resource name, then throws with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
