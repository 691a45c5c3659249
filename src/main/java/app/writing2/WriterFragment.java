/*
 * Shows a writing prompt with a response box for a journal or shared-writing activity, taking its
 * whole setup from the fragment arguments. onViewCreated finds every view, copies the argument
 * values into fields and calls bindActivity, which fills the prompt, sets whether the editor can
 * be edited and wires the toggle, submit and touch listeners. The fragment listens to its own
 * EditText. Each edit reruns updateCountText, which keeps the character counter, its color and the
 * submit button in step with the length limits, and schedules a scroll to the submit button.
 * Submitting and leaving go through the AssignmentView callback found in onActivityCreated.
 */
package app.writing2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.assessment2.ThemeSettings;
import app.assessment2.ViewUtils2;
import app.assignment.AssignmentView;
import app.di.AssessmentManager;
import app.journal.AssessmentBaseActivity;
import app.journal.BaseCommentFragment;
import app.question.mapping.AssessmentContentRenderer;
import app.ui.sorting.AnalyticsConstants;

import app.viewutil.AccessibilityUtilsKt;

import androidx.appcompat.view.ContextThemeWrapper;

import com.dratetia.assessment.R;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.view.MediaView;

public class WriterFragment extends BaseCommentFragment implements TextWatcher {
    ScrollView scrollView;
    LinearLayout writingLayout;

    TextView titleView;
    TextView pointsView;

    MediaView problemStatementView;
    MediaView questionView;
    View questionSeparatorView;
    TextView instructorToggle;
    TextView instructorMessageView;

    EditText responseInput;
    TextView responseCountView;
    TextView autoSaveView;

    Button submitButton;

    TextView journalResponseView;
    TextView earnedPointsView;
    TextView submittedAtView;

    LinearLayout questionLayout;
    LinearLayout writeResponseLayout;
    CardView journalResponseLayout;

    /**
     * Lower length bound, read from MIN_CHARACTERS and raised to at least 1 in onViewCreated, so
     * an empty response can never enable submit.
     */
    private int minCharacters;
    /**
     * Any value of zero or below means no upper bound; only a positive value adds the maximum
     * check in updateCountText.
     */
    private int maxCharacters = -1;
    private String hintText;
    private boolean isJournal;
    private AssignmentView callback;
    /**
     * Earlier response text; when non-empty it is prefilled into the editor.
     */
    private String userEntry;
    /**
     * Text shown in the read-only response card instead of the editor.
     */
    private String defaultEntry;
    /**
     * Read-only mode disables the editor, swaps it for the response card, and makes canLeave go
     * back through the callback instead of saving.
     */
    private boolean readOnly;
    /**
     * Starts true to match the instructions shown after binding; toggleInstructions reads it
     * before onToggleClick flips it.
     */
    private boolean instructionsVisible = true;
    /**
     * Length seen at the last full counter update, used to skip repeated updates for the same
     * length.
     */
    private int lastLength;
    /**
     * Captured in onCreate and used for colors, drawables and hint text, so it must be set before
     * onViewCreated runs.
     */
    private Context context;
    private AssignmentAsset assignment;
    private Activity hostActivity;
    /**
     * Set when the arguments carry a REPLY_TO item; onResume then schedules the scroll to the
     * submit button.
     */
    private boolean hasReplyTo;

    /**
     * Acts only on finger lift in an editable response: focuses it, shows cursor and keyboard, and
     * scrolls to the submit button 500 ms later. Returning false leaves the event unconsumed, so
     * the EditText still handles the touch itself.
     */
    private boolean onResponseTouched(View v, MotionEvent event) {
        if (event.getAction() == event.ACTION_UP && !readOnly) {
            androidx.appcompat.app.AppCompatActivity activity  = (androidx.appcompat.app.AppCompatActivity) getActivity();
            responseInput.requestFocus();
            responseInput.setCursorVisible(true);
            ViewUtils2.showKeyboard(activity);
            scrollView.postDelayed(() -> scrollToBottom(), 500);
        }
        return false;
    }

