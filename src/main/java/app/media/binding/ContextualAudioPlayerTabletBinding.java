/*
 * Gives typed access to the views of the view_new_contextual_audio_player_tablet layout, whose
 * root is a LinearLayout. inflate builds the tree and hands it to bind, which finds 13 child views
 * by id in a fixed order and passes them, with the root, to the private constructor. In this
 * layout transcriptHeader is a CardView and controlsContainer a LinearLayout, so the view classes
 * differ from the phone and tab bindings even where ids match. A missing id ends binding with a
 * NullPointerException naming it.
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
public final class ContextualAudioPlayerTabletBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot. rootContainer holds the same object.
   */
  @androidx.annotation.NonNull
  private final android.widget.LinearLayout rootLayout;

  @androidx.annotation.NonNull
  public final android.widget.TextView audioTitleText;

  @androidx.annotation.NonNull
  public final android.widget.ImageView closeButton;

  @androidx.annotation.NonNull
  public final android.widget.LinearLayout controlsContainer;

  @androidx.annotation.NonNull
  public final android.widget.ImageView forwardButton;

  @androidx.annotation.NonNull
  public final android.widget.ImageView maximizeButton;

  @androidx.annotation.NonNull
  public final android.widget.ImageView menuButton;

  @androidx.annotation.NonNull
  public final android.widget.ImageView playPauseButton;

  @androidx.annotation.NonNull
  public final android.widget.ImageView rewindButton;

  /**
   * Set from the root view itself rather than from an id lookup, so it is always the same
   * LinearLayout as rootLayout.
   */
  @androidx.annotation.NonNull
  public final android.widget.LinearLayout rootContainer;

  @androidx.annotation.NonNull
  public final android.widget.ImageView speakerButton;

  @androidx.annotation.NonNull
  public final android.widget.TextView transcript;

  @androidx.annotation.NonNull
  public final android.widget.LinearLayout transcriptContainer;

  /**
   * A CardView in this layout, unlike the FrameLayout of the same id in the other player layouts,
   * so the view under transcriptHeader must be a CardView here.
   */
  @androidx.annotation.NonNull
  public final androidx.cardview.widget.CardView transcriptHeader;

  @androidx.annotation.NonNull
  public final androidx.recyclerview.widget.RecyclerView transcriptList;

  /**
   * Private, so instances come only from bind once every lookup is non-null; the body just stores
   * the references.
   */
  private ContextualAudioPlayerTabletBinding(@androidx.annotation.NonNull
  android.widget.LinearLayout rootLayout, @androidx.annotation.NonNull
  android.widget.TextView audioTitleText, @androidx.annotation.NonNull
  android.widget.ImageView closeButton, @androidx.annotation.NonNull
  android.widget.LinearLayout controlsContainer, @androidx.annotation.NonNull
  android.widget.ImageView forwardButton, @androidx.annotation.NonNull
  android.widget.ImageView maximizeButton, @androidx.annotation.NonNull
  android.widget.ImageView menuButton, @androidx.annotation.NonNull
  android.widget.ImageView playPauseButton, @androidx.annotation.NonNull
  android.widget.ImageView rewindButton, @androidx.annotation.NonNull
  android.widget.LinearLayout rootContainer, @androidx.annotation.NonNull
  android.widget.ImageView speakerButton, @androidx.annotation.NonNull
  android.widget.TextView transcript, @androidx.annotation.NonNull
  android.widget.LinearLayout transcriptContainer, @androidx.annotation.NonNull
  androidx.cardview.widget.CardView transcriptHeader, @androidx.annotation.NonNull
  androidx.recyclerview.widget.RecyclerView transcriptList) {
    this.rootLayout = rootLayout;
    this.audioTitleText = audioTitleText;
    this.closeButton = closeButton;
    this.controlsContainer = controlsContainer;
    this.forwardButton = forwardButton;
    this.maximizeButton = maximizeButton;
    this.menuButton = menuButton;
    this.playPauseButton = playPauseButton;
    this.rewindButton = rewindButton;
    this.rootContainer = rootContainer;
    this.speakerButton = speakerButton;
    this.transcript = transcript;
    this.transcriptContainer = transcriptContainer;
    this.transcriptHeader = transcriptHeader;
    this.transcriptList = transcriptList;
  }

  /**
   * Returns the stored LinearLayout root itself rather than a copy.
   */
  @Override
  @androidx.annotation.NonNull
  public android.widget.LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls addView on it.
   */
  @androidx.annotation.NonNull
  public static ContextualAudioPlayerTabletBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but without attaching gives the root layout params built from parent;
    // any attachment is done on the next lines.
    View root = inflater.inflate(R.layout.view_new_contextual_audio_player_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing tree whose root must be a LinearLayout containing every required id. Binding
   * the same tree again returns new wrappers around the same view objects.
   */
  @androidx.annotation.NonNull
  public static ContextualAudioPlayerTabletBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each step stores the id before searching, so after a break id is the first one not found;
    // the success path returns from inside the block.
    missingId: {
      id = R.id.audioTitleText;
      android.widget.TextView audioTitleText = ViewBindings.findChildViewById(rootView, id);
      if (audioTitleText == null) {
        break missingId;
      }

      id = R.id.closeButton;
      android.widget.ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.controlsContainer;
      android.widget.LinearLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.forwardButton;
      android.widget.ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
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

      id = R.id.rewindButton;
      android.widget.ImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      // The root is taken as rootContainer with no id lookup. If it is not a LinearLayout, this
      // cast throws ClassCastException once the eight earlier lookups pass.
      android.widget.LinearLayout rootContainer = (android.widget.LinearLayout) rootView;

      id = R.id.speakerButton;
      android.widget.ImageView speakerButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerButton == null) {
        break missingId;
      }

      id = R.id.transcript;
      android.widget.TextView transcript = ViewBindings.findChildViewById(rootView, id);
      if (transcript == null) {
        break missingId;
      }

      id = R.id.transcriptContainer;
      android.widget.LinearLayout transcriptContainer = ViewBindings.findChildViewById(rootView, id);
      if (transcriptContainer == null) {
        break missingId;
      }

      id = R.id.transcriptHeader;
      androidx.cardview.widget.CardView transcriptHeader = ViewBindings.findChildViewById(rootView, id);
      if (transcriptHeader == null) {
        break missingId;
      }

      id = R.id.transcriptList;
      androidx.recyclerview.widget.RecyclerView transcriptList = ViewBindings.findChildViewById(rootView, id);
      if (transcriptList == null) {
        break missingId;
      }

      // The argument order must match the constructor exactly. Several neighbours share a type
      // (ImageView, LinearLayout, TextView), so a swap would compile but wire the wrong view.
      return new ContextualAudioPlayerTabletBinding((android.widget.LinearLayout) rootView,
          audioTitleText, closeButton, controlsContainer, forwardButton, maximizeButton,
          menuButton, playPauseButton, rewindButton, rootContainer, speakerButton, transcript,
          transcriptContainer, transcriptHeader, transcriptList);
    }
    // getResourceName turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
