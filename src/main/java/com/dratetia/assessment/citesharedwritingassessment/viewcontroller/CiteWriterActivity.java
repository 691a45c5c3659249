/*
 * Runs the comment or reply editor for a conversation item. onCreate reads the reply target,
 * assignment and analytics data from the extras, styles the toolbar around whether a target
 * exists, creates a WritingPresenter, and adds a CommentFragment on first creation. Submitted text
 * goes through openAsset, which logs an event and posts a comment, or through openScreen, which
 * sends it as a conversation entry. Both set a RESULT_OK result carrying the text and target
 * before posting. When the presenter delivers comments, onCommentsLoaded stores them and refresh
 * returns them with the reply text, target and assignment, then finishes.
 */
package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.journal.AssessmentFinishActivity;
import app.journal.JournalHost;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;

import java.util.ArrayList;
import java.util.List;

import app.question.mapping.AssessmentContentRenderer;

import app.writing3.CommentFragment;

import app.assignment.AssignmentView;
import app.assessment2.DialogHelper;
import app.ui.sorting.AnalyticsConstants;
import app.writing.WritingMode;
import writing.presenter.WritingPresenter;
import writing.presenter.WritingPresenterContract;
import app.assessment2.ThemeSettings;

public class CiteWriterActivity extends AssessmentFinishActivity implements AssignmentView, WritingPresenterContract.WritingView {

    /**
     * Conversation item being replied to; null selects the close icon and the fallback title in
     * configureToolbar, and a non-null value selects the back arrow and the author's name.
     */
    private ConversationItem replyTo;
    private WritingPresenterContract replyPresenter;
    private List<Comment> comments;
    /**
     * Last text submitted through openAsset, returned by refresh as the writer TEXT extra.
     */
    private String replyText;
    private AssignmentAsset assignmentAsset;
    private CiteGAEventData gaEventData;
    private  String fallbackTitle;

    /**
     * With a null context the intent carries no extras. Otherwise "REPLY_TO" and "mcq_activity"
     * are removed from the caller's bundle, which is itself modified, before it is copied. The
     * later putExtra calls then override any matching keys from that bundle, such as
     * MIN_CHARACTERS becoming 1.
     */
    public static Intent newIntent(Context context, ConversationItem replyTo, Bundle bundle, AssignmentAsset assignment, CiteGAEventData gaEventData) {
        Intent intent = new Intent(context, CiteWriterActivity.class);
        if (context != null) {
            bundle.remove("REPLY_TO");
            bundle.remove("mcq_activity");
            intent.putExtras(bundle);
            intent.putExtra("TITLE", "");
            intent.putExtra("MIN_CHARACTERS", 1);
            intent.putExtra("SHOW_CHAR_COUNT", false);
            intent.putExtra("REPLY_TO", replyTo);
            intent.putExtra("EDITOR_HINT", context.getString(R.string.shared_writing_editor_hint_reply));
            intent.putExtra("EXIT_CONFIRMATION_HEADER", context.getString(R.string.leave_conversation_confirm_header));
            Bundle args = new Bundle();
            // The assignment goes into a nested bundle merged with putExtras, so onCreate reads it
            // with the plain "ASSIGNMENT" key.
            args.putParcelable("ASSIGNMENT", assignment);
            intent.putExtras(args);
            intent.putExtra("CITE_GA_EVENT", gaEventData);
        }
        return intent;
    }