    /**
     * Copies all entries of the given bundle into fresh arguments; a null bundle yields empty
     * arguments, so every key read in onViewCreated falls back to its default.
     */
    public static WriterFragment newInstance(boolean showsDialog, Bundle bundle) {
        Bundle args = new Bundle();
        if (bundle != null) {
            args.putAll(bundle);
        }

        WriterFragment fragment = new WriterFragment();
        fragment.setArguments(args);
        fragment.setShowsDialog(showsDialog);
        return fragment;
    }

    /**
     * The description is the toggle's current label followed by the text_button string, so it has
     * to be refreshed after every label change, as toggleInstructions and onViewCreated do.
     */
    private void updateToggleDescription() {
        String contentDescription = instructorToggle.getText().toString() + getResources().getString(R.string.text_button);
        instructorToggle.setContentDescription(contentDescription);
    }

    /**
     * Fills the prompt from the quiz activity and the fields already read from the arguments, so
     * it must run after the views are found. Points appear only for a non-journal assignment worth
     * more than zero.
     */
    private void bindActivity(com.dratetia.assessment.revelassessment.model.quiz.Activity activity, Bundle bundle) {
        ViewUtils2.show(writingLayout);
        if(activity!= null) {
            titleView.setText(activity.title);
        }
        if(!isJournal && assignment.getPoints() > 0){
            pointsView.setText(getString(R.string.shared_writing_points, assignment.getPoints()));
        } else {
            pointsView.setVisibility(View.GONE);
        }
        // The MediaView renders the activity; its first child, if any, then loses its padding and
        // gets full width with no margins.
        problemStatementView.onResult(activity);
        LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mediaParams.setMargins(0,0,0,0);
        if (problemStatementView.getChildCount() > 0) {
            View child = problemStatementView.getChildAt(0);
            child.setPadding(0,0,0,0);
            child.setLayoutParams(mediaParams);
        }
        ViewUtils2.hide(questionView);
        // The instruction text depends on the mode, and only shared writing gets the
        // minimum-length hint.
        instructorMessageView.setText(isJournal ? getString(R.string.default_journal_instruction) : getString(R.string.default_sw_instruction));
        if (!isJournal) {
            responseInput.setHint(hintText);
        }
        if (!TextUtils.isEmpty(userEntry)) {
            responseInput.setText(userEntry, TextView.BufferType.EDITABLE);
        }
        responseInput.setEnabled(!readOnly);
        responseInput.setFocusable(!readOnly);
        // The listener is added after the prefill, so setting userEntry does not trigger a count
        // update or scroll; the counter below starts at 0 and onResume's updateCountText corrects
        // it.
        responseInput.addTextChangedListener(this);
        responseCountView.setText(getResources()
                .getString(R.string.journal_input_count_min, 0, minCharacters));
        // Submit starts disabled until updateCountText finds the length within the limits.
        disableButton(submitButton);
        // Read-only mode hides the points, editor and submit button and shows the stored response
        // card instead.
        if (readOnly) {
            ViewUtils2.hideAll(pointsView, writeResponseLayout, submitButton);
            ViewUtils2.show(journalResponseLayout);
            if (!TextUtils.isEmpty(defaultEntry)) {
                journalResponseView.setText(defaultEntry);
            }
            ViewUtils2.show(journalResponseView);
        }

        instructorToggle.setOnClickListener(view -> onToggleClick(view));
        // The submit click keeps the arguments bundle passed in here and forwards it to the
        // callback.
        submitButton.setOnClickListener(view -> onSubmitClick(bundle, view));
        responseInput.setOnTouchListener((view, motionEvent) -> onResponseTouched(view, motionEvent));
    }

