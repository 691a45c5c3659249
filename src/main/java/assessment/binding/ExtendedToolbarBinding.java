/*
 * Binds a Toolbar root and fifteen descendants into fields: thirteen must exist, and two image
 * views may be absent. bind checks the required ones in declaration order and breaks to a single
 * error path on the first null. The two optional lookups store whatever they find, null included.
 * Callers therefore get non-null references for every field marked @NonNull but must test nextPage
 * and prevPage before use.
 */
package assessment.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.assessment.R;

public final class ExtendedToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final LinearLayout actionButton;

  @NonNull
  public final RelativeLayout assessmentCustomOptions;

  @NonNull
  public final TextView assessmentToolbarTitle;

  @NonNull
  public final RelativeLayout assessmentToolbarTitleHolder;

  @NonNull
  public final ImageView helpMeSolveThis;

  @NonNull
  public final ImageView lightDarkMode;

  @NonNull
  public final TextView mediaAudioTitle;

  @NonNull
  public final RelativeLayout mediaAudioToolbar;

  @NonNull
  public final ImageView mediaBackButton;

  @NonNull
  public final ImageView mediaSpeakerIcon;

  /**
   * Null when the bound tree has no child with the next_page id; bind accepts that case instead of
   * throwing.
   */
  @Nullable
  public final ImageView nextPage;

  /**
   * Like nextPage, may be null, and is filled independently of it, so one arrow can be present
   * without the other.
   */
  @Nullable
  public final ImageView prevPage;

  @NonNull
  public final ProgressBar rapidViewQuestionProgressBar;

  @NonNull
  public final TextView textAssessmentToolbarTitle;

  @NonNull
  public final LinearLayout titleHolder;

  private ExtendedToolbarBinding(@NonNull Toolbar rootView, @NonNull LinearLayout actionButton,
      @NonNull RelativeLayout assessmentCustomOptions, @NonNull TextView assessmentToolbarTitle,
      @NonNull RelativeLayout assessmentToolbarTitleHolder, @NonNull ImageView helpMeSolveThis,
      @NonNull ImageView lightDarkMode, @NonNull TextView mediaAudioTitle,
      @NonNull RelativeLayout mediaAudioToolbar, @NonNull ImageView mediaBackButton,
      @NonNull ImageView mediaSpeakerIcon, @Nullable ImageView nextPage, @Nullable ImageView prevPage,
      @NonNull ProgressBar rapidViewQuestionProgressBar, @NonNull TextView textAssessmentToolbarTitle,
      @NonNull LinearLayout titleHolder) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.assessmentCustomOptions = assessmentCustomOptions;
    this.assessmentToolbarTitle = assessmentToolbarTitle;
    this.assessmentToolbarTitleHolder = assessmentToolbarTitleHolder;
    this.helpMeSolveThis = helpMeSolveThis;
    this.lightDarkMode = lightDarkMode;
    this.mediaAudioTitle = mediaAudioTitle;
    this.mediaAudioToolbar = mediaAudioToolbar;
    this.mediaBackButton = mediaBackButton;
    this.mediaSpeakerIcon = mediaSpeakerIcon;
    this.nextPage = nextPage;
    this.prevPage = prevPage;
    this.rapidViewQuestionProgressBar = rapidViewQuestionProgressBar;
    this.textAssessmentToolbarTitle = textAssessmentToolbarTitle;
    this.titleHolder = titleHolder;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  /**
   * Compared with ToolbarBinding.bind, this one also requires actionButton, lightDarkMode and
   * rapidViewQuestionProgressBar, and tolerates missing page arrows; both expect a Toolbar root.
   */
  @NonNull
  public static ExtendedToolbarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.actionButton;
      LinearLayout actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.assessment_custom_options;
      RelativeLayout assessmentCustomOptions = ViewBindings.findChildViewById(rootView, id);
      if (assessmentCustomOptions == null) {
        break missingId;
      }

      id = R.id.assessment_toolbar_title;
      TextView assessmentToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (assessmentToolbarTitle == null) {
        break missingId;
      }

      id = R.id.assessment_toolbar_title_holder;
      RelativeLayout assessmentToolbarTitleHolder = ViewBindings.findChildViewById(rootView, id);
      if (assessmentToolbarTitleHolder == null) {
        break missingId;
      }

      id = R.id.help_me_solve_this;
      ImageView helpMeSolveThis = ViewBindings.findChildViewById(rootView, id);
      if (helpMeSolveThis == null) {
        break missingId;
      }

      id = R.id.light_dark_mode;
      ImageView lightDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (lightDarkMode == null) {
        break missingId;
      }

      id = R.id.media_audio_title;
      TextView mediaAudioTitle = ViewBindings.findChildViewById(rootView, id);
      if (mediaAudioTitle == null) {
        break missingId;
      }

      id = R.id.media_audio_toolbar;
      RelativeLayout mediaAudioToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mediaAudioToolbar == null) {
        break missingId;
      }

      id = R.id.media_back_button;
      ImageView mediaBackButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaBackButton == null) {
        break missingId;
      }

      id = R.id.media_speaker_icon;
      ImageView mediaSpeakerIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediaSpeakerIcon == null) {
        break missingId;
      }

      // Page arrows are optional in this layout.
      ImageView nextPage = ViewBindings.findChildViewById(rootView, R.id.next_page);

      // These two lookups pass their ids directly and leave id untouched, and no null check
      // follows, so an absent arrow is stored as null rather than ending bind.
      ImageView prevPage = ViewBindings.findChildViewById(rootView, R.id.prev_page);

      // Required checks resume here. id is reassigned right before each checked lookup, so the
      // media_speaker_icon value still held in id never reaches the error message.
      id = R.id.rapidViewQuestionProgressBar;
      ProgressBar rapidViewQuestionProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rapidViewQuestionProgressBar == null) {
        break missingId;
      }

      id = R.id.text_assessment_toolbar_title;
      TextView textAssessmentToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (textAssessmentToolbarTitle == null) {
        break missingId;
      }

      id = R.id.title_holder;
      LinearLayout titleHolder = ViewBindings.findChildViewById(rootView, id);
      if (titleHolder == null) {
        break missingId;
      }

      // The cast to Toolbar happens only after every required child is found, so a non-Toolbar
      // root fails here with ClassCastException.
      return new ExtendedToolbarBinding((Toolbar) rootView, actionButton, assessmentCustomOptions,
          assessmentToolbarTitle, assessmentToolbarTitleHolder, helpMeSolveThis, lightDarkMode,
          mediaAudioTitle, mediaAudioToolbar, mediaBackButton, mediaSpeakerIcon, nextPage, prevPage,
          rapidViewQuestionProgressBar, textAssessmentToolbarTitle, titleHolder);
    }
    // The message uses the resource name of the first required view found missing, for example a
    // name ending in id/actionButton when that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
