/*
 * Holds typed references to the views of one audio playlist row, whose root is a FrameLayout
 * rather than the CardView used by the other two bindings here. inflate produces the row and binds
 * it, and bind can also wrap a row inflated elsewhere. bind checks each required child in order
 * and throws, naming the first missing id, before the private constructor stores them in final
 * fields.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class AudioPlaylistItemBinding implements ViewBinding {
  /**
   * Same FrameLayout as the public root field; getRoot returns this one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout deleteContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView dueDate;

  @NonNull
  public final FrameLayout iconContainer;

  @NonNull
  public final ImageView navigate;

  @NonNull
  public final FrameLayout playlistItemContainer;

  @NonNull
  public final ImageView pulseAnimation;

  @NonNull
  public final TextView removeFromQueue;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView trackTitle;

  @NonNull
  public final ImageView unlistenedMarker;

  private AudioPlaylistItemBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout deleteContainer, @NonNull View divider, @NonNull TextView dueDate,
      @NonNull FrameLayout iconContainer, @NonNull ImageView navigate,
      @NonNull FrameLayout playlistItemContainer, @NonNull ImageView pulseAnimation,
      @NonNull TextView removeFromQueue, @NonNull FrameLayout root, @NonNull TextView trackTitle,
      @NonNull ImageView unlistenedMarker) {
    this.rootView = rootView;
    this.deleteContainer = deleteContainer;
    this.divider = divider;
    this.dueDate = dueDate;
    this.iconContainer = iconContainer;
    this.navigate = navigate;
    this.playlistItemContainer = playlistItemContainer;
    this.pulseAnimation = pulseAnimation;
    this.removeFromQueue = removeFromQueue;
    this.root = root;
    this.trackTitle = trackTitle;
    this.unlistenedMarker = unlistenedMarker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must not be null because addView is called on it. With a
   * parent and false, the row gets that parent's layout parameters without being added.
   */
  @NonNull
  public static AudioPlaylistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_new_audio_playlist_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout containing every id checked below. A missing id is reported by
   * name; a root of the wrong class fails with ClassCastException.
   */
  @NonNull
  public static AudioPlaylistItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each break leaves the block with id set to the view that was not found. For example, a row
    // without dueDate gets as far as that lookup and reports it, never checking iconContainer.
    missingId: {
      id = R.id.deleteContainer;
      RelativeLayout deleteContainer = ViewBindings.findChildViewById(rootView, id);
      if (deleteContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dueDate;
      TextView dueDate = ViewBindings.findChildViewById(rootView, id);
      if (dueDate == null) {
        break missingId;
      }

      id = R.id.iconContainer;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.navigate;
      ImageView navigate = ViewBindings.findChildViewById(rootView, id);
      if (navigate == null) {
        break missingId;
      }

      id = R.id.playlistItemContainer;
      FrameLayout playlistItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (playlistItemContainer == null) {
        break missingId;
      }

      id = R.id.pulseAnimation;
      ImageView pulseAnimation = ViewBindings.findChildViewById(rootView, id);
      if (pulseAnimation == null) {
        break missingId;
      }

      id = R.id.removeFromQueue;
      TextView removeFromQueue = ViewBindings.findChildViewById(rootView, id);
      if (removeFromQueue == null) {
        break missingId;
      }

      // The root is the argument itself, cast after the eight lookups above rather than found by
      // id.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.trackTitle;
      TextView trackTitle = ViewBindings.findChildViewById(rootView, id);
      if (trackTitle == null) {
        break missingId;
      }

      id = R.id.unlistenedMarker;
      ImageView unlistenedMarker = ViewBindings.findChildViewById(rootView, id);
      if (unlistenedMarker == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView is passed both as rootView and as root.
      return new AudioPlaylistItemBinding((FrameLayout) rootView, deleteContainer, divider, dueDate,
          iconContainer, navigate, playlistItemContainer, pulseAnimation, removeFromQueue, root,
          trackTitle, unlistenedMarker);
    }
    // The resource name, in package:type/entry form, identifies the missing view in the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
