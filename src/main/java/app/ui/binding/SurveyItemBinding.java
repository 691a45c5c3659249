/*
 * Gives typed access to the children of the survey_element_item layout. inflate creates the layout
 * and passes its root to bind, or a caller hands an existing root to bind directly. bind finds
 * each child by ID, casts it and builds the instance only if all were found. If any is absent,
 * bind throws with that child's resource name. The root must be a LinearLayout and is both the
 * private root behind getRoot and the public rootContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SurveyItemBinding implements ViewBinding {
  /**
   * Same object as rootContainer; it stays private and is exposed through the ViewBinding getRoot
   * override.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MathMlTextView caption;

  @NonNull
  public final FrameLayout frameImageViewHolder;

  @NonNull
  public final FrameLayout frameSyleVikHolder;

  @NonNull
  public final MathMlTextView header1;

  @NonNull
  public final MathMlTextView header2;

  /**
   * Bound from R.id.iv_interactive_overlay.
   */
  @NonNull
  public final ImageView interactiveOverlay;

  @NonNull
  public final LinearLayout linearHeader;

  /**
   * Bound from R.id.source.
   */
  @NonNull
  public final MathMlTextView source;

  /**
   * Not looked up by ID: bind assigns the root view itself, so this equals what getRoot returns.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout surveyView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final RelativeLayout thumbnailContainer;

  /**
   * Bound from R.id.tv_page_number, not from an ID named pageNumber.
   */
  @NonNull
  public final MathMlTextView pageNumber;

  /**
   * Declared as plain View and bound from R.id.viewHighlightImage with no cast, so any widget
   * class with that ID is accepted.
   */
  @NonNull
  public final View highlightImage;

  /**
   * Private, so bind is the only way to get an instance; it stores each reference unchecked and
   * relies on bind having rejected nulls.
   */
  private SurveyItemBinding(@NonNull LinearLayout rootView, @NonNull MathMlTextView caption,
      @NonNull FrameLayout frameImageViewHolder, @NonNull FrameLayout frameSyleVikHolder,
      @NonNull MathMlTextView header1, @NonNull MathMlTextView header2,
      @NonNull ImageView interactiveOverlay, @NonNull LinearLayout linearHeader,
      @NonNull MathMlTextView source, @NonNull LinearLayout rootContainer,
      @NonNull LinearLayout surveyView, @NonNull ImageView thumbnail,
      @NonNull RelativeLayout thumbnailContainer, @NonNull MathMlTextView pageNumber,
      @NonNull View highlightImage) {
    this.rootView = rootView;
    this.caption = caption;
    this.frameImageViewHolder = frameImageViewHolder;
    this.frameSyleVikHolder = frameSyleVikHolder;
    this.header1 = header1;
    this.header2 = header2;
    this.interactiveOverlay = interactiveOverlay;
    this.linearHeader = linearHeader;
    this.source = source;
    this.rootContainer = rootContainer;
    this.surveyView = surveyView;
    this.thumbnail = thumbnail;
    this.thumbnailContainer = thumbnailContainer;
    this.pageNumber = pageNumber;
    this.highlightImage = highlightImage;
  }

  /**
   * A child with the right ID but another class fails its cast with ClassCastException before the
   * null check is reached.
   */
  @NonNull
  public static SurveyItemBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one ends the block and is reported by name.
    int id;
    // id always holds the ID tried last. Example: if caption through linearHeader are present and
    // source is absent, id is R.id.source at the break and the message ends in id/source.
    missingId: {
      id = R.id.caption;
      MathMlTextView caption = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.frameImageViewHolder;
      FrameLayout frameImageViewHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameImageViewHolder == null) {
        break missingId;
      }

      id = R.id.frameSyleVikHolder;
      FrameLayout frameSyleVikHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameSyleVikHolder == null) {
        break missingId;
      }

      id = R.id.header1;
      MathMlTextView header1 = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (header1 == null) {
        break missingId;
      }

      id = R.id.header2;
      MathMlTextView header2 = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (header2 == null) {
        break missingId;
      }

      id = R.id.iv_interactive_overlay;
      ImageView interactiveOverlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (interactiveOverlay == null) {
        break missingId;
      }

      id = R.id.linearHeader;
      LinearLayout linearHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearHeader == null) {
        break missingId;
      }

      id = R.id.source;
      MathMlTextView source = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      // The root is cast only after caption through source were found, so a missing child among
      // those is reported before a root of the wrong class is.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.surveyView;
      LinearLayout surveyView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (surveyView == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.thumbnailContainer;
      RelativeLayout thumbnailContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.tv_page_number;
      MathMlTextView pageNumber = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.viewHighlightImage;
      View highlightImage = ViewBindings.findChildViewById(rootView, id);
      if (highlightImage == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; rootView is cast again for the private
      // root field.
      return new SurveyItemBinding((LinearLayout) rootView, caption, frameImageViewHolder,
          frameSyleVikHolder, header1, header2, interactiveOverlay, linearHeader, source,
          rootContainer, surveyView, thumbnail, thumbnailContainer, pageNumber, highlightImage);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.survey_element_item, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind throws, the parent already holds the new
      // view.
      parent.addView(root);
    }
    return bind(root);
  }
}
