/*
 * Binds a LinearLayout root that holds one required RecyclerView. It is reached through
 * EmbeddedFibFrViewBinding, which passes the root of its question include.
 */
package assessment.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class QuestionViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView assessmentRecyclerView;

  private QuestionViewBinding(LinearLayout rootView, RecyclerView assessmentRecyclerView) {
    this.rootView = rootView;
    this.assessmentRecyclerView = assessmentRecyclerView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a single child, the check throws directly instead of using a labeled block. The message
   * names assessmentRecyclerView when that view is absent.
   */
  public static QuestionViewBinding bind(View rootView) {
    int id = R.id.assessmentRecyclerView;
    RecyclerView assessmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
    if (assessmentRecyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new QuestionViewBinding((LinearLayout) rootView, assessmentRecyclerView);
  }
}
