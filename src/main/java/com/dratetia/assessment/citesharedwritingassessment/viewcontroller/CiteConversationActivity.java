/*
 * Screen for a shared writing conversation. It takes an AssignmentAsset from the launching intent
 * and keeps a retained headless WritingDisplayFragment that fetches and submits the writing. The
 * container is swapped between a writer view and a conversation view as items arrive through
 * showWritingDisplayItem. The progress bar is shown while a fetch or submission is pending and
 * hidden when an item, message or error comes back. Back and home finish with RESULT_OK and the
 * asset's ids unless the top JournalHost fragment reports it can leave; refresh always unloads and
 * finishes.
 */
package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.assignment.AssignmentView;
import app.writing2.ConversationFragment;
import app.journal.AssessmentFinishActivity;
import app.journal.JournalHost;
import app.question.mapping.AssessmentContentRenderer;
import app.assessment2.DialogHelper;
import app.assessment2.ThemeSettings;
import app.assessment2.ViewUtils2;
import app.writing3.WriterFragment;
import app.writing3.WritingDisplayFragment;
import app.writing.WritingMode;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

public class CiteConversationActivity  extends AssessmentFinishActivity implements AssignmentView {

  private WritingDisplayFragment writerDataFragment;
  private TextView commentsView;
  private ProgressBar progressBar;

  private AssignmentAsset assignmentAsset;

  /**
   * Builds the result the caller receives: the assessment id goes under assessmentUrl and the
   * activity id under activityUrl. assignmentAsset must be non-null here.
   */
  private void setResult() {
    final Intent i = new Intent();
    i.putExtra("courseId", assignmentAsset.getCourseId());
    i.putExtra("assessmentUrl", assignmentAsset.getAssessmentId());
    i.putExtra("activityUrl", assignmentAsset.getActivityId());
    setResult(RESULT_OK, i);
  }

  /**
   * Hides the keyboard as a side effect, then returns true only when the container holds a
   * JournalHost whose canLeave() is true. A missing or other fragment yields false, so the callers
   * finish the activity.
   */
  private boolean isBackHandledByFragment() {
    final FragmentManager fm = getSupportFragmentManager();
    final Fragment top = fm.findFragmentById(R.id.container);
    ViewUtils2.hideKeyboard(this);
    return top != null && (top instanceof JournalHost) && ((JournalHost) top).canLeave();
  }

  /**
   * Click handler for the comments view: gives the clicked view focus and then opens the soft
   * keyboard.
   */
  private void focusAndHideKeyboard(View view) {
    view.requestFocus();
    ViewUtils2.showKeyboard(this);
  }

  public void showMessageDialog(int title, int message) {
    ViewUtils2.hide(progressBar);
    DialogHelper.getInstance().showDialog(this, getString(title),
        getString(message), null,
        DialogHelper.DialogType.OTHERS, true);
  }

  @Override
  protected void configureToolbar() {
    super.configureToolbar();

    final ActionBar bar = getSupportActionBar();
    if (bar != null) {
      bar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
      bar.setHomeActionContentDescription(R.string.a11y_close);

      // Falls back to an empty title when no asset came with the intent; onCreate reads the asset
      // before calling this, so the title is available.
      setToolbarTitleDefault(assignmentAsset != null
          ? assignmentAsset.getTitle()
          : "");
    }
  }

  @Override
  public void openAsset(AssignmentAsset assignment, CharSequence text, Bundle bundle) {
    // Null or empty text is ignored, so no progress appears and nothing is submitted; otherwise
    // the progress stays visible until an item, message or error hides it.
    if (!TextUtils.isEmpty(text)) {
      ViewUtils2.show(progressBar);
      writerDataFragment.submitWriting(assignment, text.toString(), WritingMode.SHARED_WRITING,
          bundle);
    }
  }

  @Override
  public void openScreen(CharSequence text, Bundle bundle) {
    if (!TextUtils.isEmpty(text)) {
      ViewUtils2.show(progressBar);
      // Same as openAsset, but it submits against the asset this activity was opened with instead
      // of a passed one.
      writerDataFragment.submitWriting(assignmentAsset, text.toString(), WritingMode.SHARED_WRITING,
          bundle);
    }
  }

  @Override
  public void refresh() {
    // The fragment is told to unload before the result is set and the activity closes.
    goBack();
    setResult();
    finish();
  }

