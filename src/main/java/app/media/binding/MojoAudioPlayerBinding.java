/*
 * Keeps typed references to the controls of the Mojo audio player layout: transport buttons, a
 * speed label, a seek bar, elapsed and remaining time texts and a track title. inflate builds the
 * view tree and passes its root to bind, which looks up fourteen children in a fixed order. Any
 * missing child stops construction with an exception naming it. The root layout is also published
 * as playerRoot.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.media.R;

/**
 * Sixteen fields are set once in the private constructor, and only bind calls it. Callers
 * therefore receive either a holder whose views are all present or an exception.
 */
public final class MojoAudioPlayerBinding implements ViewBinding {
  private final @NonNull RelativeLayout rootView;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup.
   */
  public final @NonNull View emptyContainer;

  public final @NonNull ImageView forwardButton;

  public final @NonNull FrameLayout horizontalSeekBarContainer;

  /**
   * Same object as rootView, exposed under its own name.
   */
  public final @NonNull RelativeLayout playerRoot;

  public final @NonNull ImageView nextButton;

  public final @NonNull ImageView playPauseButton;

  public final @NonNull LinearLayout playPauseContainer;

  public final @NonNull TextView playbackSpeedButton;

  public final @NonNull ImageView previousButton;

  public final @NonNull SeekBar progressBar;

  public final @NonNull ImageView rewindButton;

  public final @NonNull ImageView speakerButton;

  public final @NonNull TextView timeElapsed;

  public final @NonNull TextView timeRemaining;

  public final @NonNull MathMlTextView trackTitle;

  private MojoAudioPlayerBinding(@NonNull RelativeLayout rootView, @NonNull View emptyContainer,
      @NonNull ImageView forwardButton, @NonNull FrameLayout horizontalSeekBarContainer,
      @NonNull RelativeLayout playerRoot, @NonNull ImageView nextButton,
      @NonNull ImageView playPauseButton, @NonNull LinearLayout playPauseContainer,
      @NonNull TextView playbackSpeedButton, @NonNull ImageView previousButton,
      @NonNull SeekBar progressBar, @NonNull ImageView rewindButton,
      @NonNull ImageView speakerButton, @NonNull TextView timeElapsed,
      @NonNull TextView timeRemaining, @NonNull MathMlTextView trackTitle) {
    this.rootView = rootView;
    this.emptyContainer = emptyContainer;
    this.forwardButton = forwardButton;
    this.horizontalSeekBarContainer = horizontalSeekBarContainer;
    this.playerRoot = playerRoot;
    this.nextButton = nextButton;
    this.playPauseButton = playPauseButton;
    this.playPauseContainer = playPauseContainer;
    this.playbackSpeedButton = playbackSpeedButton;
    this.previousButton = previousButton;
    this.progressBar = progressBar;
    this.rewindButton = rewindButton;
    this.speakerButton = speakerButton;
    this.timeElapsed = timeElapsed;
    this.timeRemaining = timeRemaining;
    this.trackTitle = trackTitle;
  }

  @Override
  public @NonNull RelativeLayout getRoot() {
    return rootView;
  }

  public static @NonNull MojoAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root handed to bind.
    // parent only lends layout params unless attachToParent is true, in which case it must be
    // non-null.
    View root = inflater.inflate(R.layout.view_mojo_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull MojoAudioPlayerBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    // Lookups run in field order, each writing id first. For example, if nextButton and
    // timeElapsed are both missing, id is nextButton's when the break fires, so only that one is
    // reported.
    missingId: {
      id = R.id.emptyContainer;
      View emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.forwardButton;
      ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.horizontalSeekBarContainer;
      FrameLayout horizontalSeekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSeekBarContainer == null) {
        break missingId;
      }

      // A root of another class throws ClassCastException here, after the first three children
      // were found and before nextButton is checked.
      RelativeLayout playerRoot = (RelativeLayout) rootView;

      id = R.id.nextButton;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.playPauseContainer;
      LinearLayout playPauseContainer = ViewBindings.findChildViewById(rootView, id);
      if (playPauseContainer == null) {
        break missingId;
      }

      id = R.id.playbackSpeedButton;
      TextView playbackSpeedButton = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeedButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      ImageView previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rewindButton;
      ImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.speakerButton;
      ImageView speakerButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerButton == null) {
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

      id = R.id.trackTitle;
      // The cast to the declared type happens at this assignment, so a view with this id of a
      // different class throws ClassCastException instead of reaching the break.
      MathMlTextView trackTitle = ViewBindings.findChildViewById(rootView, id);
      if (trackTitle == null) {
        break missingId;
      }

      // rootView and playerRoot are passed the same object.
      return new MojoAudioPlayerBinding((RelativeLayout) rootView, emptyContainer, forwardButton,
          horizontalSeekBarContainer, playerRoot, nextButton, playPauseButton, playPauseContainer,
          playbackSpeedButton, previousButton, progressBar, rewindButton, speakerButton,
          timeElapsed, timeRemaining, trackTitle);
    }
    // Converts the last id written into its resource name. The exception type is
    // NullPointerException even though no reference was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
