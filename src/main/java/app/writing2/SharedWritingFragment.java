/*
 * Hosts one shared-writing assignment and switches its child area between a writer screen and a
 * conversation screen, based on the activity's quiz status. On first creation, onViewCreated adds
 * a retained, view-less WriterSubmitFragment that fetches the activity data and submits text. On
 * recreation it finds that fragment again by tag, so a fetch already running or finished is reused
 * rather than repeated. Every exit path (setTitle, refresh, canLeave, the home button) first runs
 * goBack to send an unload event, then sets an OK result carrying the course, assessment and
 * activity ids plus a user-entry string.
 */
package app.writing2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.assessment2.DialogHelper;
import app.assessment2.DisplayUtils;
import app.assessment2.ThemeSettings;
import app.assessment2.ViewUtils2;
import app.journal.AssessmentBaseActivity;
import app.journal.JournalEntryActivity;
import app.journal.JournalHost;
import app.question.mapping.AssessmentContentRenderer;
import app.assignment.AssignmentView;
import app.ui.sorting.AnalyticsConstants;
import app.writing.WritingMode;
import assessment.ui2.AssessmentFragment;

import com.dratetia.assessment.R;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.QuizStatus;

public class SharedWritingFragment extends AssessmentFragment implements AssignmentView {

    private AssignmentAsset assignment;
    private AppCompatActivity hostActivity;
    ProgressBar progressBar3;
    private String userEntry;
    /**
     * Shared data holder; created or looked up in onViewCreated, and every fetch, submit and
     * unload call goes through it.
     */
    private WriterSubmitFragment writerDataFragment;
    /**
     * Read from the arguments only to be forwarded to the data holder's arguments.
     */
    private String bookStatus;

    /**
     * Only sets the result intent; the caller decides whether to finish the host activity
     * afterwards.
     */
    private void finishWithResult(String data) {
        Intent intent = new Intent();
        intent.putExtra("courseId", assignment.getCourseId());
        intent.putExtra("assessmentUrl", assignment.getAssessmentId());
        intent.putExtra("activityUrl", assignment.getActivityId());
        intent.putExtra("user_entry", data);
        hostActivity.setResult(android.app.Activity.RESULT_OK, intent);
    }

    @Override
    public void setTitle(String title) {
        // Records the given string as the result's user entry, then closes the host activity.
        goBack();
        finishWithResult(title);
        hostActivity.finish();
    }