  @Override
  public void onBackPressed(){
    if (!isBackHandledByFragment()) {
      setResult();
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setTheme(AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme()));

    setContentView(R.layout.activity_conversation);

    commentsView = findViewById(R.id.comments);
    progressBar = findViewById(R.id.progressBar);

    final Intent intent = getIntent();
    if (intent != null) {
      assignmentAsset = intent.getParcelableExtra("ASSIGNMENT");
    }
    if (assignmentAsset != null) {
      setPageTitle(assignmentAsset.getCourseId());
    }
    configureToolbar();

    final FragmentManager manager = getSupportFragmentManager();
    // Only a fresh start creates and adds the holder; after recreation the retained instance is
    // found by its tag, so its loaded item and fetch flag carry over.
    if (savedInstanceState == null) {
      // Retained headless fragment that holds the writing data across configuration changes
      writerDataFragment = new WritingDisplayFragment();
      final Bundle b = new Bundle();
      b.putParcelable("ASSIGNMENT", assignmentAsset);
      writerDataFragment.setArguments(b);
      writerDataFragment.setRetainInstance(true);
      manager.beginTransaction()
          .add(writerDataFragment, "WRITER_DATA_HOLDER")
          .commit();
    } else {
      writerDataFragment = (WritingDisplayFragment) manager.findFragmentByTag(
          "WRITER_DATA_HOLDER");
    }

    // Starts a fetch only when nothing is loaded and none is running; for example, after a
    // rotation during a fetch this is skipped. It dereferences assignmentAsset, so the intent must
    // carry ASSIGNMENT.
    if(writerDataFragment.writingItem == null && !writerDataFragment.fetchInProgress){
      ViewUtils2.show(progressBar);
      writerDataFragment.startFetch(assignmentAsset.getCourseId(), assignmentAsset.getAssignmentId(),
          assignmentAsset.getAssessmentId(), assignmentAsset.getPlatformType(),
          WritingMode.SHARED_WRITING, writerDataFragment.getArguments());
    }

    commentsView.setOnClickListener(this::focusAndHideKeyboard);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        if (!isBackHandledByFragment()) {
          setResult();
          finish();
          overridePendingTransition(R.anim.stay, R.anim.slide_in_out);
        }
        // The home event is reported as handled even when the top fragment keeps the activity
        // open.
        return true;
    }
    return super.onOptionsItemSelected(item);
  }


  /**
   * Ignores title updates; the toolbar title comes from the asset in configureToolbar.
   */
  @Override
  public void setTitle(String title) {
  }

  @Override
  public void goBack() {
    writerDataFragment.notifyUnload(assignmentAsset.getCourseId(), assignmentAsset.getAssessmentId(),
        assignmentAsset.getActivityId());
  }

  public void showWritingDisplayItem(CiteWritingDisplayItem writingDisplayItem, final Bundle bundle) {
    ViewUtils2.hide(progressBar);
    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment oCurrentView = fragmentManager.findFragmentById(R.id.container);
    // A null item only hides the progress; otherwise bundle must be non-null, because it is filled
    // with the editor settings and the asset.
    if(writingDisplayItem != null){
      bundle.putInt("MIN_CHARACTERS", writingDisplayItem.getPageIndex());
      bundle.putBoolean("SHOW_CHAR_COUNT", true);
      bundle.putString("EDITOR_HINT", this.getString(R.string.cite_shared_writing_editor_hint));
      bundle.putString("EXIT_CONFIRMATION_HEADER", this.getString(R.string.leave_conversation_confirm_header));
      bundle.putString("COURSE_ID", assignmentAsset.getCourseId());
      bundle.putString("ASSIGNMENT_ID", assignmentAsset.getAssessmentId());
      bundle.putParcelable("ASSIGNMENT", assignmentAsset);

      // The first item opens the writer. When the writer is already in the container, the next
      // item replaces it with the conversation view, which also gets an empty topicId and the
      // asset title.
      if(!(oCurrentView instanceof WriterFragment)){
        Fragment writerFragment = WriterFragment.newInstance(false, bundle);
        fragmentManager.beginTransaction().replace(R.id.container, writerFragment).commit();

      } else {
        ViewUtils2.hide(progressBar);
        bundle.putString("topicId", "");
        bundle.putString("assessementTitle", assignmentAsset.getTitle());
        final Fragment oConversationFragment = ConversationFragment.newInstance(bundle);
        fragmentManager.beginTransaction().replace(R.id.container, oConversationFragment).commit();
      }
    }

  }

  /** Hides the progress and shows the error; used by the conversation when a load fails. */
  public void showErrorDialog(int errorHeadingResId, int errorMessageResId) {
    ViewUtils2.hide(progressBar);
    DialogHelper.getInstance().showDialog(this, getString(errorHeadingResId),
        getString(errorMessageResId), null, DialogHelper.DialogType.OTHERS, true);
  }
}
