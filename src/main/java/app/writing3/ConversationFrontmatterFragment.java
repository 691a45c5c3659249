/*
 * Runs a shared-writing assignment screen. It reads an AssignmentAsset from its arguments and
 * keeps a retained WritingDisplayFragment in the activity that fetches the writing item and
 * submits text. Depending on the item's status, it swaps a writer or a conversation child into its
 * container. showItemFragment, showWriterFragment and showErrorDialog receive results, and each
 * hides the progress bar that loadWritingItem and openAsset show. The exit paths (home, canLeave,
 * refresh, setTitle) call goBack and set the ids as the activity's OK result. onViewCreated must
 * run first, since it sets the host, the assignment and the holder.
 */
package app.writing3;

import android.app.Activity;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import app.ui.sorting.AnalyticsConstants;
import assessment.ui2.AssessmentFragment;
import app.journal.AssessmentContainerActivity;
import app.journal.JournalHost;
import app.assessment2.DialogHelper;
import app.assessment2.DisplayUtils;
import app.assessment2.ViewUtils2;
import app.assignment.AssignmentView;
import app.writing.WritingMode;

public class ConversationFrontmatterFragment extends AssessmentFragment implements AssignmentView {
    private ProgressBar progressBar;
    /**
     * Read from the "ASSIGNMENT" argument in onViewCreated; its ids feed the result intents and
     * the holder's fetch and unload calls.
     */
    private AssignmentAsset assignment;
    /**
     * Cached in onViewCreated; while it is null, setResultIntent and setTitle skip their work.
     */
    private AppCompatActivity hostActivity;

    /**
     * UI-less fragment added to the activity under the tag "WRITER_DATA_HOLDER" and retained, so
     * its writingItem and fetchInProgress state carry over when this fragment is recreated.
     */
    private WritingDisplayFragment dataHolder;

    public ConversationFrontmatterFragment() {

    }

