/*
 * Gives typed access to the views of the view_new_contextual_audio_player layout, whose root is a
 * CardView. inflate builds the tree from that layout and then always calls bind, so both entry
 * points run the same checks. bind looks up 21 child views by id in a fixed order and passes them,
 * with the root, to the private constructor. The resulting object holds only final references
 * assigned once, so callers read the player buttons, seek bar, time labels, title and transcript
 * views from its fields without further lookups. Any missing id ends binding with a
 * NullPointerException that names that id.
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
public final class ContextualAudioPlayerBinding implements ViewBinding {
  /**
   * The layout root. getRoot returns it, and the cardView field below refers to the same object.
   */
  @androidx.annotation.NonNull
  private final androidx.cardview.widget.CardView rootView;

  /**
   * Each public field holds the child view found in bind by the id of the same name; none is null
   * once the constructor has run, because bind breaks off before construction on any null lookup.
   */
  @androidx.annotation.NonNull
  public final android.widget.ImageView ccButton;

  @androidx.annotation.NonNull
  public final android.widget.TextView ccText;

  @androidx.annotation.NonNull
  public final android.widget.ImageView closeButton;

  @androidx.annotation.NonNull
  public final android.widget.FrameLayout controlsContainer;

  @androidx.annotation.NonNull
  public final android.widget.ImageView forwardButton;

  @androidx.annotation.NonNull
  public final android.widget.ImageView menuButton;

  @androidx.annotation.NonNull
  public final android.widget.ImageView minimiseButton;

  @androidx.annotation.NonNull
  public final android.widget.ImageView minimiseButtonTranscript;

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

  @androidx.annotation.NonNull
  public final android.widget.FrameLayout seekBarContainer;

  @androidx.annotation.NonNull
  public final android.widget.ImageView speakerButton;

  @androidx.annotation.NonNull
  public final android.widget.TextView timeElapsed;

  @androidx.annotation.NonNull
  public final android.widget.TextView timeRemaining;

  @androidx.annotation.NonNull
  public final android.widget.LinearLayout titleContainer;

  /**
   * Because this field is typed as MathMlTextView, the view with id trackTitle must be of that
   * class, or bind throws ClassCastException at its lookup instead of reporting a missing id.
   */
  @androidx.annotation.NonNull
  public final com.dratetia.aquila.common.ui.widget.math.MathMlTextView trackTitle;

  @androidx.annotation.NonNull
  public final android.widget.TextView transcript;

  @androidx.annotation.NonNull
  public final android.widget.FrameLayout transcriptHeader;

  @androidx.annotation.NonNull
  public final androidx.recyclerview.widget.RecyclerView transcriptList;

  /**
   * Private, so an instance only comes from bind, which has already null-checked every argument;
   * the body does nothing but store the references.
   */
  private ContextualAudioPlayerBinding(@androidx.annotation.NonNull
  androidx.cardview.widget.CardView rootView, @androidx.annotation.NonNull
  android.widget.ImageView ccButton, @androidx.annotation.NonNull
  android.widget.TextView ccText, @androidx.annotation.NonNull
  android.widget.ImageView closeButton, @androidx.annotation.NonNull
  android.widget.FrameLayout controlsContainer, @androidx.annotation.NonNull
  android.widget.ImageView forwardButton, @androidx.annotation.NonNull
  android.widget.ImageView menuButton, @androidx.annotation.NonNull
  android.widget.ImageView minimiseButton, @androidx.annotation.NonNull
  android.widget.ImageView minimiseButtonTranscript, @androidx.annotation.NonNull
  android.widget.ImageView playPauseButton, @androidx.annotation.NonNull
  android.widget.LinearLayout playerContainer, @androidx.annotation.NonNull
  android.widget.SeekBar progressBar, @androidx.annotation.NonNull
  android.widget.ImageView rewindButton, @androidx.annotation.NonNull
  androidx.cardview.widget.CardView cardView, @androidx.annotation.NonNull
  android.widget.FrameLayout seekBarContainer, @androidx.annotation.NonNull
  android.widget.ImageView speakerButton, @androidx.annotation.NonNull
  android.widget.TextView timeElapsed, @androidx.annotation.NonNull
  android.widget.TextView timeRemaining, @androidx.annotation.NonNull
  android.widget.LinearLayout titleContainer, @androidx.annotation.NonNull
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
    this.minimiseButtonTranscript = minimiseButtonTranscript;
    this.playPauseButton = playPauseButton;
    this.playerContainer = playerContainer;
    this.progressBar = progressBar;
    this.rewindButton = rewindButton;
    // cardView receives the same object as rootView, so code can reach the root either through
    // this field or through getRoot.
    this.cardView = cardView;
    this.seekBarContainer = seekBarContainer;
    this.speakerButton = speakerButton;
    this.timeElapsed = timeElapsed;
    this.timeRemaining = timeRemaining;
    this.titleContainer = titleContainer;
    this.trackTitle = trackTitle;
    this.transcript = transcript;
    this.transcriptHeader = transcriptHeader;
    this.transcriptList = transcriptList;
  }

  /**
   * This is the ViewBinding hook. It hands back the exact root passed to bind, so changes made
   * through it show in the displayed tree.
   */
  @Override
  @androidx.annotation.NonNull
  public androidx.cardview.widget.CardView getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, since attaching calls addView on it.
   */
  @androidx.annotation.NonNull
  public static ContextualAudioPlayerBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater create layout params for the root
    // from parent without adding it. The optional attachment then happens explicitly on the next
    // lines.
    View root = inflater.inflate(R.layout.view_new_contextual_audio_player, parent, false);
    if (attachToParent) {
      // addView appends the root as the last child of parent, keeping the layout params produced
      // during inflation.
      parent.addView(root);
    }
    // bind also runs on a freshly inflated tree, so a layout that lacks a required id fails here
    // rather than at first use of a field.
    return bind(root);
  }

  /**
   * Wraps an existing tree without re-inflating it; the root must be a CardView with every
   * required id beneath it. Binding the same tree twice gives two objects that share the same view
   * instances.
   */
  @androidx.annotation.NonNull
  public static ContextualAudioPlayerBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The block never completes normally. The success path returns from inside it, so the code
    // after the block runs only after a break.
    missingId: {
      id = R.id.ccButton;
      // findChildViewById searches beneath rootView, and the result is cast to the declared type.
      // A view with the right id but a different class therefore throws ClassCastException rather
      // than breaking out.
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
      android.widget.FrameLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.minimiseButtonTranscript;
      android.widget.ImageView minimiseButtonTranscript = ViewBindings.findChildViewById(rootView, id);
      if (minimiseButtonTranscript == null) {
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

      // The root itself serves as cardView with no id lookup, so it can never be the missing
      // entry. If rootView is not a CardView, this cast throws ClassCastException once the twelve
      // earlier lookups have succeeded.
      androidx.cardview.widget.CardView cardView = (androidx.cardview.widget.CardView) rootView;

      id = R.id.seekBarContainer;
      android.widget.FrameLayout seekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekBarContainer == null) {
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

      id = R.id.titleContainer;
      android.widget.LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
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

      // The argument order must match the constructor's parameter list exactly. Many neighbouring
      // parameters share a type (ImageView, TextView, FrameLayout), so a swapped pair would still
      // compile and wire the wrong view to a field.
      return new ContextualAudioPlayerBinding((androidx.cardview.widget.CardView) rootView, ccButton,
          ccText, closeButton, controlsContainer, forwardButton, menuButton, minimiseButton,
          minimiseButtonTranscript, playPauseButton, playerContainer, progressBar, rewindButton,
          cardView, seekBarContainer, speakerButton, timeElapsed, timeRemaining, titleContainer,
          trackTitle, transcript, transcriptHeader, transcriptList);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception signals a layout that does not match this class. No partial binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
