/*
 * Shows a single comment followed by its replies and lets the user compose a reply, optionally
 * appending one of three suggestion phrases. Typing is tracked through a TextWatcher, attached in
 * onResume and removed in onStop. Each change in length invalidates the options menu, and
 * onPrepareOptionsMenu then enables the send action only when the trimmed text is non-empty.
 * Posting and leaving go through an AssignmentView listener found in onActivityCreated. Leaving
 * with unsent text asks for confirmation, and that dialog is restored after recreation through a
 * saved flag.
 */
package app.writing2;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.assessment2.DialogHelper;
import app.assessment2.DisplayUtils;
import app.assessment2.ViewUtils2;
import app.assignment.AssignmentView;
import app.journal.AssessmentBaseActivity;
import app.journal.BaseCommentFragment;
import app.ui.sorting.AnalyticsConstants;
import app.writing.conversation.CommentListAdapter;

import com.dratetia.assessment.R;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;

import java.util.ArrayList;
import java.util.List;

public class WriterCommentFragment extends BaseCommentFragment
        implements TextWatcher, DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * Length seen on the last menu refresh, starting at 0; used to skip redundant invalidations.
     */
    private int lastTextLength;
    /**
     * Either a SharedWritingFragment in the activity's container or the activity itself; stays
     * null when neither is an AssignmentView.
     */
    private AssignmentView listener;
    private String exitHeader;
    private AlertDialog exitDialog;
    private AssignmentAsset assignment;
    /**
     * When true, leaving never asks for confirmation, even with unsent text.
     */
    private boolean readOnly;
    EditText commentInput;
    TextView agreeView;
    TextView disagreeView;
    TextView questionView;
    HorizontalScrollView suggestionScroll;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // In dialog mode no view is created, so the framework skips onViewCreated and the view
        // fields stay null; the null checks elsewhere rely on this.
        if (getShowsDialog()) {
            return null;
        }
        LayoutInflater themeFlater = LayoutInflater.from(getActivity());
        return themeFlater.inflate(R.layout.writing_view_comment_layout, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_writer_post, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        View actionView = item.getActionView();
        // Handles only a TextView action view with the commentPost id; other items go to the
        // superclass.
        if (TextView.class.isInstance(actionView) && ((TextView) actionView).getId() == R.id.commentPost) {
            submitComment(actionView);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posting needs a context and a network connection; offline, a network error dialog appears
     * instead. With no listener, the tap does nothing. The raw editor text is passed on, and
     * SharedWritingFragment.openScreen ignores it when empty.
     */
    private void submitComment(View actionView) {
        Context context = getContext();
        if (context != null) {
            if (DisplayUtils.isNetworkConnected(context)) {
                if (listener != null) {
                    commentInput.clearFocus();
                    ViewUtils2.hideKeyboard(getActivity());
                    Bundle args = getArguments();
                    listener.openScreen(commentInput.getText(), args);
                }
            } else {
                DialogHelper.getInstance().showSimpleDialog(context,
                        context.getString(R.string.network_error_title), context.getString(R.string.network_error_message),
                        DialogHelper.DialogType.OTHERS, true);
            }
        }
    }

    public static WriterCommentFragment newInstance(boolean isDialog, Bundle args) {
        // Copies the caller's entries into a new Bundle, so later puts on the caller's bundle
        // don't change this fragment's arguments; null args give an empty bundle.
        Bundle dataSource = new Bundle();
        if (args != null) {
            dataSource.putAll(args);
        }
        WriterCommentFragment fragment = new WriterCommentFragment();
        fragment.setArguments(dataSource);
        fragment.setShowsDialog(isDialog);
        return fragment;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (commentInput != null) {
            String userInput = commentInput.getText().toString().trim();
            MenuItem item = menu.findItem(R.id.action_writer_send);
            if (item != null) {
                TextView sendAction = (TextView) item.getActionView();
                if (sendAction != null) {
                    // Trimmed length decides: "   " counts as empty, giving a disabled action at
                    // 0.3 alpha, while "ok " enables it at full alpha.
                    if (userInput.length() > 0) {
                        sendAction.setEnabled(true);
                        sendAction.setClickable(true);
                        sendAction.setAlpha(1.0f);
                    } else {
                        sendAction.setEnabled(false);
                        sendAction.setClickable(false);
                        sendAction.setAlpha(0.3f);
                    }
                    // The click listener is set on the action view itself, because clicks on a
                    // custom action view are handled by that view.
                    sendAction.setOnClickListener(view -> submitComment(view));
                    sendAction.setContentDescription(sendAction.getText().toString()+getResources().getString(R.string.text_button));
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        RecyclerView replies = view.findViewById(R.id.commentListView);
        commentInput = view.findViewById(R.id.userComment);
        suggestionScroll = view.findViewById(R.id.suggestionLayout);
        agreeView = view.findViewById(R.id.suggestionAgree);
        disagreeView = view.findViewById(R.id.suggestionDisagree);
        questionView = view.findViewById(R.id.suggestionQuestion);

        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
        questionView.setOnClickListener(this);

        ConversationItem comment = null;
        List<ConversationItem> commentAndReplies = new ArrayList<>();
        Bundle args = getArguments();
        if (args != null) {
            comment = args.getParcelable("REPLY_TO");
            assignment = args.getParcelable("ASSIGNMENT");
            exitHeader = args.getString("EXIT_CONFIRMATION_HEADER",
                    getString(R.string.leave_conversation_confirm_header));
            readOnly = args.getBoolean("IS_READ_ONLY", false);
        }
        // The parent comment goes at index 0, ahead of its replies; for example, a comment with
        // two replies gives a three-item list. Without REPLY_TO the list stays empty.
        if (comment != null) {
            if (comment.getReplies() != null) {
                commentAndReplies.addAll(comment.getReplies());
            }
            commentAndReplies.add(0, comment);
        }
        if (activity != null) {
            replies.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            CommentListAdapter adapter1 = new CommentListAdapter(activity);
            replies.setAdapter(adapter1);
            adapter1.setComments(commentAndReplies);
        }
        // Reopens the leave-confirmation dialog if it was showing when the state was saved.
        if (null != savedInstanceState && savedInstanceState.getBoolean("SHOW_DISMISS_DIALOG")) {
            showExitConfirmation();
        }
        if (activity instanceof AssessmentBaseActivity) {
            ((AssessmentBaseActivity) activity).logScreenView(AnalyticsConstants.ScreenName.WriterFragment.getName(), assignment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (commentInput != null) {
            // Removing before adding keeps the watcher registered at most once across repeated
            // resumes.
            commentInput.removeTextChangedListener(this);
            commentInput.addTextChangedListener(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            Fragment container = manager.findFragmentById(R.id.container);
            // The SharedWritingFragment in the activity's container is preferred as listener over
            // the activity.
            if (SharedWritingFragment.class.isInstance(container)) {
                listener = (AssignmentView) container;
            } else if (activity instanceof AssignmentView) {
                listener = (AssignmentView) activity;
            }
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records whether the confirmation dialog is on screen, so onViewCreated can show it again
        // after recreation.
        boolean showDialog = exitDialog != null && exitDialog.isShowing();
        outState.putBoolean("SHOW_DISMISS_DIALOG", showDialog);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (commentInput != null) {
            commentInput.removeTextChangedListener(this);
        }
    }

    @Override
    public void onDetach() {
        // Dismisses and drops the dialog so it does not outlive the activity it was shown in.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        exitDialog = null;
        super.onDetach();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Not used
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not used
    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshPostState();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the confirmation dialog takes over the back press.
        return canLeave();
    }

    /**
     * Returns true, after showing the confirmation dialog, only when the fragment is editable and
     * the trimmed text is non-empty. Otherwise it tells the listener to go back and returns false.
     * This assumes the view exists, since commentInput is used without a null check.
     */
    @Override
    public boolean canLeave() {
        commentInput.clearFocus();
        ViewUtils2.hideKeyboard(getActivity());
        Editable editable = commentInput.getText();
        boolean hasText = TextUtils.getTrimmedLength(editable) > 0;
        boolean handled = !readOnly && hasText;
        if (handled) {
            showExitConfirmation();
        } else if (listener != null) {
            listener.goBack();
        }
        return handled;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Only the positive "leave" button acts; refresh in SharedWritingFragment sends the unload
        // event, sets an empty result and finishes the activity. Cancel was registered with no
        // listener, so it just closes the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE && listener != null) {
            dialogInterface.dismiss();
            listener.refresh();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.suggestionAgree || view.getId() == R.id.suggestionDisagree || view.getId() == R.id.suggestionQuestion) {
            TextView insertView = (TextView) view;
            insertSuggestion(insertView);
        }
    }

    private void insertSuggestion(TextView insertView) {

        String userComment = commentInput.getText().toString().trim();
        String textToInsert = " " + insertView.getText().toString();
        userComment = userComment + textToInsert;
        commentInput.setText(userComment, TextView.BufferType.EDITABLE);
        commentInput.setSelection(commentInput.getText().toString().length());
    }

    private void refreshPostState() {
        // Ignores changes while not resumed, such as text set during view restoration.
        if (!isResumed()) {
            return;
        }
        int textLength = commentInput.getText().toString().length();
        if (textLength > 0) {
            // A non-zero length equal to the last one skips the menu refresh. A zero length always
            // refreshes, so clearing the text disables the send action.
            if (textLength == lastTextLength) {
                return;
            }
        }
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.invalidateOptionsMenu();
        }
        // Updated only after a refresh, so a skipped call keeps the earlier length.
        lastTextLength = textLength;
    }

    private void showExitConfirmation() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The dialog theme is applied through a wrapped context so the builder uses it rather
            // than the activity's theme.
            Context themeContext = new ContextThemeWrapper(activity, R.style.AssessmentAppCompatAlertDialogStyle);
            AlertDialog.Builder builder = new AlertDialog.Builder(themeContext)
                    .setTitle(exitHeader)
                    .setMessage(R.string.leave_conversation_confirm_body)
                    .setPositiveButton(R.string.leave, this)
                    .setNegativeButton(R.string.label_cancel, null);
            exitDialog = builder.create();
            exitDialog.show();
        }
    }
}
