/*
 * Binds the sorting_question_card layout, a CardView root with a feedback title include and a
 * RecyclerView list. bind wraps the feedback include in a FeedbackTitleBinding, requires both
 * views, and throws a NullPointerException naming the first missing id.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;

/**
 * A view binding class for the XML layout file.
 * One can use it to access the views in the layout.
 */
public final class SortingQuestionCardBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * A nested binding; its views are reached through its own fields, not through this card.
   */
  @NonNull
  public final FeedbackTitleBinding feedbackLayout;

  @NonNull
  public final RecyclerView inputContainerList;

  private SortingQuestionCardBinding(@NonNull CardView rootView,
      @NonNull FeedbackTitleBinding feedbackLayout, @NonNull RecyclerView inputContainerList) {
    this.rootView = rootView;
    this.feedbackLayout = feedbackLayout;
    this.inputContainerList = inputContainerList;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SortingQuestionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching, when asked, is done by addView below.
    View root = inflater.inflate(R.layout.sorting_question_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortingQuestionCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before the list, so when both are absent the error names feedbackLayout.
      id = R.id.feedbackLayout;
      View feedbackLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (feedbackLayout == null) {
        break missingId;
      }
      FeedbackTitleBinding binding_feedbackLayout = FeedbackTitleBinding.bind(feedbackLayout);

      // The id carries an rv prefix that the field name inputContainerList drops.
      id = R.id.rvInputContainerList;
      RecyclerView inputContainerList = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputContainerList == null) {
        break missingId;
      }

      // rootView must be a CardView; any other type fails this cast.
      return new SortingQuestionCardBinding((CardView) rootView, binding_feedbackLayout,
          inputContainerList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
