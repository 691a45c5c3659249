/*
 * Holds typed references to the views of the study summary header, whose root is a LinearLayout.
 * The inflate overloads build the view tree from the layout resource and pass its root to bind.
 * bind looks up each required child by id and either returns a binding with every field filled or
 * throws, naming an id it could not find. Callers read the public fields to fill in the header and
 * use getRoot to place it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.study.R;
import com.dratetia.study.ui.widget.StudyCircularProgressView;

/**
 * Binds study_summary_header.xml.
 */
public final class StudySummaryHeaderBinding implements ViewBinding {
  /**
   * The view that bind was called with. bind casts it to LinearLayout, so a layout with another
   * root type fails there with a ClassCastException rather than with the missing-view error.
   */
  private final @NonNull LinearLayout rootView;

  public final @NonNull TextView txtDeckTitle;

  public final @NonNull AppCompatSpinner termsActionSpinner;

  public final @NonNull AppCompatSpinner termsActionMatchSpinner;

  public final @NonNull AppCompatImageView btnFavorite;

  public final @NonNull LinearLayout scoreContainer;

  public final @NonNull StudyCircularProgressView recentProgress;

  public final @NonNull TextView txtCorrectCount;

  public final @NonNull TextView txtIncorrectCount;

  public final @NonNull TextView txtWellDone;

  public final @NonNull TextView txtComplete;

  public final @NonNull AppCompatTextView btnPracticeAgain;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private StudySummaryHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView txtDeckTitle, @NonNull AppCompatSpinner termsActionSpinner, @NonNull AppCompatSpinner termsActionMatchSpinner, @NonNull AppCompatImageView btnFavorite, @NonNull LinearLayout scoreContainer, @NonNull StudyCircularProgressView recentProgress, @NonNull TextView txtCorrectCount, @NonNull TextView txtIncorrectCount, @NonNull TextView txtWellDone, @NonNull TextView txtComplete, @NonNull AppCompatTextView btnPracticeAgain) {
    this.rootView = rootView;
    this.txtDeckTitle = txtDeckTitle;
    this.termsActionSpinner = termsActionSpinner;
    this.termsActionMatchSpinner = termsActionMatchSpinner;
    this.btnFavorite = btnFavorite;
    this.scoreContainer = scoreContainer;
    this.recentProgress = recentProgress;
    this.txtCorrectCount = txtCorrectCount;
    this.txtIncorrectCount = txtIncorrectCount;
    this.txtWellDone = txtWellDone;
    this.txtComplete = txtComplete;
    this.btnPracticeAgain = btnPracticeAgain;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root gets no layout params from one and stays unattached for the caller
   * to add.
   */
  public static @NonNull StudySummaryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static @NonNull StudySummaryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout params.
    // Attaching is done by hand below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.study_summary_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull StudySummaryHeaderBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by its id.
    int id;
    // id is set before each lookup, so after a break out of this block it still holds the id that
    // failed. For example, with txt_deck_title present but terms_action_spinner absent, the error
    // names terms_action_spinner even if later views are missing too.
    missingId: {
      id = R.id.txt_deck_title;
      // findChildViewById searches the views below rootView, not rootView itself. The result is
      // assigned to the declared type, so a view with the right id but another class fails with a
      // ClassCastException.
      TextView txtDeckTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDeckTitle == null) {
        break missingId;
      }

      id = R.id.terms_action_spinner;
      AppCompatSpinner termsActionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (termsActionSpinner == null) {
        break missingId;
      }

      id = R.id.terms_action_match_spinner;
      AppCompatSpinner termsActionMatchSpinner = ViewBindings.findChildViewById(rootView, id);
      if (termsActionMatchSpinner == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      AppCompatImageView btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.score_container;
      LinearLayout scoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (scoreContainer == null) {
        break missingId;
      }

      id = R.id.recent_progress;
      StudyCircularProgressView recentProgress = ViewBindings.findChildViewById(rootView, id);
      if (recentProgress == null) {
        break missingId;
      }

      id = R.id.txt_correct_count;
      TextView txtCorrectCount = ViewBindings.findChildViewById(rootView, id);
      if (txtCorrectCount == null) {
        break missingId;
      }

      id = R.id.txt_incorrect_count;
      TextView txtIncorrectCount = ViewBindings.findChildViewById(rootView, id);
      if (txtIncorrectCount == null) {
        break missingId;
      }

      id = R.id.txt_well_done;
      TextView txtWellDone = ViewBindings.findChildViewById(rootView, id);
      if (txtWellDone == null) {
        break missingId;
      }

      id = R.id.txt_complete;
      TextView txtComplete = ViewBindings.findChildViewById(rootView, id);
      if (txtComplete == null) {
        break missingId;
      }

      id = R.id.btn_practice_again;
      AppCompatTextView btnPracticeAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnPracticeAgain == null) {
        break missingId;
      }

      // Reached only when every lookup found its view, so no partly bound header is ever returned.
      return new StudySummaryHeaderBinding((LinearLayout) rootView, txtDeckTitle, termsActionSpinner, termsActionMatchSpinner, btnFavorite, scoreContainer, recentProgress, txtCorrectCount, txtIncorrectCount, txtWellDone, txtComplete, btnPracticeAgain);
    }
    // Turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