    /**
     * Stores the asset under "ASSIGNMENT", the key onViewCreated reads back; fragment arguments
     * survive recreation.
     */
    public static ConversationFrontmatterFragment newInstance(AssignmentAsset assignmentAsset) {

        Bundle args = new Bundle();
        args.putParcelable("ASSIGNMENT", assignmentAsset);
        ConversationFrontmatterFragment fragment = new ConversationFrontmatterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up R.id.container through the activity's fragment manager, not this fragment's child
     * manager, and returns that fragment's canLeave; it returns false when the fragment there is
     * not a JournalHost.
     */
    private boolean childHandlesBack() {
        Fragment child = hostActivity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (child instanceof JournalHost) {
            return ((JournalHost) child).canLeave();
        }
        return false;
    }

    /**
     * Logs EXIT_ITEM only when the host is an AssessmentContainerActivity, with GA data taken from
     * the holder's current item.
     */
    private void reportExit() {
        if (hostActivity instanceof AssessmentContainerActivity) {
            ((AssessmentContainerActivity) hostActivity).logAssessmentEvent(assignment, AnalyticsConstants.ActionType.EXIT_ITEM, AnalyticsConstants.AssessmentType.ASSESSMENT_NAVIGATION, buildGaEventData());
        }
    }

    private void setResultIntent() {
        if (hostActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("courseId", assignment.getCourseId());
            intent.putExtra("assessmentUrl", assignment.getAssessmentId());
            intent.putExtra("activityUrl", assignment.getActivityId());
            hostActivity.setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Same ids as setResultIntent plus the text under "user_entry"; callers must check
     * hostActivity first, as setTitle does.
     */
    private void setResultWithEntry(String entry) {
        Intent intent = new Intent();
        intent.putExtra("courseId", assignment.getCourseId());
        intent.putExtra("assessmentUrl", assignment.getAssessmentId());
        intent.putExtra("activityUrl", assignment.getActivityId());
        intent.putExtra("user_entry", entry);
        hostActivity.setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void openScreen(CharSequence screen, Bundle screenData) {

    }

    /**
     * Uses the submitted answer as the finishing step: it unloads, returns the answer as the OK
     * result and finishes the activity.
     */
    @Override
    public void setTitle(String submittedAnswer) {
        goBack();
        if (hostActivity != null) {
            setResultWithEntry(submittedAnswer);
            hostActivity.finish();
        }
    }

    /**
     * Online, it shows the progress bar and asks the holder to fetch in SHARED_WRITING mode,
     * passing the holder's own arguments. Offline, it shows a connectivity dialog instead. It
     * returns silently when detached or before the holder exists.
     */
    public void loadWritingItem() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (DisplayUtils.isNetworkConnected(context)) {
            if(dataHolder == null) {
                return;
            }
            ViewUtils2.show(progressBar);
            dataHolder.startFetch(assignment.getCourseId(), assignment.getAssignmentId(), assignment.getActivityId(), assignment.getPlatformType(), WritingMode.SHARED_WRITING, dataHolder.getArguments());
        } else {
            DialogHelper.getInstance().showMessageDialog(context, getString(R.string.error_connectivity_shared_writing), DialogHelper.DialogType.OTHERS, true);
        }
    }

    public void showItemFragment(CiteWritingDisplayItem writingItem, Bundle extraData) {
        ViewUtils2.hide(progressBar);
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        // A null item leaves the container unchanged; the progress bar was already hidden above,
        // so loading still ends.
        if (writingItem == null) {
            return;
        }
        // The child's options are written into extraData in place; MIN_CHARACTERS takes
        // writingItem.getPageIndex().
        extraData.putInt("MIN_CHARACTERS", writingItem.getPageIndex());
        extraData.putBoolean("SHOW_CHAR_COUNT", true);
        extraData.putString("EDITOR_HINT", getString(R.string.cite_shared_writing_editor_hint));
        String exitConfirmationHeader = getString(R.string.leave_conversation_confirm_header);
        extraData.putString("EXIT_CONFIRMATION_HEADER", exitConfirmationHeader);
        extraData.putString("question_id", writingItem.getId());
        extraData.putString("COURSE_ID",assignment.getCourseId());
        extraData.putString("ASSIGNMENT_ID" , assignment.getAssessmentId());
        extraData.putParcelable("ASSIGNMENT",assignment);

        // The status comes from getInstructions. For example, "InProgress" matches ignoring case
        // and opens WriterFragment, while any other value, including null, goes to the
        // conversation view.
        if ("notstarted".equalsIgnoreCase(writingItem.getInstructions())
                || "inprogress".equalsIgnoreCase(writingItem.getInstructions())) {
            // Replacing only when the current child is of another type keeps a repeated call from
            // recreating the same screen.
            if (!(fragment instanceof WriterFragment)) {
                WriterFragment writerFragment = WriterFragment.newInstance(false, extraData);
                // commitAllowingStateLoss lets this commit after onSaveInstanceState without
                // throwing, though the change can be lost on restore.
                fragmentManager.beginTransaction().replace(R.id.container, writerFragment).commitAllowingStateLoss();
            }
        } else {
            if (!(fragment instanceof WriterConversationFragment)) {
                if (hostActivity instanceof AssessmentContainerActivity) {
                    ((AssessmentContainerActivity) hostActivity).logAssessmentActivity(AnalyticsConstants.ScreenName.WriterFragment.getName(), assignment, AnalyticsConstants.ActionType.REVIEWED, AnalyticsConstants.AssessmentType.SHARED_WRITTING);
                }
                extraData.putString("assessementTitle", assignment.getTitle());
                // WriterConversationFragment reads "earnedPoints" in onCreate, so the value here
                // comes from getRevision.
                extraData.putInt("earnedPoints", writingItem.getRevision());
                extraData.putParcelable("ASSIGNMENT", assignment);
                // Makes WriterConversationFragment request SHARED_WRITING instead of JOURNAL.
                extraData.putBoolean("isSharedWriting", true);
                fragmentManager.beginTransaction().replace(R.id.container, WriterConversationFragment.newInstance(extraData)).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Without a loaded item in the holder, only the screen title is set.
     */
    public CiteGAEventData buildGaEventData() {
        CiteGAEventData dataBundle = new CiteGAEventData();
        dataBundle.setScreenTitle(AnalyticsConstants.ScreenName.WriterFragment.getName());
        if (dataHolder != null && dataHolder.writingItem != null) {
            dataBundle.setPlayMode(dataHolder.writingItem.getInstructions());
            dataBundle.setDeliveryMode(dataHolder.writingItem.getComment());
            dataBundle.setAssessmentItemId(dataHolder.writingItem.getExplanation());
        }
        return dataBundle;
    }

    @Override
    public void openAsset(AssignmentAsset assignment, CharSequence existingData, Bundle extraData) {
        if (!TextUtils.isEmpty(existingData)) {
            ViewUtils2.show(progressBar);
            dataHolder.submitWriting(assignment, existingData.toString(), WritingMode.SHARED_WRITING, extraData);
        }
    }

    /**
     * Unlike showItemFragment, this always replaces the container with a fresh conversation
     * screen; the title falls back to "" without an assignment.
     */
    public void showWriterFragment(Bundle writerData) {
        ViewUtils2.hide(progressBar);
        writerData.putString("assessementTitle", assignment != null ? assignment.getTitle() : "");
        writerData.putBoolean("isSharedWriting", true);
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, WriterConversationFragment.newInstance(writerData)).commitAllowingStateLoss();
    }

    public void showErrorDialog(int titleResourceId, int messageResourceId) {
        ViewUtils2.hide(progressBar);
        DialogHelper.getInstance().showDialog(getActivity(), getString(titleResourceId), getString(messageResourceId), null, DialogHelper.DialogType.OTHERS, true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cite_conversation_frontmatter, container, false);
    }

    /**
     * The unload, exit log and OK result all happen before the child is asked, so they take effect
     * even if the answer is false.
     */
    @Override
    public boolean canLeave() {
        goBack();
        reportExit();
        setResultIntent();
        FragmentManager manager = getChildFragmentManager();
        Fragment container = manager.findFragmentById(R.id.container);
        if (container instanceof JournalHost) {
            return ((JournalHost) container).canLeave();
        }
        return super.canLeave();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (hostActivity != null) {
            AssessmentContainerActivity activity = (AssessmentContainerActivity) hostActivity;
            // The question-count string resource is formatted with 1 and 1.
            activity.setToolbarTitleDefault(getString(R.string.shared_writing_no_of_question, 1, 1));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home/up unloads and sets the result, then finishes unless the container's JournalHost
        // returns true from canLeave; the event is consumed either way.
        if (id == android.R.id.home) {
            goBack();
            setResultIntent();
            if(!childHandlesBack()) {
                final Activity activity = hostActivity;
                if (activity != null) {
                    activity.finish();
                }
            }
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        return childHandlesBack();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Each id must exist in the menu, since findItem's result is used directly.
        menu.findItem(R.id.action_help).setVisible(false);
        menu.findItem(R.id.action_next).setVisible(false);
        menu.findItem(R.id.action_previous).setVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hostActivity = (AppCompatActivity) getActivity();
        progressBar = view.findViewById(R.id.progressBar);

        Bundle args = getArguments();
        if (args != null) {
            assignment = args.getParcelable("ASSIGNMENT");
        }
        if (hostActivity instanceof AssessmentContainerActivity) {
            if (assignment != null) {
                // The page title is set from the course id, and only when that id is non-null.
                String title = assignment.getCourseId();
                if (title != null) {
                    ((AssessmentContainerActivity) hostActivity).setPageTitle(title);
                }
            }

            FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
            if (fragmentManager != null) {
                // First creation adds a new retained holder; after recreation the retained holder
                // is found by tag instead of adding a second one.
                if (savedInstanceState == null) {
                    dataHolder = new WritingDisplayFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ASSIGNMENT", assignment);
                    dataHolder.setArguments(bundle);
                    dataHolder.setRetainInstance(true);
                    fragmentManager
                            .beginTransaction()
                            .add(dataHolder, "WRITER_DATA_HOLDER")
                            .commit();
                } else {
                    dataHolder = (WritingDisplayFragment) fragmentManager.findFragmentByTag("WRITER_DATA_HOLDER");
                }
            }
        }
        // Fetches only when the holder has no item and no fetch running, so a recreated view does
        // not start a duplicate request.
        if (dataHolder.writingItem == null && !dataHolder.fetchInProgress) {
            loadWritingItem();
        }
    }

    @Override
    public void goBack() {
        // A paused or departing fragment sends no unload notice.
        if (isResumed() && !isRemoving()) {
            dataHolder.notifyUnload(assignment.getCourseId(), assignment.getAssessmentId(), assignment.getActivityId());
        }
    }

    @Override
    public void refresh() {
        goBack();
        setResultIntent();
        final Activity activity = hostActivity;
        if (activity != null) {
            activity.finish();
        }
    }
}
