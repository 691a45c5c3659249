/*
 * Holds typed references to the required views of the cite journal layout: the response editor,
 * draft and submit buttons, and the point, instructor-message and sample-answer texts. Callers
 * either call inflate, which builds the layout and passes its root to bind, or call bind on a root
 * that is already inflated. bind looks each view up by ID in a fixed order and stops at the first
 * one that is absent, throwing with that ID's resource name. Two entries are included layouts
 * whose roots are handed on to ProgressViewBinding.bind and PracticeLabelBinding.bind, so their
 * children are checked during the same call.
 */
package assessment.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.writing.view.MediaView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CiteJournalViewBinding implements ViewBinding {
  /**
   * The root passed to bind. It is cast there to FrameLayout, so a root of any other type fails
   * with a ClassCastException before the constructor runs.
   */
  private final FrameLayout rootView;

  public final LinearLayout assessmentJournalButtonLayout;

  public final TextView autoSaveText;

  public final TextView earnedPoints;

  /**
   * Binding for the included progress layout. Its seven child views were already resolved by
   * ProgressViewBinding.bind while this binding was built.
   */
  public final ProgressViewBinding embeddedProgressView;

  public final TextView instructorMessage;

  public final TextView instructorMessageToggle;

  public final RelativeLayout parentCount;

  public final TextView pointsTitle;

  /**
   * Binding for the included practice label layout, resolved through PracticeLabelBinding.bind in
   * the same way as the progress view.
   */
  public final PracticeLabelBinding practiceLabelLayout;

  public final MediaView problemStatement;

  public final View questionSeparator;

  public final TextView responseCount;

  public final TextView sampleAnswerContent;

  public final TextView sampleAnswerTitle;

  public final Button saveDraft;

  public final TextView savedResponse;

  public final Button submit;

  public final TextView submittedAt;

  public final TextView title;

  public final EditText userResponse;

  public final LinearLayout writeResponseLayout;

  public final LinearLayout writingView;

  /**
   * Private, so instances come only from bind, which has checked each looked-up view for null
   * before calling it.
   */
  private CiteJournalViewBinding(FrameLayout rootView,
      LinearLayout assessmentJournalButtonLayout, TextView autoSaveText, TextView earnedPoints,
      ProgressViewBinding embeddedProgressView, TextView instructorMessage,
      TextView instructorMessageToggle, RelativeLayout parentCount, TextView pointsTitle,
      PracticeLabelBinding practiceLabelLayout, MediaView problemStatement,
      View questionSeparator, TextView responseCount, TextView sampleAnswerContent,
      TextView sampleAnswerTitle, Button saveDraft, TextView savedResponse, Button submit,
      TextView submittedAt, TextView title, EditText userResponse,
      LinearLayout writeResponseLayout, LinearLayout writingView) {
    this.rootView = rootView;
    this.assessmentJournalButtonLayout = assessmentJournalButtonLayout;
    this.autoSaveText = autoSaveText;
    this.earnedPoints = earnedPoints;
    this.embeddedProgressView = embeddedProgressView;
    this.instructorMessage = instructorMessage;
    this.instructorMessageToggle = instructorMessageToggle;
    this.parentCount = parentCount;
    this.pointsTitle = pointsTitle;
    this.practiceLabelLayout = practiceLabelLayout;
    this.problemStatement = problemStatement;
    this.questionSeparator = questionSeparator;
    this.responseCount = responseCount;
    this.sampleAnswerContent = sampleAnswerContent;
    this.sampleAnswerTitle = sampleAnswerTitle;
    this.saveDraft = saveDraft;
    this.savedResponse = savedResponse;
    this.submit = submit;
    this.submittedAt = submittedAt;
    this.title = title;
    this.userResponse = userResponse;
    this.writeResponseLayout = writeResponseLayout;
    this.writingView = writingView;
  }

  /**
   * Returns the exact view that bind received, typed as FrameLayout so callers need no cast.
   */
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the cite journal layout and binds it. If attachToParent is true, parent must be
   * non-null, because addView is then called on it.
   */
  public static CiteJournalViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The attach flag is fixed at false so the inflater returns the new root itself and still uses
    // parent to create the root's layout params. With true it would return parent, and bind would
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.cite_journal_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when every required view is found under rootView; otherwise it throws a
   * NullPointerException for the first missing one. For example, if autoSaveText is absent, the
   * first lookup succeeds, id becomes R.id.autoSaveText, the lookup returns null and the break
   * skips the return. The message then reads "Missing required view with ID: " followed by a name
   * of the form package:id/autoSaveText.
   */
  public static CiteJournalViewBinding bind(View rootView) {
    // On a missing view, id still holds its ID for the error message.
    int id;
    // Labeled block: each failed lookup breaks out of it to the throw below, so the return inside
    // is reached only when all lookups succeed.
    missingId: {
      id = R.id.assessmentJournalButtonLayout;
      LinearLayout assessmentJournalButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (assessmentJournalButtonLayout == null) {
        break missingId;
      }

      id = R.id.autoSaveText;
      TextView autoSaveText = ViewBindings.findChildViewById(rootView, id);
      if (autoSaveText == null) {
        break missingId;
      }

      id = R.id.earnedPoints;
      TextView earnedPoints = ViewBindings.findChildViewById(rootView, id);
      if (earnedPoints == null) {
        break missingId;
      }

      // Finds the included progress layout by its root ID. The bind call that follows searches
      // inside that root, so a missing child there throws from ProgressViewBinding with the
      // child's ID before any later view here is checked.
      id = R.id.embeddedProgressViewRoot;
      View embeddedProgressView = ViewBindings.findChildViewById(rootView, id);
      if (embeddedProgressView == null) {
        break missingId;
      }
      ProgressViewBinding binding_embeddedProgressView = ProgressViewBinding.bind(embeddedProgressView);

      id = R.id.instructorMessage;
      TextView instructorMessage = ViewBindings.findChildViewById(rootView, id);
      if (instructorMessage == null) {
        break missingId;
      }

      id = R.id.instructorMessageToggle;
      TextView instructorMessageToggle = ViewBindings.findChildViewById(rootView, id);
      if (instructorMessageToggle == null) {
        break missingId;
      }

      id = R.id.parentCount;
      RelativeLayout parentCount = ViewBindings.findChildViewById(rootView, id);
      if (parentCount == null) {
        break missingId;
      }

      id = R.id.pointsTitle;
      TextView pointsTitle = ViewBindings.findChildViewById(rootView, id);
      if (pointsTitle == null) {
        break missingId;
      }

      // Same pattern as the progress view: the include is found by its root ID, then passed to
      // PracticeLabelBinding.bind.
      id = R.id.practiceLabelLayoutRoot;
      View practiceLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (practiceLabelLayout == null) {
        break missingId;
      }
      PracticeLabelBinding binding_practiceLabelLayout = PracticeLabelBinding.bind(practiceLabelLayout);

      id = R.id.problemStatement;
      MediaView problemStatement = ViewBindings.findChildViewById(rootView, id);
      if (problemStatement == null) {
        break missingId;
      }

      id = R.id.questionSeparator;
      View questionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (questionSeparator == null) {
        break missingId;
      }

      id = R.id.responseCount;
      TextView responseCount = ViewBindings.findChildViewById(rootView, id);
      if (responseCount == null) {
        break missingId;
      }

      id = R.id.sampleAnswerContent;
      TextView sampleAnswerContent = ViewBindings.findChildViewById(rootView, id);
      if (sampleAnswerContent == null) {
        break missingId;
      }

      id = R.id.sampleAnswerTitle;
      TextView sampleAnswerTitle = ViewBindings.findChildViewById(rootView, id);
      if (sampleAnswerTitle == null) {
        break missingId;
      }

      id = R.id.saveDraft;
      Button saveDraft = ViewBindings.findChildViewById(rootView, id);
      if (saveDraft == null) {
        break missingId;
      }

      id = R.id.savedResponse;
      TextView savedResponse = ViewBindings.findChildViewById(rootView, id);
      if (savedResponse == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.submittedAt;
      TextView submittedAt = ViewBindings.findChildViewById(rootView, id);
      if (submittedAt == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.userResponse;
      EditText userResponse = ViewBindings.findChildViewById(rootView, id);
      if (userResponse == null) {
        break missingId;
      }

      id = R.id.writeResponseLayout;
      LinearLayout writeResponseLayout = ViewBindings.findChildViewById(rootView, id);
      if (writeResponseLayout == null) {
        break missingId;
      }

      id = R.id.writingView;
      LinearLayout writingView = ViewBindings.findChildViewById(rootView, id);
      if (writingView == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point. The included layouts are passed in as their
      // binding objects, not as raw views.
      return new CiteJournalViewBinding((FrameLayout) rootView, assessmentJournalButtonLayout,
          autoSaveText, earnedPoints, binding_embeddedProgressView, instructorMessage,
          instructorMessageToggle, parentCount, pointsTitle, binding_practiceLabelLayout,
          problemStatement, questionSeparator, responseCount, sampleAnswerContent,
          sampleAnswerTitle, saveDraft, savedResponse, submit, submittedAt, title, userResponse,
          writeResponseLayout, writingView);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
