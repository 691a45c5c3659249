/*
 * Gives typed access to the views of the view_new_contextual_audio_player_tab layout, whose root
 * is a CardView. inflate builds the tree and always passes it to bind, which looks up 19 child
 * views by id in a fixed order and passes them with the root to the private constructor. Compared
 * with the sibling player binding, controlsContainer here is a ConstraintLayout, a slashed
 * TextView is required, and there is no minimiseButtonTranscript or titleContainer. A missing id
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
public final class ContextualAudioPlayerTabBinding implements ViewBinding {
  /**
   * The layout root. getRoot returns it, and cardView refers to the same object.
   */
  @androidx.annotation.NonNull
  private final androidx.cardview.widget.CardView rootView;

  /**
   * Each public field holds the view found in bind by the id of the same name and is never null
   * after construction.
   */
  @androidx.annotation.NonNull
  public final android.widget.ImageView ccButton;

  @androidx.annotation.NonNull
  public final android.widget.TextView ccText;

  @androidx.annotation.NonNull
  public final android.widget.ImageView closeButton;

  /**
   * Typed as ConstraintLayout in this layout, so the controlsContainer view must be that class or
   * its lookup throws ClassCastException.
   */
  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout controlsContainer;

  @androidx.annotation.NonNull
  public final android.widget.ImageView forwardButton;

  @androidx.annotation.NonNull
  public final android.widget.ImageView menuButton;

  @androidx.annotation.NonNull
  public final android.widget.ImageView minimiseButton;

  @androidx.annotation.NonNull
  public final android.widget.ImageView playPauseButton;

  @androidx.annotation.NonNull
  public final android.widget.LinearLayout playerContainer;

  @androidx.annotation.NonNull
  public final android.widget.SeekBar progressBar;

  @androidx.annotation.NonNull
  public final android.widget.ImageView rewindButton;

  @androidx.annotation.NonNull
  public final androidx.cardview.widget.CardView cardView;

  /**
   * Required like every other field; bind breaks off if the id slashed is absent from the tree.
   */
  @androidx.annotation.NonNull
  public final android.widget.TextView slashed;

  @androidx.annotation.NonNull
  public final android.widget.ImageView speakerButton;

  @androidx.annotation.NonNull
  public final android.widget.TextView timeElapsed;

  @androidx.annotation.NonNull
  public final android.widget.TextView timeRemaining;

  @androidx.annotation.NonNull
  public final com.dratetia.aquila.common.ui.widget.math.MathMlTextView trackTitle;

  @androidx.annotation.NonNull
  public final android.widget.TextView transcript;

  @androidx.annotation.NonNull
  public final android.widget.FrameLayout transcriptHeader;

  @androidx.annotation.NonNull
  public final androidx.recyclerview.widget.RecyclerView transcriptList;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; it only stores the
   * references.
   */
  private ContextualAudioPlayerTabBinding(@androidx.annotation.NonNull
  androidx.cardview.widget.CardView rootView, @androidx.annotation.NonNull
  android.widget.ImageView ccButton, @androidx.annotation.NonNull
  android.widget.TextView ccText, @androidx.annotation.NonNull
  android.widget.ImageView closeButton, @androidx.annotation.NonNull
  androidx.constraintlayout.widget.ConstraintLayout controlsContainer, @androidx.annotation.NonNull
  android.widget.ImageView forwardButton, @androidx.annotation.NonNull
  android.widget.ImageView menuButton, @androidx.annotation.NonNull
  android.widget.ImageView minimiseButton, @androidx.annotation.NonNull
  android.widget.ImageView playPauseButton, @androidx.annotation.NonNull
  android.widget.LinearLayout playerContainer, @androidx.annotation.NonNull
  android.widget.SeekBar progressBar, @androidx.annotation.NonNull
  android.widget.ImageView rewindButton, @androidx.annotation.NonNull
  androidx.cardview.widget.CardView cardView, @androidx.annotation.NonNull
  android.widget.TextView slashed, @androidx.annotation.NonNull
  android.widget.ImageView speakerButton, @androidx.annotation.NonNull
  android.widget.TextView timeElapsed, @androidx.annotation.NonNull
  android.widget.TextView timeRemaining, @androidx.annotation.NonNull
  com.dratetia.aquila.common.ui.widget.math.MathMlTextView trackTitle, @androidx.annotation.NonNull
  android.widget.TextView transcript, @androidx.annotation.NonNull
  android.widget.FrameLayout transcriptHeader, @androidx.annotation.NonNull
  androidx.recyclerview.widget.RecyclerView transcriptList) {
    this.rootView = rootView;
    this.ccButton = ccButton;
    this.ccText = ccText;
    this.closeButton = closeButton;
    this.controlsContainer = controlsContainer;
    this.forwardButton = forwardButton;
    this.menuButton = menuButton;
    this.minimiseButton = minimiseButton;
    this.playPauseButton = playPauseButton;
    this.playerContainer = playerContainer;
    this.progressBar = progressBar;
    this.rewindButton = rewindButton;
    this.cardView = cardView;
    this.slashed = slashed;
    this.speakerButton = speakerButton;
    this.timeElapsed = timeElapsed;
    this.timeRemaining = timeRemaining;
    this.trackTitle = trackTitle;
    this.transcript = transcript;
    this.transcriptHeader = transcriptHeader;
    this.transcriptList = transcriptList;
  }

  /**
   * Returns the stored CardView root itself, so changes made through it affect the displayed tree.
   */
  @Override
  @androidx.annotation.NonNull
  public androidx.cardview.widget.CardView getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @androidx.annotation.NonNull
  public static ContextualAudioPlayerTabBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater derive the root's layout params
    // from parent. Adding it happens separately on the following lines.
    View root = inflater.inflate(R.layout.view_new_contextual_audio_player_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Routing through bind means a tab layout missing any required id fails immediately after
    // inflation.
    return bind(root);
  }

  /**
   * Accepts a tree inflated elsewhere, whose root must be a CardView. The lookups read the tree
   * without changing it, so repeated binds share the same views.
   */
  @androidx.annotation.NonNull
  public static ContextualAudioPlayerTabBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The success path returns inside the block; falling out of it only happens through a break,
    // with id still holding the failed lookup.
    missingId: {
      id = R.id.ccButton;
      android.widget.ImageView ccButton = ViewBindings.findChildViewById(rootView, id);
      if (ccButton == null) {
        break missingId;
      }

      id = R.id.ccText;
      android.widget.TextView ccText = ViewBindings.findChildViewById(rootView, id);
      if (ccText == null) {
        break missingId;
      }

      id = R.id.closeButton;
      android.widget.ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.controlsContainer;
      // The result of findChildViewById is cast to ConstraintLayout at this assignment, so a view
      // of another class under this id fails with ClassCastException rather than a missing-view
      // error.
      androidx.constraintlayout.widget.ConstraintLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.forwardButton;
      android.widget.ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.menuButton;
      android.widget.ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.minimiseButton;
      android.widget.ImageView minimiseButton = ViewBindings.findChildViewById(rootView, id);
      if (minimiseButton == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      android.widget.ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.playerContainer;
      android.widget.LinearLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      android.widget.SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rewindButton;
      android.widget.ImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      // cardView is the root itself, so no id is checked for it. A root that is not a CardView
      // throws ClassCastException here once the earlier eleven lookups pass.
      androidx.cardview.widget.CardView cardView = (androidx.cardview.widget.CardView) rootView;

      id = R.id.slashed;
      android.widget.TextView slashed = ViewBindings.findChildViewById(rootView, id);
      if (slashed == null) {
        break missingId;
      }

      id = R.id.speakerButton;
      android.widget.ImageView speakerButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerButton == null) {
        break missingId;
      }

      id = R.id.timeElapsed;
      android.widget.TextView timeElapsed = ViewBindings.findChildViewById(rootView, id);
      if (timeElapsed == null) {
        break missingId;
      }

      id = R.id.timeRemaining;
      android.widget.TextView timeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (timeRemaining == null) {
        break missingId;
      }

      id = R.id.trackTitle;
      com.dratetia.aquila.common.ui.widget.math.MathMlTextView trackTitle = ViewBindings.findChildViewById(rootView, id);
      if (trackTitle == null) {
        break missingId;
      }

      id = R.id.transcript;
      android.widget.TextView transcript = ViewBindings.findChildViewById(rootView, id);
      if (transcript == null) {
        break missingId;
      }

      id = R.id.transcriptHeader;
      android.widget.FrameLayout transcriptHeader = ViewBindings.findChildViewById(rootView, id);
      if (transcriptHeader == null) {
        break missingId;
      }

      id = R.id.transcriptList;
      androidx.recyclerview.widget.RecyclerView transcriptList = ViewBindings.findChildViewById(rootView, id);
      if (transcriptList == null) {
        break missingId;
      }

      // The arguments must follow the constructor's order. Adjacent parameters of the same type,
      // such as the ImageViews or TextViews, would compile if swapped but bind the wrong views.
      return new ContextualAudioPlayerTabBinding((androidx.cardview.widget.CardView) rootView, ccButton,
          ccText, closeButton, controlsContainer, forwardButton, menuButton, minimiseButton,
          playPauseButton, playerContainer, progressBar, rewindButton, cardView, slashed,
          speakerButton, timeElapsed, timeRemaining, trackTitle, transcript, transcriptHeader,
          transcriptList);
    }
    // Converts the failed numeric id to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding either fully succeeds or throws; callers never receive a binding with missing
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
