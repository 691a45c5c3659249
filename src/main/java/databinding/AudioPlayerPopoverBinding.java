/*
 * Holds typed references to the LinearLayout root of audio_player_popover and to its toolbar,
 * content text and player view. Both inflate overloads funnel into bind, which looks each child up
 * by id in a fixed order and builds the object only when all three are present. Callers then read
 * the public fields directly or take the root through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;

/**
 * Binds audio_player_popover.xml.
 */
public final class AudioPlayerPopoverBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull Toolbar toolbar;

  public final @NonNull TextView contentText;

  public final @NonNull AudioPlayerView playerView;

  /**
   * Private, so bind is the only way to get an instance, and each reference it stores has already
   * passed a null check.
   */
  private AudioPlayerPopoverBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView contentText, @NonNull AudioPlayerView playerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.contentText = contentText;
    this.playerView = playerView;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build LayoutParams from, so the root's layout_
   * attributes from the XML are not applied until it is added to a container.
   */
  public static @NonNull AudioPlayerPopoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static @NonNull AudioPlayerPopoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so the inflater returns the layout root itself rather
    // than the parent; attachment happens by hand below. If attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.audio_player_popover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull AudioPlayerPopoverBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.player_view;
      AudioPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new AudioPlayerPopoverBinding((LinearLayout) rootView, toolbar, contentText, playerView);
    }
    // Because id was overwritten before each lookup, it holds the id that failed; if only
    // content_text is absent, the message reads "Missing required view with ID: " followed by a
    // name of the form package:id/content_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
