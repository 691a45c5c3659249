/*
 * Holds typed references to the views of the audio player layout, whose root is a CardView, so
 * callers reach each control without searching the hierarchy again. An instance comes only from
 * bind. bind can be called on a view that is already inflated, or reached through inflate, which
 * inflates the layout first. bind looks up each required child by id in a fixed order and stops at
 * the first one that is absent, throwing with that id's resource name. When all are present it
 * hands them to the private constructor, and every field is final, so the references stay fixed
 * for the life of the binding.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.media.R;

public final class AudioPlayerBinding implements ViewBinding {
  /**
   * Same object as the public root field, since bind passes its argument in for both; getRoot
   * returns this one.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ccButton;

  @NonNull
  public final TextView ccText;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout constraintroot;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final ImageView forwardButton;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ImageView minimiseButton;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final ImageView playlistButton;

  @NonNull
  public final ImageView previousButton;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final TextView queueEmpty;

  @NonNull
  public final TextView queueEmptyMessage;

  @NonNull
  public final ImageView rewindButton;

  /**
   * The root CardView exposed as a field; it is the argument of bind cast to CardView, not a child
   * found by id.
   */
  @NonNull
  public final CardView root;

  @NonNull
  public final ImageView seekbarBg;

  @NonNull
  public final ImageView shapeView;

  @NonNull
  public final ImageView speakerButton;

  @NonNull
  public final TextView timeElapsed;

  @NonNull
  public final TextView timeRemaining;

  @NonNull
  public final Group titleGroup;

  /**
   * Typed as MathMlTextView, so the view carrying this id must be that class or a subclass. The
   * lookup in bind casts on assignment, so a view of another class here fails with
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final MathMlTextView trackTitle;

  @NonNull
  public final TextView transcript;

  @NonNull
  public final ImageView transcriptCloseButton;

  @NonNull
  public final Group transcriptGroup;

  @NonNull
  public final RecyclerView transcriptList;

  @NonNull
  public final ImageView transcriptMinimiseButton;

  @NonNull
  public final View viewEnd;

  /**
   * Private, so bind is its only caller, and bind has already checked every view for null. The
   * parameter order must match the call in bind, because many neighbours share a type such as
   * ImageView and a swap would compile yet wire the wrong view to a field.
   */
  private AudioPlayerBinding(@NonNull CardView rootView, @NonNull ImageView ccButton,
      @NonNull TextView ccText, @NonNull ImageView closeButton,
      @NonNull ConstraintLayout constraintroot, @NonNull LinearLayout emptyContainer,
      @NonNull ImageView forwardButton, @NonNull Guideline guidelineCenter,
      @NonNull ImageView menuButton, @NonNull ImageView minimiseButton,
      @NonNull ImageView nextButton, @NonNull ImageView playPauseButton,
      @NonNull ImageView playlistButton, @NonNull ImageView previousButton,
      @NonNull SeekBar progressBar, @NonNull TextView queueEmpty,
      @NonNull TextView queueEmptyMessage, @NonNull ImageView rewindButton,
      @NonNull CardView root, @NonNull ImageView seekbarBg, @NonNull ImageView shapeView,
      @NonNull ImageView speakerButton,
      @NonNull TextView timeElapsed, @NonNull TextView timeRemaining, @NonNull Group titleGroup,
      @NonNull MathMlTextView trackTitle, @NonNull TextView transcript,
      @NonNull ImageView transcriptCloseButton, @NonNull Group transcriptGroup,
      @NonNull RecyclerView transcriptList, @NonNull ImageView transcriptMinimiseButton,
      @NonNull View viewEnd) {
    this.rootView = rootView;
    this.ccButton = ccButton;
    this.ccText = ccText;
    this.closeButton = closeButton;
    this.constraintroot = constraintroot;
    this.emptyContainer = emptyContainer;
    this.forwardButton = forwardButton;
    this.guidelineCenter = guidelineCenter;
    this.menuButton = menuButton;
    this.minimiseButton = minimiseButton;
    this.nextButton = nextButton;
    this.playPauseButton = playPauseButton;
    this.playlistButton = playlistButton;
    this.previousButton = previousButton;
    this.progressBar = progressBar;
    this.queueEmpty = queueEmpty;
    this.queueEmptyMessage = queueEmptyMessage;
    this.rewindButton = rewindButton;
    this.root = root;
    this.seekbarBg = seekbarBg;
    this.shapeView = shapeView;
    this.speakerButton = speakerButton;
    this.timeElapsed = timeElapsed;
    this.timeRemaining = timeRemaining;
    this.titleGroup = titleGroup;
    this.trackTitle = trackTitle;
    this.transcript = transcript;
    this.transcriptCloseButton = transcriptCloseButton;
    this.transcriptGroup = transcriptGroup;
    this.transcriptList = transcriptList;
    this.transcriptMinimiseButton = transcriptMinimiseButton;
    this.viewEnd = viewEnd;
  }

  /**
   * Returns the outermost view of the layout, typed as CardView instead of the View that the
   * ViewBinding interface declares.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it in one step. When attachToParent is true, parent must not be
   * null, because the view is then added to it with addView.
   */
  @NonNull
  public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root rather than parent, which
    // bind needs for its CardView cast. A non-null parent still lends its layout parameters to the
    // new view.
    View root = inflater.inflate(R.layout.view_new_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // On a freshly inflated layout this throws only if the layout resource lacks a required id,
    // gives one an unexpected view class, or has a root that is not a CardView.
    return bind(root);
  }

  /**
   * Works on a view already inflated from this layout. rootView must itself be a CardView, and
   * each required id must resolve to a view under it.
   */
  @NonNull
  public static AudioPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The return at the end is the only normal exit from this block. A break jumps past it with id
    // holding the id just looked up. For example, if ccButton is found but ccText is not, id is
    // R.id.ccText when the break runs, so the message names ccText.
    missingId: {
      id = R.id.ccButton;
      // findChildViewById searches the views under rootView for the id and returns null when none
      // matches, which is what each check below tests.
      ImageView ccButton = ViewBindings.findChildViewById(rootView, id);
      if (ccButton == null) {
        break missingId;
      }

      id = R.id.ccText;
      TextView ccText = ViewBindings.findChildViewById(rootView, id);
      if (ccText == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.constraintroot;
      ConstraintLayout constraintroot = ViewBindings.findChildViewById(rootView, id);
      if (constraintroot == null) {
        break missingId;
      }

      id = R.id.emptyContainer;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.forwardButton;
      ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.guideline_center;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.minimiseButton;
      ImageView minimiseButton = ViewBindings.findChildViewById(rootView, id);
      if (minimiseButton == null) {
        break missingId;
      }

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

      id = R.id.playlistButton;
      ImageView playlistButton = ViewBindings.findChildViewById(rootView, id);
      if (playlistButton == null) {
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

      id = R.id.queueEmpty;
      TextView queueEmpty = ViewBindings.findChildViewById(rootView, id);
      if (queueEmpty == null) {
        break missingId;
      }

      id = R.id.queueEmptyMessage;
      TextView queueEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (queueEmptyMessage == null) {
        break missingId;
      }

      id = R.id.rewindButton;
      ImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      // The root is not looked up: it is the argument itself, cast. Because this cast comes after
      // the seventeen lookups above, a layout missing one of those views reports the missing id
      // first. A root of the wrong class with all of them present throws ClassCastException here.
      CardView root = (CardView) rootView;

      id = R.id.seekbar_bg;
      ImageView seekbarBg = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBg == null) {
        break missingId;
      }

      id = R.id.shapeView;
      ImageView shapeView = ViewBindings.findChildViewById(rootView, id);
      if (shapeView == null) {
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

      // A ConstraintLayout Group is looked up like any other child, so the layout must give it
      // this id as well.
      id = R.id.title_group;
      Group titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }

      id = R.id.trackTitle;
      MathMlTextView trackTitle = ViewBindings.findChildViewById(rootView, id);
      if (trackTitle == null) {
        break missingId;
      }

      id = R.id.transcript;
      TextView transcript = ViewBindings.findChildViewById(rootView, id);
      if (transcript == null) {
        break missingId;
      }

      id = R.id.transcriptCloseButton;
      ImageView transcriptCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (transcriptCloseButton == null) {
        break missingId;
      }

      id = R.id.transcript_group;
      Group transcriptGroup = ViewBindings.findChildViewById(rootView, id);
      if (transcriptGroup == null) {
        break missingId;
      }

      id = R.id.transcriptList;
      RecyclerView transcriptList = ViewBindings.findChildViewById(rootView, id);
      if (transcriptList == null) {
        break missingId;
      }

      id = R.id.transcriptMinimiseButton;
      ImageView transcriptMinimiseButton = ViewBindings.findChildViewById(rootView, id);
      if (transcriptMinimiseButton == null) {
        break missingId;
      }

      // Last lookup; passing it means every required view was found and the block ends in the
      // return below.
      id = R.id.view_end;
      View viewEnd = ViewBindings.findChildViewById(rootView, id);
      if (viewEnd == null) {
        break missingId;
      }

      // rootView is cast once more here, so the constructor receives the same CardView for both
      // rootView and root.
      return new AudioPlayerBinding((CardView) rootView, ccButton, ccText, closeButton,
          constraintroot, emptyContainer, forwardButton, guidelineCenter, menuButton, minimiseButton,
          nextButton, playPauseButton, playlistButton, previousButton, progressBar, queueEmpty,
          queueEmptyMessage, rewindButton, root, seekbarBg, shapeView, speakerButton, timeElapsed,
          timeRemaining, titleGroup, trackTitle, transcript, transcriptCloseButton, transcriptGroup,
          transcriptList, transcriptMinimiseButton, viewEnd);
    }
    // getResourceName turns the numeric id left by the break into text of the form
    // package:type/entry, so the message names the view, for example ending in id/ccText.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as a NullPointerException, so code that handles a missing view must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
