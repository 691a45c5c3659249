/*
 * Binds a Toolbar root and twelve descendant views, all required, into public final fields. bind
 * looks them up in a fixed order and the private constructor stores the results, so an instance
 * exists only when all twelve were found. Otherwise the labeled block ends early and a
 * NullPointerException names the first absent id. Unlike ExtendedToolbarBinding, the page arrows
 * here are mandatory, and there are no actionButton, lightDarkMode or rapidViewQuestionProgressBar
 * fields.
 */
package assessment.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.assessment.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final RelativeLayout assessmentCustomOptions;

  @NonNull
  public final TextView assessmentToolbarTitle;

  @NonNull
  public final RelativeLayout assessmentToolbarTitleHolder;

  @NonNull
  public final ImageView helpMeSolveThis;

  @NonNull
  public final TextView mediaAudioTitle;

  @NonNull
  public final RelativeLayout mediaAudioToolbar;

  @NonNull
  public final ImageView mediaBackButton;

  @NonNull
  public final ImageView mediaSpeakerIcon;

  @NonNull
  public final ImageView nextPage;

  @NonNull
  public final ImageView prevPage;

  @NonNull
  public final TextView textAssessmentToolbarTitle;

  @NonNull
  public final LinearLayout titleHolder;

  private ToolbarBinding(@NonNull Toolbar rootView,
      @NonNull RelativeLayout assessmentCustomOptions, @NonNull TextView assessmentToolbarTitle,
      @NonNull RelativeLayout assessmentToolbarTitleHolder, @NonNull ImageView helpMeSolveThis,
      @NonNull TextView mediaAudioTitle, @NonNull RelativeLayout mediaAudioToolbar,
      @NonNull ImageView mediaBackButton, @NonNull ImageView mediaSpeakerIcon,
      @NonNull ImageView nextPage, @NonNull ImageView prevPage,
      @NonNull TextView textAssessmentToolbarTitle, @NonNull LinearLayout titleHolder) {
    this.rootView = rootView;
    this.assessmentCustomOptions = assessmentCustomOptions;
    this.assessmentToolbarTitle = assessmentToolbarTitle;
    this.assessmentToolbarTitleHolder = assessmentToolbarTitleHolder;
    this.helpMeSolveThis = helpMeSolveThis;
    this.mediaAudioTitle = mediaAudioTitle;
    this.mediaAudioToolbar = mediaAudioToolbar;
    this.mediaBackButton = mediaBackButton;
    this.mediaSpeakerIcon = mediaSpeakerIcon;
    this.nextPage = nextPage;
    this.prevPage = prevPage;
    this.textAssessmentToolbarTitle = textAssessmentToolbarTitle;
    this.titleHolder = titleHolder;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  /**
   * A tree lacking either page arrow cannot be bound here and throws. The same tree may still bind
   * through ExtendedToolbarBinding if it also has the extra views that class requires.
   */
  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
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

      // Unlike the optional lookup in ExtendedToolbarBinding, a missing next_page ends bind. With
      // both arrows absent, the error names next_page because it is checked before prev_page.
      id = R.id.next_page;
      ImageView nextPage = ViewBindings.findChildViewById(rootView, id);
      if (nextPage == null) {
        break missingId;
      }

      id = R.id.prev_page;
      ImageView prevPage = ViewBindings.findChildViewById(rootView, id);
      if (prevPage == null) {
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

      // The Toolbar cast follows all twelve lookups, so a root of another type only shows up as a
      // ClassCastException once every child has been found.
      return new ToolbarBinding((Toolbar) rootView, assessmentCustomOptions, assessmentToolbarTitle,
          assessmentToolbarTitleHolder, helpMeSolveThis, mediaAudioTitle, mediaAudioToolbar,
          mediaBackButton, mediaSpeakerIcon, nextPage, prevPage, textAssessmentToolbarTitle,
          titleHolder);
    }
    // getResourceName converts the id kept from the failing step into a readable resource name for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