    /**
     * Unlike the journal screen, this asks the JournalHost whether it canLeave; a true answer
     * counts as handled, so the activity stays open, while false or a non-JournalHost fragment
     * lets the default action run.
     */
    private boolean handleFragmentBackPress() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof JournalHost) {
            return ((JournalHost) fragment).canLeave();
        }
        return false;
    }

    /**
     * Shows a generic server error dialog using the DialogHelper singleton.
     */
    @Override
    public void onCommentError() {
        DialogHelper.getInstance().showDialog(this, ((getString(R.string.label_server_error))),
                (getString(R.string.message_server_error)),
                null, DialogHelper.DialogType.OTHERS, true);
    }


    /**
     * Both icons are tinted with the theme's primary text color before one is picked. The title is
     * the reply target's author name when a target exists; otherwise it is fallbackTitle, or ""
     * when that is null. This must run after onCreate has read replyTo.
     */
    @Override
    protected void configureToolbar() {
        super.configureToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final Drawable back = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_24dp);
            if (back != null) {
                back.setColorFilter(ContextCompat.getColor(this, AssessmentContentRenderer.getPrimaryTextColor()), PorterDuff.Mode.SRC_IN);
            }
            final Drawable closeWhite = ContextCompat.getDrawable(this, R.drawable.ic_close_sw_24dp);
            if (closeWhite != null) {
                closeWhite.setColorFilter(ContextCompat.getColor(this, AssessmentContentRenderer.getPrimaryTextColor()), PorterDuff.Mode.SRC_IN);
            }

            actionBar.setHomeAsUpIndicator(replyTo == null ? closeWhite : back);
            actionBar.setHomeActionContentDescription(R.string.a11y_back);
            final String default_title;
            if (fallbackTitle == null){
                default_title = "";}
            else {
                default_title = fallbackTitle;
            }
            String journalTitle = (replyTo != null ? replyTo.getAuthorName() : "");
            String messageTitle = (replyTo != null ? journalTitle: default_title);
            setToolbarTitleDefault(messageTitle);
        }
    }


    /**
     * The RESULT_OK result is set before the guard, so even when posting is skipped for empty text
     * or an empty target id, the activity already has a result holding the text and target. The
     * analytics event is logged in every case, and replyText is stored for refresh.
     */
    @Override
    public void openAsset(AssignmentAsset asset, CharSequence charSequence, Bundle bundle) {
        logAssessmentEvent(asset, AnalyticsConstants.ActionType.POSTS_COMMENT, AnalyticsConstants.AssessmentType.ASSESSMENT_ITEM, gaEventData);
        Intent replyIntent = new Intent();
        replyIntent.putExtra("com.dratetia.andromeda.writer.TEXT", charSequence.toString());
        replyIntent.putExtra("com.dratetia.andromeda.writer.REPLY_TO", replyTo);
        setResult(RESULT_OK, replyIntent);
        replyText = charSequence.toString();

        if (TextUtils.isEmpty(charSequence) || TextUtils.isEmpty(replyTo.getId())) {
            return;
        }
        replyPresenter.postComment(asset, replyTo.getId(), ConversationItemImpl.createDraft(charSequence.toString()), bundle);
    }

    /**
     * Follows openAsset's result-then-guard order, but logs no analytics, does not store
     * replyText, and posts through onConversation instead of postComment.
     */
    @Override
    public void openScreen(CharSequence charSequence, Bundle bundle) {
        Intent replyIntent = new Intent();
        replyIntent.putExtra("com.dratetia.andromeda.writer.TEXT", charSequence.toString());
        replyIntent.putExtra("com.dratetia.andromeda.writer.REPLY_TO", replyTo);
        setResult(RESULT_OK, replyIntent);

        if (TextUtils.isEmpty(charSequence) || TextUtils.isEmpty(replyTo.getId())) {
            return;
        }
        replyPresenter.onConversation(replyTo.getId(), ConversationItemImpl.createDraft(charSequence.toString()), bundle);
    }


    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onBackPressed() {
        if (!handleFragmentBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemLoaded(@NonNull CiteWritingDisplayItem item, WritingMode mode, Bundle args) {

    }

    @Override
    public void onLoadError(WritingMode mode) {

    }

    @Override
    public void onSubmitError(WritingMode mode) {

    }

    @Override
    public void onPufAnswer(@NonNull WritingMode mode, @NonNull PufAnswerResponse response, @NonNull AssignmentAsset assignment) {

    }

    @Override
    public void onAnswer(@NonNull WritingMode mode, @NonNull AnswerResponse response, @NonNull AssignmentAsset assignment) {

    }

    @Override
    public void onDraftSaved() {

    }

    @Override
    public void onDraftError() {
    }

    /**
     * The theme is applied before super.onCreate. Missing extras leave replyTo, assignmentAsset
     * and gaEventData null, which configureToolbar and the fragment then receive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_activity_container_with_toolbar);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            replyTo = extras.getParcelable("REPLY_TO");
            assignmentAsset = extras.getParcelable("ASSIGNMENT");
            gaEventData =extras.getParcelable("CITE_GA_EVENT");
        }

        configureToolbar();
        // The presenter is created only when none exists yet.
        replyPresenter  = replyPresenter == null ? WritingPresenter.create(this) : replyPresenter;
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing CommentFragment, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, CommentFragment.newInstance(false, extras, assignmentAsset)).commit();
        }
    }

    /**
     * When the handler does not consume Up, the activity finishes with a RESULT_OK result holding
     * only the assignment, without the reply text or the comments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!handleFragmentBackPress()) {
                final Intent intent = new Intent();
                intent.putExtra("ASSIGNMENT", assignmentAsset);
                setResult(RESULT_OK, intent);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Packs the reply text, target, assignment and loaded comments into the result; comments is
     * still null if no load has completed, and the raw cast passes it through as a list extra.
     */
    @Override
    public void refresh() {
        final Intent intent = new Intent();
        intent.putExtra("com.dratetia.andromeda.writer.TEXT", replyText);
        intent.putExtra("com.dratetia.andromeda.writer.REPLY_TO", replyTo);
        intent.putExtra("ASSIGNMENT", assignmentAsset);
        intent.putParcelableArrayListExtra("COMMENTS_LIST", (ArrayList) comments);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Receiving comments ends the screen immediately by returning them through refresh.
     */
    @Override
    public void onCommentsLoaded(List<Comment> comments) {
        this.comments = comments;
        refresh();
    }

    @Override
    public void logEvent(AnalyticsConstants.ActionType actionType, AnalyticsConstants.AssessmentType assessmentType, AssignmentAsset assignmentAsset, CiteGAEventData eventData) {
    }

    @Override
    public void goBack() {
        //Intentionally blank
    }
}
