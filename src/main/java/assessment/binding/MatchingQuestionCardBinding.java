/*
 * Binds a matching question card: a CardView root that contains a feedback header, handled by
 * FeedbackTitleBinding, and a RecyclerView table. bind finds the header child, wraps it with
 * FeedbackTitleBinding.bind, then finds the table. A holder is returned only when both are present
 * and the header's own three children exist.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.assessment.R;

public final class MatchingQuestionCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Nested holder; its expand/collapse button, title and image are reached through this field
   * rather than directly on the card.
   */
  @NonNull
  public final FeedbackTitleBinding feedbackLayout;

  @NonNull
  public final RecyclerView matchingTable;

  private MatchingQuestionCardBinding(@NonNull CardView rootView,
      @NonNull FeedbackTitleBinding feedbackLayout, @NonNull RecyclerView matchingTable) {
    this.rootView = rootView;
    this.feedbackLayout = feedbackLayout;
    this.matchingTable = matchingTable;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MatchingQuestionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching it; the root is added to parent only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.matching_question_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MatchingQuestionCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.feedbackLayout;
      View feedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLayout == null) {
        break missingId;
      }
      // FeedbackTitleBinding.bind throws its own exception, naming a missing header child or
      // rejecting a header that is not a RelativeLayout. Either one propagates out of this method
      // before matchingTable is looked up.
      FeedbackTitleBinding binding_feedbackLayout = FeedbackTitleBinding.bind(feedbackLayout);

      id = R.id.matchingTable;
      RecyclerView matchingTable = ViewBindings.findChildViewById(rootView, id);
      if (matchingTable == null) {
        break missingId;
      }

      // The root is cast to CardView only here, after both lookups, so a missing child is reported
      // ahead of a wrong root type.
      return new MatchingQuestionCardBinding((CardView) rootView, binding_feedbackLayout,
          matchingTable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
