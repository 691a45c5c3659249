/*
 * Keeps typed references to the views of the vertical seek bar panel: a VerticalSeekBar, a
 * play/pause icon, an expand icon, elapsed and remaining time texts and a divider. inflate builds
 * the view tree and passes its root to bind, which looks up six children in order and throws,
 * naming the first absent id. The root LinearLayout is exposed both through getRoot and as
 * contentContainer.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.common.ui.widget.VerticalSeekBar;
import com.dratetia.aquila.media.R;

public final class MojoAudioVerticalSeekBarBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  /**
   * Typed as plain View, so any view class under this id is accepted.
   */
  public final @NonNull View headerDivider;

  /**
   * Refers to the root itself, not a child.
   */
  public final @NonNull LinearLayout contentContainer;

  public final @NonNull ImageView seekBarExpandIcon;

  public final @NonNull TextView timeElapsed;

  public final @NonNull TextView timeRemaining;

  public final @NonNull ImageView verticalPlayPauseBtn;

  public final @NonNull VerticalSeekBar verticalSeekBar;

  private MojoAudioVerticalSeekBarBinding(@NonNull LinearLayout rootView,
      @NonNull View headerDivider, @NonNull LinearLayout contentContainer,
      @NonNull ImageView seekBarExpandIcon, @NonNull TextView timeElapsed,
      @NonNull TextView timeRemaining, @NonNull ImageView verticalPlayPauseBtn,
      @NonNull VerticalSeekBar verticalSeekBar) {
    this.rootView = rootView;
    this.headerDivider = headerDivider;
    this.contentContainer = contentContainer;
    this.seekBarExpandIcon = seekBarExpandIcon;
    this.timeElapsed = timeElapsed;
    this.timeRemaining = timeRemaining;
    this.verticalPlayPauseBtn = verticalPlayPauseBtn;
    this.verticalSeekBar = verticalSeekBar;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  public static @NonNull MojoAudioVerticalSeekBarBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root for bind. Attaching is done
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_mojo_audio_vertical_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull MojoAudioVerticalSeekBarBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.headerDivider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      // Cast from the root after headerDivider is found. A root that is not a LinearLayout throws
      // ClassCastException here, before the remaining five lookups.
      LinearLayout contentContainer = (LinearLayout) rootView;

      id = R.id.seekBarExpandIcon;
      ImageView seekBarExpandIcon = ViewBindings.findChildViewById(rootView, id);
      if (seekBarExpandIcon == null) {
        break missingId;
      }

      id = R.id.timeElapsed;
      TextView timeElapsed = ViewBindings.findChildViewById(rootView, id);
      if (timeElapsed == null) {
        break missingId;
      }

      id = R.id.timeRemaining;
      TextView timeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (timeRemaining == null) {
        break missingId;
      }

      id = R.id.verticalPlayPauseBtn;
      ImageView verticalPlayPauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (verticalPlayPauseBtn == null) {
        break missingId;
      }

      id = R.id.verticalSeekBar;
      // The cast to VerticalSeekBar happens at this assignment, so a view of another class under
      // this id throws ClassCastException rather than breaking.
      VerticalSeekBar verticalSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeekBar == null) {
        break missingId;
      }

      return new MojoAudioVerticalSeekBarBinding((LinearLayout) rootView, headerDivider,
          contentContainer, seekBarExpandIcon, timeElapsed, timeRemaining, verticalPlayPauseBtn,
          verticalSeekBar);
    }
    // id still holds the failing lookup, for example timeElapsed's when the first two lookups
    // succeeded. getResourceName turns it into the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
