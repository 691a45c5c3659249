/*
 * Inflates or binds the vocab_question_card layout, a CardView root containing one RecyclerView,
 * and exposes both. inflate always ends in bind, which returns a binding or throws with the
 * resource name of the missing id.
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

public final class VocabQuestionCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView vocabRecyclerView;

  private VocabQuestionCardBinding(@NonNull CardView rootView,
      @NonNull RecyclerView vocabRecyclerView) {
    this.rootView = rootView;
    this.vocabRecyclerView = vocabRecyclerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params during inflation. When attachToParent is true, addView
   * attaches the root, which needs a non-null parent.
   */
  @NonNull
  public static VocabQuestionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vocab_question_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VocabQuestionCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.vocabRecyclerView;
      RecyclerView vocabRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (vocabRecyclerView == null) {
        break missingId;
      }

      // The CardView cast runs after the RecyclerView is found, so a root of the wrong type fails
      // with ClassCastException, not the missing-view message.
      return new VocabQuestionCardBinding((CardView) rootView, vocabRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
