/*
 * Shows a writing prompt loaded through a WritingPresenter and lets the user write, count and
 * submit a response, or view a fixed entry in read-only mode. onViewCreated finds the views, reads
 * the arguments and starts the load. The presenter answers through onItemLoaded or onLoadError,
 * and onItemLoaded hands the item to bindItem, which fills the prompt, restores text and wires the
 * listeners. As the text changes, updateCharacterCount checks its length against bounds taken from
 * the item, updates the counter, enables or disables submit and announces the count for
 * accessibility. Leaving through canLeave or back may save a shared-writing draft to the server,
 * and submit hands the text to the AssignmentView callbacks found in onActivityCreated.
 */
package app.writing3;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.feedback.SubmissionContentItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteConversationActivity;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteJournalActivity;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.view.MediaView;

import app.journal.AssessmentContainerActivity;
import app.journal.BaseCommentFragment;
import app.writing.WritingMode;
import app.writing2.SharedWritingFragment;
import app.question.mapping.AssessmentContentRenderer;
import app.di.AssessmentManager;
import app.ui.sorting.AnalyticsConstants;
import app.assessment2.AddLogger;
import app.assessment2.DisplayUtils;
import app.assessment2.SpanTextBuilder;
import app.assessment2.ThemeSettings;
import app.assessment2.ViewUtils2;
import app.assignment.AssignmentView;
import writing.presenter.WritingPresenter;
import writing.presenter.WritingPresenterContract;
import app.util2.AccessibilityAnnouncer;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.text.HtmlCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows a journal or shared writing question and collects the user's written response.
 */
public class WriterFragment extends BaseCommentFragment implements TextWatcher, WritingPresenterContract.WritingView {

    /**
     * Log tag used with AddLogger when the parent activity is gone.
     */
    private static final String TAG = WriterFragment.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores the typed text and onViewCreated reads it
     * back into savedText.
     */
    private static String USER_INPUT_KEY = "userInput";
    /**
     * View references assigned in onViewCreated; they stay null in dialog mode, where onCreateView
     * returns no view.
     */
    TextView title;
    TextView pointsTitle;
    TextView instructorMessage;
    TextView instructorMessageToggle;
    TextView responseCount;
    TextView earnedPoints;
    TextView submittedAt;
    TextView autoSaveText;
    TextView pxeJournalResponse;
    MediaView problemStatement;
    View questionSeparator;
    EditText responseInput;
    Button submitButton;
    LinearLayout writingView;
    LinearLayout questionLayout;
    LinearLayout writeResponseLayout;
    CardView pxeJournalResponseLayout;
    ScrollView scrollView;
    RelativeLayout progressLayout;
    /**
     * Length seen by the last full run of updateCharacterCount; a non-zero length equal to it
     * makes the next run return early, so the counter and announcements are not repeated for the
     * same length.
     */
    private int lastLength = 0;
    /**
     * Lower bound copied from the item's page index in bindItem; when it and maxLength are both
     * below 1 there are no bounds and any non-empty text can be submitted.
     */
    private int minLength;
    private boolean isReply = false;
    private String defaultEntry;
    private boolean isJournal;
    /**
     * Set from IS_READ_ONLY; when true the editor is disabled, the writing controls are hidden and
     * canLeave returns false after asking callbacks to go back.
     */
    private boolean readOnly = false;
    /**
     * True while a load request is in flight; onViewCreated checks it so a second request is not
     * started, and both presenter callbacks clear it.
     */
    private boolean loading = false;
    /**
     * Whether the instructions are shown; onInstructionsToggleClick flips it only after
     * toggleInstructions has acted on the old value.
     */
    private boolean instructionsVisible = true;
    private Activity activity;
    /**
     * Stays -1 until bindItem copies the item's page count; any value below 1 means no upper bound
     * and no length filter.
     */
    private int maxLength = -1;
    /**
     * Target for submit, back and title updates, chosen in onActivityCreated; it can stay null.
     */
    private AssignmentView callbacks;
    private AssignmentAsset assignment;
    /**
     * Last item delivered to onItemLoaded; onResume uses its presence to decide whether to refresh
     * the counter and the text watcher.
     */
    CiteWritingDisplayItem displayItem = null;
    /**
     * True when the fragment is recreated with saved state; bindItem then puts savedText into the
     * editor instead of the item's feedback text.
     */
    private boolean restored = false;
    private String savedText = null;
    private String hint;
    private WritingPresenterContract presenter;

