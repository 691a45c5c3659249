/*
 * Wraps one inflated playback-speed row: a FrameLayout root holding the speed label and a
 * selected-state image. Both inflate overloads end in bind, which finds the two children in order
 * and either builds the binding or throws, naming the first missing id.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.aquila.media.R;

/**
 * Binds view_playback_speed_item.xml.
 */
public final class PlaybackSpeedItemBinding implements ViewBinding {
  private final @NonNull FrameLayout rootView;

  public final @NonNull FrameLayout optionItem;

  public final @NonNull TextView playbackSpeedText;

  public final @NonNull ImageView selectedStateImage;

  private PlaybackSpeedItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout optionItem, @NonNull TextView playbackSpeedText, @NonNull ImageView selectedStateImage) {
    this.rootView = rootView;
    this.optionItem = optionItem;
    this.playbackSpeedText = playbackSpeedText;
    this.selectedStateImage = selectedStateImage;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a detached root that the caller attaches.
   */
  public static @NonNull PlaybackSpeedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static @NonNull PlaybackSpeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_playback_speed_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull PlaybackSpeedItemBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    missingId: {
      // optionItem is the root itself, so optionItem and getRoot return the same object. This cast
      // comes before the lookups, so a root that is not a FrameLayout throws ClassCastException
      // before any missing child is reported.
      FrameLayout optionItem = (FrameLayout) rootView;

      id = R.id.playbackSpeedText;
      TextView playbackSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeedText == null) {
        break missingId;
      }

      // If playbackSpeedText was missing, control never reaches this lookup, and the
      // playbackSpeedText id is the one reported.
      id = R.id.selectedStateImage;
      ImageView selectedStateImage = ViewBindings.findChildViewById(rootView, id);
      if (selectedStateImage == null) {
        break missingId;
      }

      return new PlaybackSpeedItemBinding((FrameLayout) rootView, optionItem, playbackSpeedText, selectedStateImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
