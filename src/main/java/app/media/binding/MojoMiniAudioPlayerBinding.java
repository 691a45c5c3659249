/*
 * Keeps typed references to the views of the Mojo mini audio player: a minimise icon, play/pause
 * and rewind icons and a track title. inflate builds the view tree and hands its root to bind.
 * bind finds four children in order, throws with the first absent id, and also exposes the root
 * LinearLayout as contentContainer.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.media.R;

public final class MojoMiniAudioPlayerBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull ImageView collapsedMinimizeIcon;

  /**
   * The root itself, the same object getRoot returns.
   */
  public final @NonNull LinearLayout contentContainer;

  public final @NonNull ImageView playPauseButton;

  public final @NonNull ImageView rewindButton;

  public final @NonNull MathMlTextView trackTitle;

  private MojoMiniAudioPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView collapsedMinimizeIcon, @NonNull LinearLayout contentContainer,
      @NonNull ImageView playPauseButton, @NonNull ImageView rewindButton,
      @NonNull MathMlTextView trackTitle) {
    this.rootView = rootView;
    this.collapsedMinimizeIcon = collapsedMinimizeIcon;
    this.contentContainer = contentContainer;
    this.playPauseButton = playPauseButton;
    this.rewindButton = rewindButton;
    this.trackTitle = trackTitle;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  public static @NonNull MojoMiniAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root, not parent, is returned. It is added to
    // parent by hand only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_mojo_mini_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull MojoMiniAudioPlayerBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.collapsedMinimizeIcon;
      ImageView collapsedMinimizeIcon = ViewBindings.findChildViewById(rootView, id);
      if (collapsedMinimizeIcon == null) {
        break missingId;
      }

      // Taken by casting after collapsedMinimizeIcon is found. A root of another class throws
      // ClassCastException here instead of reporting a later missing child.
      LinearLayout contentContainer = (LinearLayout) rootView;

      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.rewindButton;
      ImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.trackTitle;
      MathMlTextView trackTitle = ViewBindings.findChildViewById(rootView, id);
      if (trackTitle == null) {
        break missingId;
      }

      return new MojoMiniAudioPlayerBinding((LinearLayout) rootView, collapsedMinimizeIcon,
          contentContainer, playPauseButton, rewindButton, trackTitle);
    }
    // Reached only by a break. If playPauseButton and trackTitle are both absent, id holds
    // playPauseButton's, the first checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
