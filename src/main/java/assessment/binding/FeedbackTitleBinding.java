/*
 * Binds a feedback title header with an expand/collapse image, a title text and a title image.
 * There is no inflate method, so instances come only from bind applied to a view inflated
 * elsewhere, such as the child MatchingQuestionCardBinding finds under R.id.feedbackLayout. bind
 * checks three children in order and exposes the cast root a second time as feedbackContainer.
 */
package assessment.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.assessment.R;

public final class FeedbackTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView feedbackContentExpandCollapseBtn;

  /**
   * This is the same object as rootView; bind fills it by casting the root rather than by looking
   * up a child.
   */
  @NonNull
  public final RelativeLayout feedbackContainer;

  @NonNull
  public final TextView feedbackTitle;

  @NonNull
  public final ImageView feedbackTitleImage;

  private FeedbackTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView feedbackContentExpandCollapseBtn,
      @NonNull RelativeLayout feedbackContainer, @NonNull TextView feedbackTitle,
      @NonNull ImageView feedbackTitleImage) {
    this.rootView = rootView;
    this.feedbackContentExpandCollapseBtn = feedbackContentExpandCollapseBtn;
    this.feedbackContainer = feedbackContainer;
    this.feedbackTitle = feedbackTitle;
    this.feedbackTitleImage = feedbackTitleImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Fails with a NullPointerException naming the first missing child, or with ClassCastException
   * if the root is not a RelativeLayout.
   */
  @NonNull
  public static FeedbackTitleBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.feedback_content_expand_collapse_btn;
      ImageView feedbackContentExpandCollapseBtn = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContentExpandCollapseBtn == null) {
        break missingId;
      }

      // This cast sits between lookups. A root of the wrong type fails here only if the
      // expand/collapse button was found; otherwise the missing-ID error is reported first.
      RelativeLayout feedbackContainer = (RelativeLayout) rootView;

      id = R.id.feedback_title;
      TextView feedbackTitle = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTitle == null) {
        break missingId;
      }

      id = R.id.feedbackTitleImage;
      ImageView feedbackTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTitleImage == null) {
        break missingId;
      }

      // The root is cast a second time here, so rootView and feedbackContainer receive the same
      // reference.
      return new FeedbackTitleBinding((RelativeLayout) rootView,
          feedbackContentExpandCollapseBtn, feedbackContainer, feedbackTitle, feedbackTitleImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