    @Override
    public void openAsset(AssignmentAsset item, CharSequence data, Bundle args) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the current assessment theme so the layout picks up themed attributes
        // rather than the host activity's theme.
        LayoutInflater inflaterWithTheme = inflater.cloneInContext(new ContextThemeWrapper(getContext(), AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme())));
        return inflaterWithTheme.inflate(R.layout.fragment_conversation_frontmatter, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes an AppCompatActivity host; the null checks below cover the detached
        // case.
        hostActivity = (AppCompatActivity) getActivity();
        progressBar3 = view.findViewById(R.id.progressBar);
        Bundle args = getArguments();
        if (args != null) {
            assignment = args.getParcelable("ASSIGNMENT");
            bookStatus = args.getString("BOOK_STATUS");
            userEntry = args.getString("user_entry");
        }

        // The page title is set only in a JournalEntryActivity host and only when the course id is
        // non-empty.
        if (assignment != null && hostActivity instanceof JournalEntryActivity) {
            if (!TextUtils.isEmpty(assignment.getCourseId())) {
                ((JournalEntryActivity) hostActivity).setPageTitle(assignment.getCourseId());
            }
        }
        if (hostActivity != null) {
            FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
            FragmentTransaction transaction;
            // A null saved state means first creation, so the holder is built here; after a
            // configuration change the retained instance survives and is found again by its tag.
            if (savedInstanceState == null) {
                // Retained, view-less fragment that holds the writing data across configuration changes
                writerDataFragment = new WriterSubmitFragment();
                Bundle dataSourceBundle = new Bundle();
                dataSourceBundle.putParcelable("ASSIGNMENT", assignment);
                dataSourceBundle.putString("BOOK_STATUS", bookStatus);
                writerDataFragment.setArguments(dataSourceBundle);
                writerDataFragment.setRetainInstance(true);
                transaction = fragmentManager.beginTransaction();
                transaction.add(writerDataFragment, "WRITER_DATA_HOLDER");
                // commitNow attaches the holder synchronously, so the fetch check just below can
                // use it straight away.
                transaction.commitNow();
            } else {
                writerDataFragment = (WriterSubmitFragment) fragmentManager.findFragmentByTag("WRITER_DATA_HOLDER");
            }
            // Fetches only if no data has arrived yet and no fetch is running, so a recreated view
            // neither repeats nor duplicates a request.
            if (writerDataFragment.quizActivity == null && !writerDataFragment.fetchInProgress) {
                submitSharedWriting();
            }
        }
    }

    /**
     * Mutates the caller's args bundle and passes it on to whichever child it creates. Nothing is
     * shown when the prompt has no content data, though the progress bar is still hidden.
     */
    public void showQuestionContent(Activity data, Bundle args) {
        ViewUtils2.hide(progressBar3);
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.container);

        Activity.ExtendedTextInteraction item = data.item.extendedTextInteraction;
        int minChars = item.minChars;

        Activity.Data[] conversation = item.prompt.content.data;
        if (conversation != null && conversation.length > 0) {
            args.putInt("MIN_CHARACTERS", minChars);
            args.putBoolean("SHOW_CHAR_COUNT", true);
            args.putString("EDITOR_HINT", getString(R.string.shared_writing_editor_hint, minChars));
            args.putString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_conversation_confirm_header));
            args.putParcelable("mcq_activity", data);
            args.putString("COURSE_ID", assignment.getCourseId());
            args.putString("ASSIGNMENT_ID", assignment.getAssessmentId());
            args.putString("user_entry", userEntry);
            args.putParcelable("ASSIGNMENT", assignment);
            if (hostActivity != null) {
                ((AssessmentBaseActivity) hostActivity).setToolbarTitle(getString(R.string.shared_writing_no_of_question, 1, 1), AssessmentContentRenderer.getPrimaryTextColor());
            }
            FragmentTransaction transaction;
            QuizStatus activityStatus = data.status;
            // NOT_STARTED opens the editor. Any other status opens the conversation, but only when
            // a last submission exists; with a null status neither child is created. Both branches
            // skip the replace if that child type is already in the container, so repeated calls
            // don't rebuild it.
            if (activityStatus != null && QuizStatus.Type.NOT_STARTED == activityStatus.state) {
                if (!WriterFragment.class.isInstance(currentFragment)) {
                    Fragment writerFragment = WriterFragment.newInstance(false, args);
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.container, writerFragment);
                    transaction.commit();
                }
            } else if (!ConversationFragment.class.isInstance(currentFragment)) {
                if (activityStatus != null && activityStatus.lastSubmission != null) {
                    // A missing or empty topic id becomes "" so the conversation screen always
                    // receives a string.
                    String topicId = !TextUtils.isEmpty(data.status.lastSubmission.topicId) ?
                            data.status.lastSubmission.topicId : "";
                    ViewUtils2.hide(progressBar3);
                    args.putString("topicId", topicId);
                    args.putString("assessementTitle", assignment.getTitle());
                    AppCompatActivity currentActivity = (AppCompatActivity) getActivity();
                    if(currentActivity instanceof JournalEntryActivity){
                        ((JournalEntryActivity) getActivity()).logAssessmentActivity(
                                AnalyticsConstants.ScreenName.WriterFragment.getName(),
                                assignment, AnalyticsConstants.ActionType.REVIEWED, AnalyticsConstants.AssessmentType.SHARED_WRITTING);
                    }
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.container, ConversationFragment.newInstance(args));
                    transaction.commit();
                }
            }
        }
    }

    public void showReviewFragment(Bundle args) {
        ViewUtils2.hide(progressBar3);
        // Falls back to an empty title when no assignment was read from the arguments.
        args.putString("assessementTitle", assignment != null ? assignment.getTitle() : "");
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, ConversationFragment.newInstance(args));
        transaction.commit();
    }

    public void showErrorMessage(int title, int message) {
        ViewUtils2.hide(progressBar3);
        DialogHelper.getInstance().showDialog(getActivity(),
                getString(title), getString(message), null, DialogHelper.DialogType.OTHERS, true);
    }

    /**
     * Sends the unload event and sets an empty result before deciding. The decision itself belongs
     * to the current child when it is a JournalHost; otherwise the base class decides.
     */
    @Override
    public boolean canLeave() {
        goBack();
        finishWithResult("");
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.container);
        return JournalHost.class.isInstance(currentFragment) ? ((JournalHost) currentFragment).canLeave() : super.canLeave();
    }

    @Override
    public void openScreen(CharSequence data, Bundle args) {
        // Empty text is ignored. Otherwise the spinner shows and the holder submits in
        // SHARED_WRITING mode, with the args passed through.
        if (!TextUtils.isEmpty(data)) {
            ViewUtils2.show(progressBar3);
            writerDataFragment.submit(assignment, data.toString(), WritingMode.SHARED_WRITING, args);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem nextItem = menu.findItem(R.id.action_next);
        MenuItem prevItem = menu.findItem(R.id.action_previous);
        MenuItem helpItem = menu.findItem(R.id.action_help);
        // Hides the step-navigation and help actions, since there is only one question.
        helpItem.setVisible(false);
        nextItem.setVisible(false);
        prevItem.setVisible(false);
    }

    /**
     * Does nothing without a context. When offline it shows a connectivity dialog instead of
     * fetching. The fetch uses the holder's own arguments, which carry ASSIGNMENT and BOOK_STATUS.
     */
    public void submitSharedWriting() {
        Context context = getContext();
        if (context != null) {
            if (DisplayUtils.isNetworkConnected(context)) {
                // The holder is set only once onViewCreated has run with a host activity; before
                // that, the call returns silently.
                if (null == writerDataFragment) {
                    return;
                }
                ViewUtils2.show(progressBar3);
                writerDataFragment.fetch(assignment.getCourseId(), assignment.getAssessmentId(),
                        assignment.getActivityId(), WritingMode.SHARED_WRITING, writerDataFragment.getArguments());
            } else {
                DialogHelper.getInstance().showMessageDialog(context,
                        getString(R.string.error_connectivity_shared_writing), DialogHelper.DialogType.OTHERS, true);
            }
        }
    }

    @Override
    public void goBack() {
        // The unload event is sent only while the fragment is resumed and not being removed; calls
        // during teardown send nothing.
        if (isResumed() && !isRemoving()) {
            writerDataFragment.sendUnloadEvent(assignment.getCourseId(), assignment.getAssessmentId(),
                    assignment.getActivityId());
        }
    }

    @Override
    public void refresh() {
        goBack();
        String data = "";
        finishWithResult(data);
        hostActivity.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The Up button sends the unload event and sets an empty result, but does not finish the
        // activity here; returning true marks the item as handled.
        if (itemId == android.R.id.home) {
            goBack();
            String data = "";
            finishWithResult(data);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
