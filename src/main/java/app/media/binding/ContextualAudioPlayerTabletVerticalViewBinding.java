/*
 * Gives typed access to the view_new_contextual_audio_player_tablet_vertical_view layout, whose
 * root is a LinearLayout. inflate builds the tree and calls bind, which finds four child views by
 * id, in a fixed order, and passes them with the root to the private constructor. A missing id
 * stops binding with a NullPointerException naming it.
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
public final class ContextualAudioPlayerTabletVerticalViewBinding implements ViewBinding {
  /**
   * The root, returned by getRoot. Unlike the other bindings, no field other than this one refers
   * to the root.
   */
  @androidx.annotation.NonNull
  private final android.widget.LinearLayout rootLayout;

  @androidx.annotation.NonNull
  public final android.widget.LinearLayout controlsContainer;

  @androidx.annotation.NonNull
  public final android.widget.ImageView maximizeButton;

  @androidx.annotation.NonNull
  public final android.widget.ImageView menuButton;

  @androidx.annotation.NonNull
  public final android.widget.ImageView playPauseButton;

  /**
   * Private; bind only calls it after all four lookups return non-null views.
   */
  private ContextualAudioPlayerTabletVerticalViewBinding(@androidx.annotation.NonNull
  android.widget.LinearLayout rootLayout, @androidx.annotation.NonNull
  android.widget.LinearLayout controlsContainer, @androidx.annotation.NonNull
  android.widget.ImageView maximizeButton, @androidx.annotation.NonNull
  android.widget.ImageView menuButton, @androidx.annotation.NonNull
  android.widget.ImageView playPauseButton) {
    this.rootLayout = rootLayout;
    this.controlsContainer = controlsContainer;
    this.maximizeButton = maximizeButton;
    this.menuButton = menuButton;
    this.playPauseButton = playPauseButton;
  }

  @Override
  @androidx.annotation.NonNull
  public android.widget.LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it.
   */
  @androidx.annotation.NonNull
  public static ContextualAudioPlayerTabletVerticalViewBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but without attaching lets parent supply the root's layout params.
    View root = inflater.inflate(R.layout.view_new_contextual_audio_player_tablet_vertical_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflated tree goes through bind, so missing ids surface immediately.
    return bind(root);
  }

  /**
   * The root cast to LinearLayout happens only at construction, after all four lookups have
   * succeeded, so a wrong root class shows up as ClassCastException there.
   */
  @androidx.annotation.NonNull
  public static ContextualAudioPlayerTabletVerticalViewBinding bind(
      @androidx.annotation.NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The block is left either by a return on success or by a break that leaves id set to the
    // missing view.
    missingId: {
      id = R.id.controlsContainer;
      android.widget.LinearLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.maximizeButton;
      android.widget.ImageView maximizeButton = ViewBindings.findChildViewById(rootView, id);
      if (maximizeButton == null) {
        break missingId;
      }

      id = R.id.menuButton;
      android.widget.ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      android.widget.ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      // The three ImageView arguments share a type and must stay in constructor order, or buttons
      // get bound to the wrong fields.
      return new ContextualAudioPlayerTabletVerticalViewBinding((android.widget.LinearLayout) rootView,
          controlsContainer, maximizeButton, menuButton, playPauseButton);
    }
    // The failed numeric id is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
