/*
 * Shows a reply thread with an input box for commenting on a conversation item, and passes the
 * typed comment on to an AssignmentView listener. onViewCreated reads the fragment arguments,
 * fills the list with the reply target and its replies, and wires the suggestion chips and the
 * input's focus listener. Each text change invalidates the options menu, so onPrepareOptionsMenu
 * can enable or dim the post action and attach its click handler. Leaving with unsent text opens
 * an exit confirmation. Whether that dialog is showing is saved with the instance state and
 * reopened after recreation.
 */
package app.writing3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;

import java.util.ArrayList;
import java.util.List;

import app.assessment2.DialogHelper;
import app.assessment2.DisplayUtils;
import app.assessment2.ViewUtils2;
import app.assignment.AssignmentView;
import app.journal.AssessmentBaseActivity;
import app.journal.BaseCommentFragment;
import app.ui.sorting.AnalyticsConstants;
import app.writing.conversation.CommentListAdapter;
import app.writing2.SharedWritingFragment;

public class CommentFragment extends BaseCommentFragment implements TextWatcher,
        DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * Views bound in onViewCreated; they stay null until then, and in dialog mode, where no layout
     * is inflated.
     */
    EditText commentInput;
    HorizontalScrollView suggestionLayout;
    TextView agreeButton;
    TextView disagreeButton;
    TextView questionButton;
    /**
     * The chip tapped last. selectSuggestion deselects the previous one, so taps leave only this
     * chip selected.
     */
    private TextView selectedSuggestion;
    /**
     * Kept so onSaveInstanceState can record whether it is showing and onDetach can dismiss it.
     */
    private AlertDialog exitDialog;
    /**
     * Resolved in onActivityCreated. When it is null, posting, back navigation and the dialog's
     * leave action skip their callbacks.
     */
    private AssignmentView listener;
    public static final String REPLY_TO = "REPLY_TO";
    /**
     * Text length seen at the last menu invalidation, so edits that keep the length do not
     * invalidate again.
     */
    private int lastTextLength;
    private AssignmentAsset assignment;
    private String exitHeader;
    private boolean readOnly;
    private boolean hideCommentPrompt;

    /**
     * The positive button calls this fragment's onClick(DialogInterface, int). The negative button
     * only closes the dialog. Nothing is shown when the fragment has no host activity.
     */
    private void showExitConfirmation() {

        FragmentActivity host = getActivity();

        if (host != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                    new ContextThemeWrapper(host, R.style.AssessmentAppCompatAlertDialogStyle));
            dialogBuilder
                    .setTitle(exitHeader)
                    .setMessage(R.string.leave_conversation_confirm_body)
                    .setPositiveButton(R.string.leave, this)
                    .setNegativeButton(R.string.label_cancel, null);

            exitDialog = dialogBuilder.create();
            exitDialog.show();
        }
    }

    /**
     * Runs only with a context and a network connection. When offline, a network error dialog is
     * shown instead, and the input keeps its text.
     */
    private void submitComment(View target) {
        Context context = getContext();
        if (context != null) {
            if (DisplayUtils.isNetworkConnected(context)) {
                if (listener != null) {
                    commentInput.clearFocus();

                    // hide keyboard
                    ViewUtils2.hideKeyboard(getActivity());
                    Bundle bundle = getArguments();

                    // prefix the comment with the selected suggestion, if any
                    String prettyName = "";
                    // Question is checked first, then disagree, then agree. For a chip with text T
                    // and input "hi", the listener gets T + " hi"; with no chip selected it gets
                    // "hi".
                    if (questionButton.isSelected()) {
                        prettyName = questionButton.getText().toString() + " ";
                    } else if (disagreeButton.isSelected()) {
                        prettyName = disagreeButton.getText().toString() + " ";
                    } else if (agreeButton.isSelected()) {
                        prettyName = agreeButton.getText().toString() + " ";
                    }

                    // The raw fragment arguments are forwarded unchanged with the assignment and
                    // the combined text.
                    listener.openAsset(assignment, prettyName + commentInput.getText(), bundle);

                }
            } else {
                DialogHelper.getInstance().showSimpleDialog(context,
                        context.getString(R.string.network_error_title),
                        context.getString(R.string.network_error_message),
                        DialogHelper.DialogType.OTHERS, true);
            }
        }
    }

    /**
     * The suggestion row is visible only while the input has focus and the
     * CITE_HIDE_COMMENT_PROMPT argument is false. Losing focus always hides it.
     */
    private void onCommentFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (hideCommentPrompt) {
                suggestionLayout.setVisibility(View.GONE);
            } else {
                suggestionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            suggestionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When flag is true, the fragment shows as a dialog and onCreateView returns no view. Extras
     * are copied after ASSIGNMENT, so an extras entry with that key replaces the item.
     */
    public static CommentFragment newInstance(boolean flag,
                                                        Bundle extras,
                                                        AssignmentAsset item) {

        Bundle bundle = new Bundle();

        // ASSIGNMENT is always stored; extras are added only when non-null.
        bundle.putParcelable("ASSIGNMENT", item);
        if (extras != null) {
            bundle.putAll(extras);
        }

        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(bundle);
        fragment.setShowsDialog(flag);
        return fragment;
    }

    /**
     * Chips are matched by view ID. Tapping the already selected chip does nothing, so a chip
     * cannot be toggled off.
     */
    private void selectSuggestion(TextView v) {
        if (selectedSuggestion != null) {
            if (selectedSuggestion.getId() == v.getId()) {
                return;
            } else {
                selectedSuggestion.setSelected(false);
            }
        }
        v.setSelected(true);
        selectedSuggestion = v;
    }

    /**
     * Returns true when the back press was taken over by the exit confirmation.
     */
    @Override
    public boolean onBackPressed() {
        return canLeave();
    }

    @Override
    public boolean canLeave() {

        commentInput.clearFocus();

        // hide keyboard
        ViewUtils2.hideKeyboard(getActivity());

        Editable str = commentInput.getText();

        //If text is entered, ask before leaving without posting.
        if (!readOnly && TextUtils.getTrimmedLength(str) > 0) {
            showExitConfirmation();
            return true;
        } else if (listener != null) {
            // See if callback is given
            listener.goBack();
        }

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be an AppCompatActivity for this cast.
        AppCompatActivity parent = (AppCompatActivity) getActivity();

        if (parent != null) {
            FragmentManager fm = parent.getSupportFragmentManager();
            // A SharedWritingFragment in the container takes priority over the activity as the
            // listener.
            Fragment fragment = fm.findFragmentById(R.id.container);

            if (fragment instanceof SharedWritingFragment) {
                listener = (AssignmentView) fragment;
            } else if (parent instanceof AssignmentView) {
                listener = (AssignmentView) parent;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


        inflater.inflate(R.menu.menu_writer_post, menu);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // In dialog mode no layout is inflated, so onViewCreated does not run and the view fields
        // stay null.
        if (getShowsDialog()) {
            return null;
        }
        return LayoutInflater.from(getActivity()).inflate(
                R.layout.writing_view_comment_layout, container, false);
    }

    @Override
    public void afterTextChanged(Editable s) {
        onCommentTextChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    /**
     * Ignored until the fragment is resumed. A menu refresh happens when the length changes or the
     * text is empty. For example, typing "ab" refreshes at 1 and at 2, while replacing one
     * character with another skips it.
     */
    private void onCommentTextChanged() {

        if (!isResumed()) {
            return;
        }

        String text = commentInput.getText().toString();
        int textLength = text.length();
        if (textLength <= 0 || textLength != lastTextLength) {

            Activity activity = getActivity();

            if (activity != null && !activity.isFinishing()) {
                activity.invalidateOptionsMenu();
            }

            lastTextLength = textLength;
        }

    }

    /**
     * Only the leave button acts: it closes the dialog and asks the listener to refresh.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && listener != null) {
            dialog.dismiss();
            listener.refresh();
        }
    }

    /**
     * The post action is recognised by the ID of the item's action view, not the menu item ID.
     * This path passes the raw Editable to openScreen without any suggestion prefix. Other items
     * go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean wasHandled = true;

        TextView actionViewTX = (TextView) item.getActionView();

        if (actionViewTX != null && actionViewTX.getId() == R.id.commentPost) {
            Context ctx = getContext();
            if (ctx != null) {
                if (DisplayUtils.isNetworkConnected(ctx)) {
                    if (listener != null) {
                        commentInput.clearFocus();

                        // hide keyboard
                        ViewUtils2.hideKeyboard(getActivity());
                        Bundle bundle = getArguments();

                        listener.openScreen(commentInput.getText(), bundle);
                    }
                } else {
                    DialogHelper.getInstance().showSimpleDialog(ctx,
                            ctx.getString(R.string.network_error_title),
                            ctx.getString(R.string.network_error_message),
                            DialogHelper.DialogType.OTHERS, true);
                }
            }
        } else {
            wasHandled = super.onOptionsItemSelected(item);
        }
        return wasHandled;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // Before the view exists there is nothing to check, so the menu is left as inflated.
        if (commentInput != null) {
            String comment = commentInput.getText().toString().trim();

            MenuItem postMenuItem = menu.findItem(R.id.action_writer_send);

            if (postMenuItem != null) {
                TextView wrappedPostItem = (TextView) postMenuItem.getActionView();
                if (wrappedPostItem != null) {
                    // Uses the trimmed text, so spaces alone keep the action disabled at 0.3
                    // alpha.
                    if (comment.length() > 0) {
                        wrappedPostItem.setEnabled(true);
                        wrappedPostItem.setClickable(true);
                        wrappedPostItem.setAlpha(1.0f);
                    } else {
                        wrappedPostItem.setEnabled(false);
                        wrappedPostItem.setClickable(false);
                        wrappedPostItem.setAlpha(0.3f);
                    }

                    // The listener is attached again on each prepare and posts through
                    // submitComment, which includes the chip prefix.
                    wrappedPostItem.setOnClickListener((v) -> submitComment(v));

                    String radioText = wrappedPostItem.getText().toString();
                    // The accessibility label is the visible action text followed by the button
                    // suffix string.
                    String desc = radioText + getResources().getString(R.string.text_button);
                    wrappedPostItem.setContentDescription(desc);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps the watcher registered once across repeated resumes; onStop removes
        // it again.
        commentInput.removeTextChangedListener(this);
        commentInput.addTextChangedListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated to reopen the confirmation after recreation.
        outState.putBoolean("SHOW_DISMISS_DIALOG",
                (exitDialog != null && exitDialog.isShowing()));
    }

    @Override
    public void onStop() {
        super.onStop();
        commentInput.removeTextChangedListener(this);
    }

    @Override
    public void onDetach() {
        // Closes the dialog so it does not outlive the host activity, then drops the reference.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        exitDialog = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView commentsListView;

        AppCompatActivity parent = (AppCompatActivity) getActivity();

        commentsListView = view.findViewById(R.id.commentListView);
        commentInput = view.findViewById(R.id.userComment);
        suggestionLayout = view.findViewById(R.id.suggestionLayout);
        agreeButton = view.findViewById(R.id.suggestionAgree);
        disagreeButton = view.findViewById(R.id.suggestionDisagree);
        questionButton = view.findViewById(R.id.suggestionQuestion);

        commentInput.setOnFocusChangeListener((v, hasFocus) -> onCommentFocusChanged(v, hasFocus));

        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);

        Bundle arguments = getArguments();

        ConversationItem replyTo = null;

        if (arguments != null) {
            replyTo = arguments.getParcelable(REPLY_TO);
            assignment = arguments.getParcelable("ASSIGNMENT");
            // Uses the default header text when the arguments do not supply one.
            exitHeader = arguments.getString("EXIT_CONFIRMATION_HEADER",
                    getString(R.string.leave_conversation_confirm_header));
            readOnly = arguments.getBoolean("IS_READ_ONLY", false);
            // Missing key reads as false, so the suggestion row is shown on focus.
            hideCommentPrompt = arguments.getBoolean("CITE_HIDE_COMMENT_PROMPT");
        }

        List<ConversationItem> replies = new ArrayList<ConversationItem>();

        // The reply target goes at index 0, ahead of its replies. A target with 2 replies gives 3
        // rows. Without REPLY_TO the list stays empty.
        if (replyTo != null) {
            if (replyTo.getReplies() != null) {
                replies.addAll(replyTo.getReplies());
            }
            replies.add(0, replyTo);
        }

        // The adapter is set only with a host activity; otherwise the list has no adapter.
        if (parent != null) {
            commentsListView.setLayoutManager(new LinearLayoutManager(parent,
                    LinearLayoutManager.VERTICAL, false));
            CommentListAdapter commentsListAdapter = new CommentListAdapter(
                    parent);
            commentsListView.setAdapter(commentsListAdapter);
            commentsListAdapter.setComments(replies);
        }

        boolean dialogVisible = false;

        if (savedInstanceState != null) {
            dialogVisible = savedInstanceState.getBoolean("SHOW_DISMISS_DIALOG");
        }

        // show the dialog again if it was showing when the state was saved
        if (dialogVisible) {
            showExitConfirmation();
        }

        // The screen view is logged only when the host is an AssessmentBaseActivity.
        if (parent instanceof AssessmentBaseActivity) {
            ((AssessmentBaseActivity) parent).logScreenView(
                    AnalyticsConstants.ScreenName.WriterFragment.getName(), assignment);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Only the three suggestion chips are handled here.
        if (id == R.id.suggestionAgree || id == R.id.suggestionDisagree || id == R.id.suggestionQuestion) {
            selectSuggestion((TextView) view);
        }
    }
}
