/*
 * Runs a journal-writing screen. onCreate reads the assignment, attempt and item IDs from the
 * intent and keeps a retained WritingDisplayFragment under the tag "DATA_HOLDER", which fetches
 * the writing item and later submits the entry. Once an item is available, showJournalWriter puts
 * a WriterFragment in the container. openAsset and openScreen forward non-empty text to the
 * holder, and handleSubmitResult either finishes with the IDs as a RESULT_OK result or shows an
 * alert. Back and Up first go to any JournalHost fragment in the container, and a saved flag
 * brings back the progress dialog when the activity is recreated mid-submission.
 */
package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.journal.AssessmentFinishActivity;
import app.journal.JournalHost;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import app.question.mapping.AssessmentContentRenderer;

import app.writing3.WritingDisplayFragment;
import app.writing3.WriterFragment;

import app.assignment.AssignmentView;
import app.assessment2.AddLogger;
import app.assessment2.DialogHelper;
import app.assessment2.DisplayUtils;
import app.assessment2.ThemeSettings;
import app.assessment2.UiUtils;
import app.assessment2.ViewUtils2;
import app.ui.sorting.AnalyticsConstants;
import app.writing.WritingMode;
import androidx.appcompat.view.ContextThemeWrapper;

public class CiteJournalActivity extends AssessmentFinishActivity implements AssignmentView {

    private final static String logTag = CiteJournalActivity.class.getSimpleName();

    private String courseId;
    private String attemptId;
    private String itemId;
    /**
     * Headless fragment kept with setRetainInstance, so the fetched writingItem and the
     * submitInProgress flag survive configuration changes while this activity is recreated around
     * it.
     */
    private WritingDisplayFragment dataHolder;
    private AssignmentAsset assignmentAsset;
    Toolbar toolbar;
    ProgressBar progressBar;
    TextView statusText;

    /**
     * The "ASSETS", "attemptId" and "itemId" keys put here are the ones onCreate reads back, so a
     * change to any key must be made in both places.
     */
    public static Intent newIntent(Context context, AssignmentAsset assignment, String attempId, String itemId, String bookStatus) {
        Intent intent = new Intent(context, CiteJournalActivity.class);
        intent.putExtra("ASSETS", assignment);
        intent.putExtra("attemptId", attempId);
        intent.putExtra("itemId", itemId);
        intent.putExtra("BOOK_STATUS",bookStatus);
        return intent;
    }