    /**
     * On finger lift in editable mode, focuses the editor, shows the cursor and keyboard, and
     * after 500 ms scrolls to the submit button. Returning false leaves the event unconsumed, so
     * the EditText still handles the touch itself, for example to place the cursor.
     */
    private boolean onEditorTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !readOnly) {
            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            responseInput.requestFocus();
            responseInput.setCursorVisible(true);
            ViewUtils2.showKeyboard(activity);
            scrollView.postDelayed(this::scrollToSubmit, 500);
        }

        return false;
    }

    /**
     * Builds the fragment with the given bundle's entries copied into fresh arguments (a null
     * bundle gives empty arguments); when isDialog is true, onCreateView returns no view.
     */
    public static WriterFragment newInstance(boolean isDialog, Bundle bundle) {
        Bundle args = new Bundle();

        if (bundle != null) {
            args.putAll(bundle);
        }

        WriterFragment writerFragment = new WriterFragment();
        writerFragment.setArguments(args);
        writerFragment.setShowsDialog(isDialog);

        return writerFragment;
    }

    @Override
    public void onItemLoaded(final CiteWritingDisplayItem item, WritingMode mode, final Bundle bundle) {
        // Clears the loading state and stores the item even when the fragment is not attached, but
        // binds it only while arguments exist and the fragment is added, since bindItem needs
        // resources and a context.
        this.loading = false;
        progressLayout.setVisibility(View.GONE);

        this.displayItem = item;

        if (getArguments() != null && isAdded()) {
            bindItem(displayItem, getArguments());
            // Runs after bindItem so the counter and submit state match any text bindItem put in
            // the editor; it does nothing unless the fragment is resumed.
            updateCharacterCount();
        }
    }

    @Override
    public void onLoadError(WritingMode mode) {
        // Routes the failure by mode: journal errors become a status message on
        // CiteJournalActivity, shared-writing errors a server-error dialog from the container
        // fragment or from CiteConversationActivity. If the host activity is null or destroyed,
        // only a log line is written.
        this.loading = false;
        progressLayout.setVisibility(View.GONE);

        if (WritingMode.JOURNAL == mode) {
            final CiteJournalActivity activity = (CiteJournalActivity) getActivity();
            if (null != activity && !activity.isDestroyed()) {
                activity.showStatusMessage(R.string.error_unable_to_fetch_journal);
            } else {
                AddLogger.error(TAG, "Parent activity seems to be destroyed");
            }
        } else if (WritingMode.SHARED_WRITING == mode) {
            Activity parent = (AppCompatActivity) getActivity();

            //Show server error
            if (parent instanceof AssessmentContainerActivity) {
                // Inside AssessmentContainerActivity, the dialog appears only when the fragment in
                // R.id.container is a ConversationFrontmatterFragment; otherwise no message is
                // shown.
                Fragment fragment = ((AppCompatActivity)parent)
                        .getSupportFragmentManager()
                        .findFragmentById(R.id.container);
                if (fragment instanceof ConversationFrontmatterFragment) {
                    ((ConversationFrontmatterFragment) fragment).showErrorDialog(R.string.label_server_error,
                            R.string.message_server_error);
                }
            } else {
                final CiteConversationActivity activity = (CiteConversationActivity) getActivity();
                if (null != activity && !activity.isDestroyed()) {
                    activity.showMessageDialog(R.string.label_server_error,
                            R.string.message_server_error);
                } else {
                    AddLogger.error(TAG, "Parent activity seems to be destroyed");
                }
            }
        }
    }

    /**
     * Sets the toggle's accessibility description to its current label followed by the text_button
     * string, so it must run again whenever the label changes, as toggleInstructions does.
     */
    private void updateInstructionsDescription() {
        instructorMessageToggle.setContentDescription(instructorMessageToggle.getText().toString()
                + getResources().getString(R.string.text_button));
    }

    /**
     * Fills the views from the loaded item and wires the listeners; savedState is the arguments
     * bundle passed in by onItemLoaded, which the submit handler later forwards to
     * callbacks.openAsset.
     */
    private void bindItem(CiteWritingDisplayItem item, Bundle savedState) {
        ViewUtils2.show(writingView);

        if (null != item.getContentUrl()) {
            // The content URL value is parsed as legacy-mode HTML and used as the title; when it
            // is null, the title keeps the text it already has.
            title.setText(HtmlCompat.fromHtml(item.getContentUrl(), Html.FROM_HTML_MODE_LEGACY));
        }
        // These bounds drive updateCharacterCount; for example, a page index of 50 and a page
        // count of 500 require 50 to 500 characters before submit is enabled.
        minLength = item.getPageIndex();
        maxLength = item.getPageCount();

        // First pass: journal mode clears and hides the points title, and shared writing shows the
        // version as points.
        pointsTitle.setText((isJournal ? null : getString(R.string.shared_writing_points, item.getVersion())));
        pointsTitle.setVisibility(isJournal ? View.GONE : View.VISIBLE);

        // This check runs after the journal check, so it is applied last: the title is shown only
        // when notes are not "nongraded" in any letter case and the version is positive, and this
        // holds in journal mode too.
        if (!"nongraded".equalsIgnoreCase(item.getNotes()) && item.getVersion() > 0) {
            ViewUtils2.show(pointsTitle);
        } else {
            ViewUtils2.hide(pointsTitle);
        }

        // Renders the item's activities into the MediaView; the padding and margin reset below
        // acts on the first child that this render adds.
        problemStatement.renderDataList(item.getActivities(), Boolean.FALSE);

        //Clear the margins of the MediaView's container
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0,0,0,0);
        //Clear the padding of the container view as well
        if (problemStatement.getChildCount() > 0) {
            View containerView = problemStatement.getChildAt(0);
            containerView.setPadding(0,0,0,0);
            containerView.setLayoutParams(linearLayoutParams);
        }

        // The instruction text depends on the content's runtime type. A String is shown as plain
        // text, though journal mode shows the default journal instruction instead. A
        // SpanTextBuilder is built first, and either span form gets the sticker color filter and
        // clickable links. Any other value, null included, hides the instructions, their toggle
        // and the separator.
        final Object content = item.getContent();
        if (content instanceof String) {
            instructorMessage.setText(isJournal ? getString(R.string.default_journal_instruction) :
                    content.toString());
        } else if (content instanceof SpanTextBuilder || content instanceof SpannableStringBuilder) {
            CharSequence builder;
            if (content instanceof SpannableStringBuilder) {
                builder = (SpannableStringBuilder) content;
            } else {
                builder = ((SpanTextBuilder) content).build();
            }
            AssessmentContentRenderer.applyStickerColorFilter((SpannableStringBuilder)builder,
                    getContext(), AssessmentContentRenderer.getPrimaryTextColor());
            // An empty builder is shown as an empty string; SPANNABLE keeps the spans so that
            // LinkMovementMethod can make links clickable.
            instructorMessage.setText((TextUtils.isEmpty((builder)) ? "" : builder),
                    TextView.BufferType.SPANNABLE);
            instructorMessage.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            ViewUtils2.hideAll(instructorMessage, instructorMessageToggle,
                    questionSeparator);
        }

        // Shared writing takes its hint from EDITOR_HINT or the default hint string; journal mode
        // keeps the editor's existing hint.
        if (!isJournal) {
            responseInput.setHint(hint);
        }

        // Saved text from a recreated fragment takes precedence over the server's feedback text;
        // when there is neither, the editor keeps whatever it already holds.
        if (restored) {
            responseInput.setText(savedText);
        } else if (!TextUtils.isEmpty(item.getFeedbackText())) {
            responseInput.setText(item.getFeedbackText(), TextView.BufferType.EDITABLE);
        }

        // Sets multi-line plain-text input; in read-only mode the editor is also disabled and made
        // unfocusable, so it cannot be edited.
        responseInput.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_FILTER | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        responseInput.setSingleLine(false);
        responseInput.setEnabled(!readOnly);
        responseInput.setFocusable(!readOnly);
        // Registers this fragment as the text watcher; onStop removes it, and onResume removes any
        // registration before adding it back.
        responseInput.addTextChangedListener(this);

        //Always disable submit by default
        responseCount.setText(getResources().getString(R.string.journal_input_count_min, 0, minLength));
        disableSubmit(submitButton);

        // Read-only mode shows defaultEntry in the response card in place of the editor; if
        // defaultEntry is empty, the card's text is left as it is.
        if (readOnly) {
            ViewUtils2.hideAll(pointsTitle, writeResponseLayout, submitButton);

            ViewUtils2.show(pxeJournalResponseLayout);

            if (!TextUtils.isEmpty(defaultEntry)) {
                pxeJournalResponse.setText(defaultEntry);
            }
            ViewUtils2.show(pxeJournalResponse);
        }

        instructorMessageToggle.setOnClickListener(this::onInstructionsToggleClick);

        // The lambda captures savedState, so the arguments bundle reaches openAsset when the user
        // submits.
        submitButton.setOnClickListener(view -> onSubmitClick(savedState, view));

        responseInput.setOnTouchListener(this::onEditorTouch);
    }

    /**
     * Acts on the current value of instructionsVisible without changing it, and the caller flips
     * the flag afterwards. Example: with the flag true, it hides the message and separator and
     * sets the label to show_instructions; the caller then sets the flag to false, so the next
     * click shows them again.
     */
    private void toggleInstructions() {
        if (instructionsVisible) {
            ViewUtils2.hide(instructorMessage);
            ViewUtils2.hide(questionSeparator);
            instructorMessageToggle.setText(getResources().getString(R.string.show_instructions));
        } else {
            ViewUtils2.showAll(instructorMessage, questionSeparator);
            instructorMessageToggle.setText(getResources().getString(R.string.hide_instructions));
        }
        updateInstructionsDescription();
    }

    @Override
    public boolean canLeave() {

        // Clears focus and hides the keyboard before deciding. When editable, it saves a draft and
        // returns true; in read-only mode it stops media, asks callbacks to go back and returns
        // false.
        responseInput.clearFocus();
        ViewUtils2.hideKeyboard(getActivity());

        final String input = responseInput.getText().toString();
        if (!readOnly) {
            saveDraft(input);
            return true;
        } else {
            stopMedia();

            if (null != callbacks) {
                callbacks.goBack();
            }
            return false;
        }
    }

    @Override
    public void afterTextChanged(Editable e) {
        updateCharacterCount();
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Each edit schedules a delayed scroll to the submit button that also refocuses the
        // editor.
        scheduleScroll();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void updateCharacterCount() {
        // Skipped while the fragment is not resumed, and when the length is non-zero and unchanged
        // since the last run. Example: with minLength 50 and maxLength 500, 20 characters show the
        // min text and disable submit, while 60 show the max text, enable submit and cap input at
        // 500. With minLength 10 and maxLength -1, 12 characters enable submit. With both bounds
        // below 1, any non-empty text enables submit.
        if (!isResumed()) {
            return;
        }
        final String input = responseInput.getText().toString();
        final int inputLength = input.length();
        if ((inputLength > 0) && (inputLength == lastLength)) {
            return;
        }

        if (minLength >= 1 || maxLength >= 1) {
            if (inputLength < minLength) {
                responseCount.setText(getResources().getString(R.string.journal_input_count_min, inputLength, minLength));

                disableSubmit(submitButton);
                // Announced only for non-empty text, with each "/" in the message replaced by the
                // word "slash" for the spoken announcement.
                if (inputLength > 0) {
                    AccessibilityAnnouncer.announce(
                            AssessmentManager.getInstance().getContext(),
                            getResources().getString(R.string.journal_input_count_min,
                                    inputLength, minLength).replace("/", "slash"));
                }
            } else if (maxLength > 0) {
                if (inputLength <= maxLength) {
                    responseCount.setText(getResources().getString(R.string.journal_input_count_max, inputLength, maxLength));
                    if (inputLength > 0) {
                        enableSubmit(submitButton);
                        AccessibilityAnnouncer.announce(
                                AssessmentManager.getInstance().getContext(),
                                getResources().getString(R.string.journal_input_count_max,
                                        inputLength, maxLength).replace("/", "slash"));
                    } else {
                        disableSubmit(submitButton);
                    }
                    // While the length is within bounds, a LengthFilter is set that stops the
                    // editor accepting more than maxLength characters.
                    responseInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                }
            } else {
                responseCount.setText(getResources().getString(R.string.journal_input_count_min, inputLength, minLength));
                //Enable submit since response length >= min length
                enableSubmit(submitButton);
                if (inputLength > 0) {
                    AccessibilityAnnouncer.announce(
                            AssessmentManager.getInstance().getContext(),
                            getResources().getString(R.string.journal_input_count_min,
                                    inputLength, minLength).replace("/", "slash"));
                }
            }
        } else {
            responseCount.setText(getResources().getString(R.string.journal_input_count_min_max, inputLength));

            if (inputLength > 0) {
                enableSubmit(submitButton);
                AccessibilityAnnouncer.announce(AssessmentManager.getInstance().getContext(),
                        getResources().getString(R.string.journal_input_count_min_max, inputLength).replace("/", "slash"));
            } else {
                disableSubmit(submitButton);
            }
        }
        // Stored only at the end of a full run, so the early returns above leave it unchanged.
        lastLength = inputLength;
        // The auto-save notice is visible only while the editor holds text.
        autoSaveText.setVisibility(inputLength > 0 ? View.VISIBLE : View.GONE);
    }

    private void saveDraft(final String input) {
        // Stops media and passes the text to callbacks.setTitle. Only shared-writing assignments,
        // whose assessment type equals SHARED_WRITING ignoring case, also post the draft, and only
        // with a network connection; without one, nothing is sent.
        stopMedia();

        if (null != callbacks) {
            callbacks.setTitle(input);
        }

        if (WritingMode.SHARED_WRITING.name()
                .equalsIgnoreCase(assignment.getAssessmentType())) {
            if (getActivity() != null && DisplayUtils.isNetworkConnected(getActivity())) {
                WritingPresenterContract writingPresenter = new
                        WritingPresenter();
                // The request has type "savedraft" and one content item holding the loaded item's
                // id when known, the user's text, and an interaction type chosen by whether the
                // question type is "journal".
                PostBodyRequest postBodyRequest = new PostBodyRequest();
                postBodyRequest.setType("savedraft");
                ArrayList<Object> contentItems = new ArrayList<>();
                SubmissionContentItem item = new SubmissionContentItem();
                if (displayItem != null && displayItem.getId() != null) {
                    item.setId(displayItem.getId());
                }
                item.setType(("journal".equalsIgnoreCase(assignment.getQuestionType())) ? "journalInteraction" : "sharedWritingInteraction");
                item.setUserResponse(input);
                contentItems.add(item);
                postBodyRequest.setContentItems(contentItems);
                writingPresenter.saveResponse(assignment, postBodyRequest);
            }
        }
    }

    /**
     * These presenter callbacks have empty bodies, so a draft result, comments, answers and submit
     * errors change nothing on screen.
     */
    @Override
    public void onDraftSaved() {

    }

    @Override
    public void onDraftError() {
    }

    @Override
    public void onCommentsLoaded(List<Comment> list) {
    }

    @Override
    public void onCommentError() {

    }

    @Override
    public void onAnswer(WritingMode mode, final AnswerResponse response, final AssignmentAsset asset) {
    }

    @Override
    public void onPufAnswer(WritingMode mode, final PufAnswerResponse response, final AssignmentAsset asset) {
    }

    @Override
    public void onSubmitError(WritingMode mode) {
    }

    @Override
    public void logEvent(AnalyticsConstants.ActionType actionType, AnalyticsConstants.AssessmentType assessmentType, AssignmentAsset asset,
                         CiteGAEventData data) {
    }

    private void disableSubmit(Button submitButton) {
        // Clears both the enabled and the clickable state and applies the disabled drawable and
        // theme text color at 0.9 alpha; requireContext means it may run only while the fragment
        // is attached.
        submitButton.setBackground(ContextCompat.getDrawable(requireContext(),
                R.drawable.assessment_submit_button_disabled));
        submitButton.setTextColor(AssessmentContentRenderer.resolveThemeColor(requireContext(),
                R.attr.assessmentPrimaryButtonDisabledTextColor));
        submitButton.setAllCaps(false);
        submitButton.setEnabled(false);
        submitButton.setClickable(false);
        submitButton.setAlpha(0.9f);
    }

    private void enableSubmit(Button submitButton) {
        // Counterpart of disableSubmit, with the active drawable, the button text color and full
        // opacity.
        submitButton.setBackground(ContextCompat.getDrawable(requireContext(),
                R.drawable.cite_assessment_quiz_button));
        submitButton.setTextColor(ContextCompat.getColor(requireContext(),
                R.color.assessment_button_text_color));
        submitButton.setAllCaps(false);
        submitButton.setEnabled(true);
        submitButton.setClickable(true);
        submitButton.setAlpha(1f);
    }

    private void scrollToSubmitAndFocus() {
        // Scrolls to the submit button's bottom coordinate and refocuses the editor; it does
        // nothing when the scroll view was never found.
        if (null != scrollView) {
            scrollView.smoothScrollTo(0, submitButton.getBottom());

            responseInput.requestFocus();
        }
    }

    private void onInstructionsToggleClick(View view) {
        // Order matters: toggleInstructions reads the old flag, and only then is the flag flipped.
        toggleInstructions();
        instructionsVisible = !instructionsVisible;
    }

    private void onSubmitClick(Bundle arguments, View view) {
        // Hides the keyboard, shows the progress overlay and passes the assignment, the current
        // editor text and the arguments to callbacks.openAsset; this method never hides the
        // overlay.
        ViewUtils2.hideKeyboard(activity);
        progressLayout.setVisibility(View.VISIBLE);
        callbacks.openAsset(assignment, responseInput.getText(), arguments);
    }

    private void scrollToSubmit() {
        if (null != scrollView) {
            scrollView.smoothScrollTo(0, submitButton.getBottom());
        }
    }

    public void stopMedia() {
        // The null check covers calls made before onViewCreated, and calls in dialog mode where no
        // view exists.
        if (null != problemStatement) {
            problemStatement.resetAudioPlayer();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (null != activity) {
            // The container fragment is preferred as the callback target when it is a
            // ConversationFrontmatterFragment. Otherwise the activity is used if it is an AssignmentView. If
            // neither applies, callbacks stays null, and saveAndExit and saveDraft check for that.
            final Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof ConversationFrontmatterFragment) {
                callbacks = (AssignmentView) fragment;
            } else if (activity instanceof AssignmentView) {
                callbacks = (AssignmentView) activity;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks this fragment as taking part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        //Inflate with the assessment content theme instead of the application theme
        int contentTheme = AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme());
        LayoutInflater baseInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), contentTheme));

        // In dialog mode no view is inflated, so onViewCreated does not run and the view fields
        // stay null.
        return getShowsDialog() ? null : baseInflater.inflate(R.layout.pxe_fragment_writers, container, false);
    }

    @Override
    public void onDetach() {
        // Stops audio before the fragment detaches from its activity.
        stopMedia();
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once an item has arrived, refreshes the counter and re-adds the watcher after removing
        // it, which undoes the removal in onStop without registering a second copy.
        if (null != displayItem) {
            updateCharacterCount();
            responseInput.removeTextChangedListener(this);
            responseInput.addTextChangedListener(this);
        }

        // In editable mode the keyboard is hidden when the container holds a SharedWritingFragment
        // and shown when the activity is an AssignmentView; replies also scroll toward submit.
        if (!readOnly) {
            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (null != activity) {
                final Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof SharedWritingFragment) {
                    responseInput.clearFocus();
                    responseInput.setCursorVisible(false);
                    ViewUtils2.hideKeyboard(getActivity());
                } else if (activity instanceof AssignmentView) {
                    responseInput.requestFocus();
                    responseInput.setCursorVisible(true);
                    ViewUtils2.showKeyboard(getActivity());
                }
            }
        }

        if (isReply) {
            scheduleScroll();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current editor text under USER_INPUT_KEY so that bindItem can restore it after
        // recreation.
        outState.putString(USER_INPUT_KEY, responseInput.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops reacting to text changes while stopped; onResume registers the watcher again.
        responseInput.removeTextChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept for onSubmitClick, which hides the keyboard through it.
        activity = getActivity();
        scrollView = (ScrollView) view.findViewById(R.id.writerLayoutParent);
        writingView = (LinearLayout) view.findViewById(R.id.writingView);
        title = (TextView) view.findViewById(R.id.title);
        pointsTitle = (TextView) view.findViewById(R.id.pointsTitle);
        problemStatement = (MediaView) view.findViewById(R.id.problemStatement);
        questionSeparator = view.findViewById(R.id.questionSeparator);
        instructorMessageToggle = (TextView) view.findViewById(R.id.instructorMessageToggle);
        instructorMessage = (TextView) view.findViewById(R.id.instructorMessage);
        responseInput = (EditText) view.findViewById(R.id.userResponse);
        responseCount = (TextView) view.findViewById(R.id.responseCount);
        autoSaveText = (TextView) view.findViewById(R.id.autoSaveText);
        submitButton = (Button) view.findViewById(R.id.submit);
        pxeJournalResponse = (TextView) view.findViewById(R.id.pxeJournalResponse);
        earnedPoints = (TextView) view.findViewById(R.id.earnedPoints);
        submittedAt = (TextView) view.findViewById(R.id.submittedAt);
        questionLayout = (LinearLayout) view.findViewById(R.id.questionLayout);
        writeResponseLayout = (LinearLayout) view.findViewById(R.id.writeResponseLayout);
        pxeJournalResponseLayout = (CardView) view.findViewById(R.id.pxeJournalResponseLayout);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);

        // REPLY_TO only marks the fragment as a reply, ASSIGNMENT identifies what to load,
        // DEFAULT_ENTRY is the read-only text, EDITOR_HINT falls back to the default hint string,
        // and IS_READ_ONLY and isJournal default to false.
        final Bundle arguments = getArguments();
        if (null != arguments) {
            final ConversationItem replyTo = arguments.getParcelable("REPLY_TO");
            assignment = arguments.getParcelable("ASSIGNMENT");
            isReply = (null != replyTo);
            defaultEntry = arguments.getString("DEFAULT_ENTRY");
            hint = arguments.getString("EDITOR_HINT",
                    getString(R.string.cite_shared_writing_editor_hint));
            readOnly = arguments.getBoolean("IS_READ_ONLY", false);
            isJournal = arguments.getBoolean("isJournal", false);

            // The presenter reports back through onItemLoaded or onLoadError. The load starts only
            // with a network connection and when no load is running; without a connection nothing
            // is requested and no item is bound.
            presenter = WritingPresenter.create(this);
            if (DisplayUtils.isNetworkConnected(requireContext())) {
                if (!loading) {
                    loading = true;
                    progressLayout.setVisibility(View.VISIBLE);
                    presenter.loadAssessment(assignment.getCourseId(), assignment.getAssignmentId(), assignment.getActivityId(), assignment.getPlatformType(),
                            isJournal ? WritingMode.JOURNAL : WritingMode.SHARED_WRITING, arguments);
                }
            }
        }
        // Runs on every view creation so that the toggle's description matches its label from the
        // start.
        updateInstructionsDescription();

        // These are set after the load request is issued; bindItem reads them when the item
        // arrives.
        restored = (null != savedInstanceState);
        if (restored) {
            savedText = savedInstanceState.getString(USER_INPUT_KEY);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back handling returns whatever canLeave returns.
        return canLeave();
    }

    private void scheduleScroll() {
        // The scroll is posted on the scroll view with a 500 ms delay, so it runs after the
        // current edit or resume pass has finished.
        scrollView.postDelayed(this::scrollToSubmitAndFocus, 500);
    }
}
