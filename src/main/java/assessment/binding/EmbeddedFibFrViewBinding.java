/*
 * Combines three included layouts, progress, question and simple text entry, under one FrameLayout
 * root. bind finds each include by its root ID and passes it to the matching child binding, which
 * resolves its own children. A missing include, or a missing child inside one, makes bind throw a
 * NullPointerException naming that ID. inflate builds the layout and delegates to bind.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmbeddedFibFrViewBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Resolved by ProgressViewBinding.bind, so its progress, error and timestamp views are all
   * present.
   */
  public final ProgressViewBinding progressView;

  public final QuestionViewBinding questionView;

  public final SimpleTextEntryBinding simpleTextEntry;

  private EmbeddedFibFrViewBinding(FrameLayout rootView, ProgressViewBinding progressView,
      QuestionViewBinding questionView, SimpleTextEntryBinding simpleTextEntry) {
    this.rootView = rootView;
    this.progressView = progressView;
    this.questionView = questionView;
    this.simpleTextEntry = simpleTextEntry;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so bind receives the new root rather than parent. The root is then
   * added to parent when asked, which needs a non-null parent.
   */
  public static EmbeddedFibFrViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.embedded_fib_fr_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Handles the includes in a fixed order: progress, question, then text entry. A nested bind runs
   * before the next include is looked up, so a missing child in the progress layout is reported
   * even if a later include is also absent.
   */
  public static EmbeddedFibFrViewBinding bind(View rootView) {
    // On a missing view, id still holds its ID for the error message.
    int id;
    missingId: {
      id = R.id.progressViewRoot;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }
      ProgressViewBinding binding_progressView = ProgressViewBinding.bind(progressView);

      id = R.id.questionViewRoot;
      View questionView = ViewBindings.findChildViewById(rootView, id);
      if (questionView == null) {
        break missingId;
      }
      QuestionViewBinding binding_questionView = QuestionViewBinding.bind(questionView);

      // The text-entry include is found by the ID simpleTextEntryLayout, but its binding is stored
      // in the field simpleTextEntry.
      id = R.id.simpleTextEntryLayout;
      View simpleTextEntry = ViewBindings.findChildViewById(rootView, id);
      if (simpleTextEntry == null) {
        break missingId;
      }
      SimpleTextEntryBinding binding_simpleTextEntry = SimpleTextEntryBinding.bind(simpleTextEntry);

      // Only binding objects are stored. The raw include roots stay reachable through each
      // binding's getRoot().
      return new EmbeddedFibFrViewBinding((FrameLayout) rootView, binding_progressView, binding_questionView, binding_simpleTextEntry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