    /**
     * Returns the JournalHost fragment's own answer to the back press; an empty container or any
     * other fragment type gives false, so callers fall through to their default back or close
     * behaviour.
     */
    private boolean handleFragmentBackPress() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof JournalHost) {
            return ((JournalHost) fragment).onBackPressed();
        }
        return false;
    }


    /**
     * Replaces the Up arrow with a close icon and sets the generic journal title, which
     * showJournalWriter may later override with the item's value.
     */
    @Override
    protected void configureToolbar() {
        super.configureToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
            setToolbarTitleDefault(getString(R.string.journal_default_title));
        }
    }


    /**
     * Empty or null text is logged and dropped without an analytics event or a submission;
     * otherwise the completion event is logged first and the text goes to the holder in JOURNAL
     * mode together with the assignmentAsset field.
     */
    @Override
    public void openAsset(AssignmentAsset asset, CharSequence inputText, Bundle args) {
        if (TextUtils.isEmpty(inputText)) {
            AddLogger.error(logTag, "Invalid entry. Aborting journal submission");
            return;
        }
        super.logAssessmentActivity(AnalyticsConstants.ScreenName.JournalActivity.getName(), assignmentAsset,AnalyticsConstants.ActionType.COMPLETED, AnalyticsConstants.AssessmentType.JOURNAL);
        dataHolder.submitWriting(assignmentAsset, inputText.toString(), WritingMode.JOURNAL, args);
    }

    /**
     * Same guard, analytics event and submission path as openAsset, for callers that have no asset
     * argument.
     */
    @Override
    public void openScreen(CharSequence inputText, Bundle args) {
        if (TextUtils.isEmpty(inputText)) {
            AddLogger.error(logTag, "Invalid entry. Aborting journal submission");
            return;
        }
        logAssessmentActivity(AnalyticsConstants.ScreenName.JournalActivity.getName(), assignmentAsset,AnalyticsConstants.ActionType.COMPLETED, AnalyticsConstants.AssessmentType.JOURNAL);
        dataHolder.submitWriting(assignmentAsset, inputText.toString(), WritingMode.JOURNAL, args);
    }



    @Override
    public void onBackPressed() {
        if (!handleFragmentBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views pick up the current assessment style.
        setTheme(AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journal);
        toolbar = findViewById(R.id.assessment_toolbar_layout);
        progressBar = findViewById(R.id.progressbar);
        statusText = findViewById(R.id.status);
        configureToolbar();

        Intent intent = getIntent();
        if (intent != null) {
            assignmentAsset = intent.getParcelableExtra("ASSETS");
            courseId = assignmentAsset.getCourseId();
            setPageTitle(courseId);
            attemptId = intent.getStringExtra("attemptId");
            itemId = intent.getStringExtra("itemId");
        }

        // On first creation the holder is added by tag only, with no container, so it has no UI;
        // after recreation the retained instance is found again by that tag instead of a new one
        // being made.
        FragmentManager manager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            dataHolder = new WritingDisplayFragment();
            Bundle dataHolderArgs = new Bundle();
            dataHolder.setArguments(dataHolderArgs);
            dataHolder.setRetainInstance(true);
            manager.beginTransaction().add(dataHolder, "DATA_HOLDER").commit();
        } else {
            dataHolder = (WritingDisplayFragment) manager.findFragmentByTag("DATA_HOLDER");
        }

        // The flag written in onSaveInstanceState brings the blocking progress dialog back if a
        // submission was still running when the activity was torn down.
        if (savedInstanceState != null && savedInstanceState.getBoolean("IS_SUBMISSION_IN_PROGRESS", false)) {
            showSubmissionInProgress();
        }

        // If the retained holder already has the item, for example after a rotation, the writer is
        // shown at once; otherwise the spinner is shown and the holder starts fetching with the
        // intent's IDs and the platform type.
        if (dataHolder != null && dataHolder.writingItem != null) {
            showJournalWriter(dataHolder.writingItem);
        } else {
            ViewUtils2.show(progressBar);
            dataHolder.startFetch(courseId, attemptId, itemId, assignmentAsset.getPlatformType(), WritingMode.JOURNAL, dataHolder.getArguments());
        }
    }

    /**
     * Up behaves like back, except that when no fragment consumes it the activity finishes
     * directly instead of calling the default back handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            if (!handleFragmentBackPress()) {
                finish();
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Records whether the holder is mid-submission so that onCreate can show the progress dialog
     * again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IS_SUBMISSION_IN_PROGRESS", dataHolder != null && dataHolder.submitInProgress);
    }

    /**
     * Ignores the given title; the toolbar title comes from configureToolbar and showJournalWriter
     * instead.
     */
    @Override
    public void setTitle(String journalTitle) {

    }



    /**
     * Tells the holder that the screen is unloading before the activity finishes.
     */
    @Override
    public void refresh() {
        goBack();
        finish();
    }

    /**
     * Always dismisses the progress dialog first. Success returns courseId, attemptId and itemId
     * as a RESULT_OK result. On failure the message depends on connectivity: a connected device
     * gets the general failure text, and an offline one gets the network-specific text.
     */
    public void handleSubmitResult(boolean isSuccess) {
        DialogHelper.getInstance().dismissProgress();
        if (isSuccess) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("courseId", courseId);
            resultIntent.putExtra("attemptId", attemptId);
            resultIntent.putExtra("itemId", itemId);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            AddLogger.error(logTag, "Entry submission failed!");
            int messageId = DisplayUtils.isNetworkConnected(this) ? R.string.error_journal_submission_failure : R.string.error_journal_submission_failure_network;
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AssessmentAppCompatAlertDialogStyle))
                    .setMessage(messageId)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }


    /**
     * Replaces the spinner with the given string resource in the status view.
     */
    public void showStatusMessage(@StringRes final int messageId) {
        ViewUtils2.hide(progressBar);
        statusText.setText(messageId);
        ViewUtils2.show(statusText);
    }

    public void showSubmissionInProgress() {
        DialogHelper.getInstance().showProgress(this, getString(R.string.journal_submission_in_progress), false);
    }

    /**
     * A null item is logged and ignored. A non-empty content URL value becomes the action bar
     * title, and the writer is added only if the container does not already hold a WriterFragment,
     * which avoids stacking a second editor on repeated calls.
     */
    public void showJournalWriter(CiteWritingDisplayItem item) {
        if (item == null) {
            AddLogger.error(logTag, "Invalid journal. Aborting");
            return;
        }
        ViewUtils2.hide(progressBar);
        String journalTitle = item.getContentUrl();
        if (!TextUtils.isEmpty(journalTitle)) {
            UiUtils.setActionBarTitle(this, journalTitle);
        }

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.container) instanceof WriterFragment) {
            AddLogger.error(logTag, "Aborting. Writer already added!");
            return;
        }
        String prompt = item.getPrompt();
        // The item's page index is used as the minimum character count for the writer, so an item
        // with page index 3 requires at least 3 characters.
        int min = item.getPageIndex();
        Bundle args = new Bundle();
        args.putParcelable("ASSIGNMENT", assignmentAsset);
        args.putInt("MIN_CHARACTERS", min);
        args.putString("DEFAULT_ENTRY", null);
        args.putBoolean("IS_READ_ONLY", false);
        args.putBoolean("SHOW_CHAR_COUNT", false);
        args.putBoolean("isJournal", true);
        // A null or empty prompt becomes an empty hint string rather than null.
        args.putString("EDITOR_HINT", TextUtils.isEmpty(prompt) ? "" : prompt);
        args.putString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_journal_confirmation_header));
        fm.beginTransaction().replace(R.id.container, WriterFragment.newInstance(false, args)).commit();
    }

    @Override
    public void goBack() {
        dataHolder.notifyUnload(courseId, attemptId, itemId);
    }
}
