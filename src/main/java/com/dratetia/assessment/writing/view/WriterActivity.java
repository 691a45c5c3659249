/*
 * Hosts a WriterCommentFragment for writing a comment or a reply in a shared-writing conversation,
 * and hands the text back to the caller as an activity result. The optional REPLY_TO item decides
 * the toolbar icon and title. When that item has an id, the text is also sent as a draft reply
 * through a WritingPresenter created with this activity as its view. Most view callbacks do
 * nothing here; the result callback logs completion and the empty callback finishes the screen.
 */
package com.dratetia.assessment.writing.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.journal.AssessmentFinishActivity;
import app.journal.JournalHost;
import app.assignment.AssignmentView;
import app.assessment2.DialogHelper;
import app.assessment2.ThemeSettings;
import app.question.mapping.AssessmentContentRenderer;
import app.ui.sorting.AnalyticsConstants;
import app.writing.SubmissionContract;
import app.writing.WritingMode;
import app.writing.WritingPresenter;
import app.writing2.WriterCommentFragment;

import com.dratetia.assessment.R;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;

public class WriterActivity extends AssessmentFinishActivity implements AssignmentView,
        SubmissionContract.SubmissionView {

    /**
     * The item being replied to, read from the intent in onCreate; null means a top-level comment.
     */
    private ConversationItem replyTo;
    private SubmissionContract presenter;
    private String assessmentTitle;

    /**
     * Copies the caller's extras and adds the reply settings: at least one character, no character
     * counter, and reply-specific hint and exit-header texts. REPLY_TO is removed from the
     * caller's bundle, which changes that bundle in place, before the target passed here is set.
     */
    public static Intent createIntent(Context context, String title, ConversationItem replyTo, Bundle data) {
        final Intent intent = new Intent(context, WriterActivity.class);

        if (context != null) {
            data.remove("REPLY_TO");
            intent.putExtras(data);
            intent.putExtra("TITLE", title);
            intent.putExtra("REPLY_TO", replyTo);
            intent.putExtra("MIN_CHARACTERS", 1);
            intent.putExtra("SHOW_CHAR_COUNT", false);
            intent.putExtra("EDITOR_HINT", context.getString(R.string.shared_writing_editor_hint_reply));
            intent.putExtra("EXIT_CONFIRMATION_HEADER", context.getString(R.string.leave_conversation_confirm_header));
        }

        return intent;
    }

    /**
     * Returns true only when the container holds a JournalHost whose canLeave() returns true; back
     * and home then do nothing here.
     */
    private boolean isFragmentHandlingBack() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        return (fragment instanceof JournalHost) &&
                ((JournalHost) fragment).canLeave();
    }

    @Override
    public void openAsset(AssignmentAsset assignment, CharSequence title, Bundle bundleExtras) { }

    @Override
    public void showLoading() {
        // Shows a dialog with the server-error heading and message.
        DialogHelper.getInstance().showDialog(this, getString(R.string.label_server_error),
                getString(R.string.message_server_error),
                null, DialogHelper.DialogType.OTHERS, true);
    }

    @Override
    public void showSubmission(WritingMode mode) {
        // Do nothing. This activity only edits and returns the edited result.
    }

    @Override
    protected void configureToolbar() {
        super.configureToolbar();

        if (getIntent().getExtras() != null) {
            // The key is read with the spelling assessementTitle, exactly as written.
            assessmentTitle = getIntent().getExtras().getString("assessementTitle");
        }
        // configure the action bar
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Drawable backArrowDrawable = ContextCompat.getDrawable(this, R.drawable.ic_sw_back_button);
            if (backArrowDrawable != null) {

                backArrowDrawable.setColorFilter(ContextCompat.getColor(this, AssessmentContentRenderer.getPrimaryTextColor()), PorterDuff.Mode.SRC_IN);
            }
            Drawable leadingCloseIcon = ContextCompat.getDrawable(this, R.drawable.ic_close_sw_24dp);
            if (leadingCloseIcon != null) {
                leadingCloseIcon.setColorFilter(ContextCompat.getColor(this, AssessmentContentRenderer.getPrimaryTextColor()), PorterDuff.Mode.SRC_IN);
            }
            // A reply gets the tinted back arrow and the replied-to author as its title. A new
            // comment gets the tinted close icon and the assessment title, or an empty title when
            // none was passed.
            actionBar.setHomeAsUpIndicator(replyTo == null ? leadingCloseIcon : backArrowDrawable);
            actionBar.setHomeActionContentDescription(R.string.a11y_back);

            String headingText = assessmentTitle;
            if (headingText == null) {
                headingText = "";
            }
            String subHeadingText = "";
            if (replyTo != null) {
                subHeadingText = replyTo.getAuthorName();
            }
            setToolbarTitle(replyTo == null ? headingText : subHeadingText, AssessmentContentRenderer.getPrimaryTextColor());
        }
    }

    @Override
    public void refresh() {
        finish();
    }

    @Override
    public void goBack() {
        // no-op Do nothing. This activity only edits and returns the edited result.
    }

    @Override
    public void showResponse(WritingMode mode) {
        // Do nothing. This activity only edits and returns the edited result.
    }

    @Override
    public void openScreen(CharSequence title, Bundle bundleExtras) {
        // The result with the text and the reply target is set on every call, even for empty text.
        // This method does not finish the screen, so the caller receives the result only when a
        // later setTitle, home or back press finishes it.
        final Intent result = new Intent();
        result.putExtra("com.dratetia.andromeda.writer.TEXT", title.toString());
        result.putExtra("com.dratetia.andromeda.writer.REPLY_TO", replyTo);
        setResult(RESULT_OK, result);

        // A draft reply is sent only for non-empty text and a reply target with a non-empty id; a
        // top-level comment is returned only through the result.
        if (!TextUtils.isEmpty(title) && replyTo != null && !TextUtils.isEmpty(replyTo.getId())) {
            presenter.onReplyItem(replyTo.getId(), ConversationItemImpl.createDraft(title.toString()), bundleExtras);
        }
    }

    @Override
    public void setTitle(String title) {
        // Finishes and delivers whatever result openScreen has set.
        finish();
    }

    @Override
    public void showActivity(Activity activity, WritingMode mode, Bundle args) {
        // Do nothing. This activity only edits and returns the edited result.
    }

    @Override
    public void showResult(WritingMode mode, Response response, AssignmentAsset parcelableExtra) {
        // Logs a COMPLETED shared-writing event for the given asset.
        logAssessmentActivity(AnalyticsConstants.ScreenName.ConversationFragment.getName(),
                parcelableExtra,
                AnalyticsConstants.ActionType.COMPLETED,
                AnalyticsConstants.AssessmentType.SHARED_WRITTING);
    }

    @Override
    public void showEmpty() {
        // Closes the screen through refresh().
        refresh();
    }

    @Override
    public void onBackPressed() {
        if (!isFragmentHandlingBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before the layout is set.
        setTheme(AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme()));
        super.onCreate(savedInstanceState);

        // Set view and fragments
        setContentView(R.layout.add_activity_container_with_toolbar);
        Intent intent = getIntent();
        // replyTo must be read before configureToolbar, which chooses the icon and title from it.
        replyTo = intent.getParcelableExtra("REPLY_TO");

        // Configure actionBar
        configureToolbar();

        // The presenter is bound to this activity as its SubmissionView.
        presenter = this.presenter == null ? WritingPresenter.create(this) : this.presenter;

        // The editor fragment is added only on first creation. After recreation the fragment
        // manager restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, WriterCommentFragment.newInstance(false, intent.getExtras()))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen unless the fragment takes over, and it returns true either way;
        // any result already set by openScreen is kept.
        if (item.getItemId() == android.R.id.home) {
            if (!isFragmentHandlingBack()) {
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