    /**
     * Acts on the state before the flip in onToggleClick: visible instructions get hidden with
     * their separator, hidden ones get shown, and the label switches between the show and hide
     * strings.
     */
    private void toggleInstructions() {
        if (instructionsVisible) {
            ViewUtils2.hide(instructorMessageView);
            ViewUtils2.hide(questionSeparatorView);
            instructorToggle.setText(getResources().getString(R.string.show_instructions));
        } else {
            ViewUtils2.showAll(instructorMessageView, questionSeparatorView);
            instructorToggle.setText(getResources().getString(R.string.hide_instructions));
        }
        updateToggleDescription();
    }

    // Updates the character counter, its color and the submit button state, and announces the count
    private void updateCountText() {
        int currentlength = responseInput.getText().toString().length();
        // A non-empty length equal to the last counted one ends here, as when onResume runs after
        // no edits, which also avoids repeating the spoken count; length 0 always passes through.
        if (currentlength > 0 && currentlength == lastLength) {
            return;
        }
        String format;
        // Three outcomes: below the minimum the counter turns warning-colored and submit is
        // disabled; at or above it, submit is enabled unless a positive maximum is exceeded.
        // Example with min 50 and max 200: 30 chars disables, 120 enables, 250 disables with the
        // max color.
        if (currentlength < minCharacters) {
            format = getResources()
                    .getString(R.string.journal_input_count_min, currentlength, minCharacters);
            responseCountView.setText(format);
            responseCountView
                    .setTextColor(androidx.core.content.ContextCompat.getColor(context, AssessmentContentRenderer.getWarningColorRes()));
            disableButton(submitButton);
            if (currentlength > 0) {
                // The spoken copy of the count gets "/" replaced by the word "slash", and it is
                // announced only when there is text.
                format = format.replace("/", "slash");
                AccessibilityUtilsKt.announceText(AssessmentManager.getInstance().getContext(),format);
            }
        } else {
            // With a maximum set the counter uses the max format, showing the length against the
            // maximum rather than the minimum.
            if (maxCharacters > 0) {
                if (currentlength <= maxCharacters) {
                    format = getResources()
                            .getString(R.string.journal_input_count_max, currentlength, maxCharacters);
                    responseCountView.setText(format);
                    responseCountView
                            .setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.journal_response_count_min));
                    enableButton(submitButton);
                    if (currentlength > 0) {
                        format = format.replace("/", "slash");
                        AccessibilityUtilsKt
                                .announceText(AssessmentManager.getInstance().getContext(), format);
                    }
                } else {
                    // Above the maximum the counter takes the max color and submit is disabled
                    // again.
                    format = getResources()
                            .getString(R.string.journal_input_count_max, currentlength, maxCharacters);
                    responseCountView.setText(format);
                    responseCountView
                            .setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.journal_response_count_max));
                    disableButton(submitButton);
                    if (currentlength > 0) {
                        format = format.replace("/", "slash");
                        AccessibilityUtilsKt
                                .announceText(AssessmentManager.getInstance().getContext(), format);
                        }
                }
            } else {
                // With no maximum, any length at or above the minimum enables submit and keeps the
                // min format.
                format = getResources().getString(R.string.journal_input_count_min, currentlength, minCharacters);
                responseCountView.setText(format);
                responseCountView
                        .setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.journal_response_count_min));
                enableButton(submitButton);
                if (currentlength > 0) {
                    format = format.replace("/", "slash");
                    AccessibilityUtilsKt
                            .announceText(AssessmentManager.getInstance().getContext(), format);
                }
            }
        }
        // lastLength changes only after a full update; the auto-save label shows whenever there is
        // text.
        lastLength = currentlength;
        autoSaveView.setVisibility(currentlength > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops any audio in the prompt and hands the response text to the callback as its title;
     * nothing else is stored here.
     */
    private void saveResponse(String title) {
      if (problemStatementView != null) {
            problemStatementView.resetAudioPlayer();
        }
        if (callback != null) {
            callback.setTitle(title);
        }
     }

    /**
     * Applies the disabled background, theme text color and slightly dimmed alpha along with
     * disabling clicks; enableButton reverses each of these settings.
     */
    private void disableButton(Button btn) {
        btn.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.assessment_submit_button_disabled));
        btn.setTextColor(AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentPrimaryButtonDisabledTextColor));
        btn.setAllCaps(false);
        btn.setEnabled(false);
        btn.setClickable(false);
        btn.setAlpha(0.9f);
    }

    private void enableButton(Button btn) {
        btn.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.cite_assessment_quiz_button));
        btn.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.assessment_button_text_color));
        btn.setAllCaps(false);
        btn.setEnabled(true);
        btn.setClickable(true);
        btn.setAlpha(1.0f);
    }

    /**
     * Scrolls so the submit button's bottom edge is in view, then puts focus back in the response
     * field.
     */
    private void scrollToSubmit() {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, submitButton.getBottom());
            responseInput.requestFocus();
        }
    }

    private void onToggleClick(View v) {
        toggleInstructions();
        instructionsVisible = !instructionsVisible;
    }

    /**
     * Hides the keyboard, then passes the live editor text and the bound arguments to the callback
     * set in onActivityCreated.
     */
    private void onSubmitClick(Bundle bundle, View view) {
        if (hostActivity != null) {
            ViewUtils2.hideKeyboard(hostActivity);
        }
        callback.openScreen(responseInput.getText(), bundle);
    }

    /**
     * Same scroll as scrollToSubmit but leaves focus unchanged; used after a touch on the
     * response.
     */
    private void scrollToBottom() {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, submitButton.getBottom());
        }
    }

    public void releaseMedia() {
        if (problemStatementView != null) {
            problemStatementView.resetAudioPlayer();
        }
    }

    /**
     * Editable mode saves the text through the callback and allows leaving (true); read-only mode
     * stops audio, asks the callback to go back and returns false.
     */
    @Override
    public boolean canLeave() {
        responseInput.clearFocus();
        ViewUtils2.hideKeyboard(getActivity());
        String title = responseInput.getText().toString();
        if (!readOnly) {
            saveResponse(title);
            return true;
        }
        if (problemStatementView != null) {
            problemStatementView.resetAudioPlayer();
        }
        if (callback != null) {
            callback.goBack();
        }
        return false;
    }

    /**
     * Prefers a SharedWritingFragment in the container as the callback, otherwise the host
     * activity if it implements AssignmentView; with neither, callback stays null.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        androidx.fragment.app.FragmentActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        if (activity != null) {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (f instanceof SharedWritingFragment) {
                callback = (AssignmentView) f;
            } else if (activity instanceof AssignmentView) {
                callback = (AssignmentView) activity;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        context = getContext();
    }

    /**
     * In dialog mode no view is made, so onViewCreated does not run and responseInput stays null,
     * which onResume checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (getShowsDialog()) {
            return null;
        }
        // Inflates with a themed copy of the inflater so the layout follows the current assessment
        // theme.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme())));
        return inflater.inflate(R.layout.pxe_fragment_writers, container, false);
    }

    @Override
    public void onDetach() {
        releaseMedia();
        super.onDetach();
    }

    /**
     * Recounts on return and re-registers the text listener that onStop removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (responseInput == null) {
            return;
        }
        updateCountText();
        // Removing before adding keeps exactly one registration, since bindActivity already added
        // one on first start.
        responseInput.removeTextChangedListener(this);
        responseInput.addTextChangedListener(this);
        if (!readOnly) {
            androidx.fragment.app.FragmentActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
            if (activity != null) {
                Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                // Inside a shared-writing container the editor loses focus and cursor; in an
                // AssignmentView activity it keeps focus and cursor. The keyboard is hidden in
                // both cases.
                if (f instanceof SharedWritingFragment) {
                    responseInput.clearFocus();
                    responseInput.setCursorVisible(false);
                    ViewUtils2.hideKeyboard(getActivity());
                } else if (activity instanceof AssignmentView) {
                    responseInput.requestFocus();
                    responseInput.setCursorVisible(true);
                    ViewUtils2.hideKeyboard(getActivity());
                }
            }
        }
        if (hasReplyTo) {
            scheduleScroll();
        }
    }

    /**
     * Paired with onResume so edits made while stopped do not run the counter.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (responseInput != null) {
            responseInput.removeTextChangedListener(this);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Finds every view first, because bindActivity and the count logic use these fields.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        hostActivity = getActivity();
        scrollView = (ScrollView) view.findViewById(R.id.writerLayoutParent);
        writingLayout = (LinearLayout) view.findViewById(R.id.writingView);
        titleView = (TextView) view.findViewById(R.id.title);
        pointsView = (TextView) view.findViewById(R.id.pointsTitle);

        problemStatementView = (MediaView) view.findViewById(R.id.problemStatement);
        questionView = (MediaView) view.findViewById(R.id.question);
        questionSeparatorView = view.findViewById(R.id.questionSeparator);
        instructorToggle = (TextView) view.findViewById(R.id.instructorMessageToggle);
        instructorMessageView = (TextView) view.findViewById(R.id.instructorMessage);

        responseInput = (EditText) view.findViewById(R.id.userResponse);
        responseCountView = (TextView) view.findViewById(R.id.responseCount);
        autoSaveView = (TextView) view.findViewById(R.id.autoSaveText);
        submitButton = (Button) view.findViewById(R.id.submit);

        journalResponseView = (TextView) view.findViewById(R.id.pxeJournalResponse);
        earnedPointsView = (TextView) view.findViewById(R.id.earnedPoints);
        submittedAtView = (TextView) view.findViewById(R.id.submittedAt);
        questionLayout = (LinearLayout) view.findViewById(R.id.questionLayout);
        writeResponseLayout = (LinearLayout) view.findViewById(R.id.writeResponseLayout);

        journalResponseLayout = (CardView) view.findViewById(R.id.pxeJournalResponseLayout);
        Bundle arguments = getArguments();
        com.dratetia.assessment.revelassessment.model.quiz.Activity activity = null;
        if (arguments != null) {
            // Only the presence of a REPLY_TO item matters here.
            hasReplyTo = (ConversationItem) arguments.getParcelable("REPLY_TO") != null;
            defaultEntry =  arguments.getString("DEFAULT_ENTRY");
            assignment = arguments.getParcelable("ASSIGNMENT");
            // Defaults to 1 and clamps lower values to 1, e.g. 0 or -5 both become 1.
            minCharacters = arguments.getInt("MIN_CHARACTERS", 1);
            minCharacters = minCharacters < 1 ? 1 : minCharacters;
            // The plural hint is picked by the minimum length, and that number fills in the text.
            hintText = context.getResources().getQuantityString(
                    R.plurals.shared_writing_editor_hint_plurals,
                    minCharacters,
                    minCharacters);
            readOnly = arguments.getBoolean("IS_READ_ONLY", false);
            isJournal = arguments.getBoolean("isJournal", false);
            userEntry = arguments.getString("user_entry");
            activity = (com.dratetia.assessment.revelassessment.model.quiz.Activity) arguments.getParcelable("mcq_activity");
        }
        // Binding happens even without arguments, then with all defaults.
        bindActivity(activity, arguments);
        androidx.appcompat.app.AppCompatActivity appCompatActivity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        // The screen view is logged only when the host is an AssessmentBaseActivity.
        if(appCompatActivity instanceof AssessmentBaseActivity)
            ((AssessmentBaseActivity) appCompatActivity).logScreenView(AnalyticsConstants.ScreenName.WriterFragment.getName(),assignment);
        updateToggleDescription();
    }

    /**
     * Delays the scroll by 500 ms.
     */
    private void scheduleScroll() {
        scrollView.postDelayed(() -> scrollToSubmit(), 500);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateCountText();
    }

    /**
     * Each edit schedules a scroll to the submit button before the change is applied.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        scheduleScroll();
    }

    /**
     * Back presses follow the same save-or-go-back rule as canLeave.
     */
    @Override
    public boolean onBackPressed() {
        return canLeave();
    }
}
