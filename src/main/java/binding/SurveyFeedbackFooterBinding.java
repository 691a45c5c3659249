/*
 * Binds the survey feedback footer, a LinearLayout root with exit and restart buttons. inflate
 * builds it detached and optionally attaches it, then bind finds both buttons by ID and reports
 * the first missing one by resource name in a NullPointerException.
 */
package binding;

import com.dratetia.aquila.basics.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;


import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SurveyFeedbackFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AppCompatButton exitSurveyButton;

  @NonNull
  public final AppCompatButton restartSurveyButton;

  private SurveyFeedbackFooterBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton exitSurveyButton, @NonNull AppCompatButton restartSurveyButton) {
    this.root = rootView;
    this.exitSurveyButton = exitSurveyButton;
    this.restartSurveyButton = restartSurveyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SurveyFeedbackFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a null parent with attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.view_survey_feedback_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyFeedbackFooterBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the error path below knows which ID failed.
    int id;
    missingId: {
      id = R.id.exit_survey;
      AppCompatButton exitSurveyButton = ViewBindings.findChildViewById(rootView, id);
      if (exitSurveyButton == null) {
        break missingId;
      }

      id = R.id.restart_survey;
      AppCompatButton restartSurveyButton = ViewBindings.findChildViewById(rootView, id);
      if (restartSurveyButton == null) {
        break missingId;
      }

      // The root is cast after both buttons are found, and a root that is not a LinearLayout
      // throws ClassCastException.
      return new SurveyFeedbackFooterBinding((LinearLayout) rootView, exitSurveyButton,
          restartSurveyButton);
    }
    // Only reached via a break; e.g. with restart_survey absent, id is R.id.restart_survey and its
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
