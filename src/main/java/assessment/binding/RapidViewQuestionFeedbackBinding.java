/*
 * Binds the rapid-view question feedback view: a FrameLayout root with an icon, a title, a
 * scrollable message area, and next and see-results controls that are TextViews. inflate creates
 * the layout and delegates to bind. bind finds six children in order and stops at the first
 * missing one, naming its ID.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.assessment.R;

public final class RapidViewQuestionFeedbackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView feedbackIcon;

  @NonNull
  public final RelativeLayout feedbackMessageContent;

  /**
   * The ScrollView and the RelativeLayout content are looked up separately from the root. The
   * holder does not record how the two are nested.
   */
  @NonNull
  public final ScrollView feedbackMessageParentView;

  /**
   * Although named as a button, this is a TextView found under R.id.next_btn. The field name
   * differs from the layout ID, so searching the layout for the field name will not find it.
   */
  @NonNull
  public final TextView nextButton;

  /**
   * Also a TextView, found under R.id.see_results_btn; the field name and the layout ID differ
   * here too.
   */
  @NonNull
  public final TextView seeResultsButton;

  @NonNull
  public final TextView title;

  private RapidViewQuestionFeedbackBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView feedbackIcon, @NonNull RelativeLayout feedbackMessageContent,
      @NonNull ScrollView feedbackMessageParentView, @NonNull TextView nextButton,
      @NonNull TextView seeResultsButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.feedbackIcon = feedbackIcon;
    this.feedbackMessageContent = feedbackMessageContent;
    this.feedbackMessageParentView = feedbackMessageParentView;
    this.nextButton = nextButton;
    this.seeResultsButton = seeResultsButton;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, then calls parent.addView only when attachToParent is true, so that case
   * needs a non-null parent. bind runs after attaching, so a failure leaves the root in parent.
   */
  @NonNull
  public static RapidViewQuestionFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rapid_view_question_feedback_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Here the root cast to FrameLayout happens only at the return, after all six lookups succeed. A
   * missing child is therefore reported before any root type mismatch.
   */
  @NonNull
  public static RapidViewQuestionFeedbackBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.feedbackIcon;
      ImageView feedbackIcon = ViewBindings.findChildViewById(rootView, id);
      if (feedbackIcon == null) {
        break missingId;
      }

      id = R.id.feedbackMessageContent;
      RelativeLayout feedbackMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (feedbackMessageContent == null) {
        break missingId;
      }

      id = R.id.feedbackMessageParentView;
      ScrollView feedbackMessageParentView = ViewBindings.findChildViewById(rootView, id);
      if (feedbackMessageParentView == null) {
        break missingId;
      }

      // The lookup uses next_btn while the local variable and field use nextButton. Renaming
      // either side in the layout requires changing the ID here.
      id = R.id.next_btn;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.see_results_btn;
      TextView seeResultsButton = ViewBindings.findChildViewById(rootView, id);
      if (seeResultsButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new RapidViewQuestionFeedbackBinding((FrameLayout) rootView, feedbackIcon,
          feedbackMessageContent, feedbackMessageParentView, nextButton, seeResultsButton, title);
    }
    // Builds the error message from the resource name of the first ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
