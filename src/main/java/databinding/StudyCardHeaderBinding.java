/*
 * Holds typed references to the LinearLayout root of study_card_header and to its seven children:
 * the terms title, an action spinner, two divider lines, overall progress, recent score and the
 * custom deck options view. Both inflate overloads delegate to bind, which looks the children up
 * in layout order and builds an instance only when every one is present. Callers reach the child
 * views through the public fields and place the header through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.study.R;
import com.dratetia.study.ui.widget.StudyCardHeaderOptionsView;
import com.dratetia.study.ui.widget.StudyOverallProgressView;
import com.dratetia.study.ui.widget.StudyRecentScoreView;
import com.dratetia.study.ui.widget.StudySpinnerView;

/**
 * Binds study_card_header.xml.
 */
public final class StudyCardHeaderBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull TextView txtTermsTitle;

  public final @NonNull StudySpinnerView termsActionSpinner;

  public final @NonNull View divideLine1;

  public final @NonNull StudyOverallProgressView overallProgress;

  public final @NonNull View divideLine2;

  public final @NonNull StudyRecentScoreView recentScore;

  public final @NonNull StudyCardHeaderOptionsView customDeck;

  /**
   * Private, so the only instances come from bind, and each of the eight references has been
   * checked non-null.
   */
  private StudyCardHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView txtTermsTitle, @NonNull StudySpinnerView termsActionSpinner, @NonNull View divideLine1, @NonNull StudyOverallProgressView overallProgress, @NonNull View divideLine2, @NonNull StudyRecentScoreView recentScore, @NonNull StudyCardHeaderOptionsView customDeck) {
    this.rootView = rootView;
    this.txtTermsTitle = txtTermsTitle;
    this.termsActionSpinner = termsActionSpinner;
    this.divideLine1 = divideLine1;
    this.overallProgress = overallProgress;
    this.divideLine2 = divideLine2;
    this.recentScore = recentScore;
    this.customDeck = customDeck;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  public static @NonNull StudyCardHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes stay unapplied until a container adds
    // the view.
    return inflate(inflater, null, false);
  }

  public static @NonNull StudyCardHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the header root; attachment is done by
    // addView and then requires a non-null parent.
    View root = inflater.inflate(R.layout.study_card_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull StudyCardHeaderBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.txt_terms_title;
      TextView txtTermsTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTermsTitle == null) {
        break missingId;
      }

      id = R.id.terms_action_spinner;
      // The lookup is generic and the assignment casts: a child with this id that is not a
      // StudySpinnerView throws ClassCastException, not the missing-id exception.
      StudySpinnerView termsActionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (termsActionSpinner == null) {
        break missingId;
      }

      id = R.id.divide_line_1;
      // The dividers are typed as plain View, so any view class with this id passes and only a
      // missing id fails.
      View divideLine1 = ViewBindings.findChildViewById(rootView, id);
      if (divideLine1 == null) {
        break missingId;
      }

      id = R.id.overall_progress;
      StudyOverallProgressView overallProgress = ViewBindings.findChildViewById(rootView, id);
      if (overallProgress == null) {
        break missingId;
      }

      id = R.id.divide_line_2;
      View divideLine2 = ViewBindings.findChildViewById(rootView, id);
      if (divideLine2 == null) {
        break missingId;
      }

      id = R.id.recent_score;
      StudyRecentScoreView recentScore = ViewBindings.findChildViewById(rootView, id);
      if (recentScore == null) {
        break missingId;
      }

      id = R.id.custom_deck;
      // Checked last, so when the options view and an earlier child are both absent, the earlier
      // one is reported.
      StudyCardHeaderOptionsView customDeck = ViewBindings.findChildViewById(rootView, id);
      if (customDeck == null) {
        break missingId;
      }

      // All seven lookups succeeded; the cast still requires the layout's root element to be a
      // LinearLayout.
      return new StudyCardHeaderBinding((LinearLayout) rootView, txtTermsTitle, termsActionSpinner, divideLine1, overallProgress, divideLine2, recentScore, customDeck);
    }
    // id names the child that failed, for example package:id/divide_line_2 when only the second
    // divider is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
