/*
 * Shows the discussion for one writing item as a pull-to-refresh list. On first creation it asks
 * an ItemLoaderPresenter for the item; showItemResponse then requests discussion page 1, and
 * showPosts renders the posts and copies them into the arguments bundle, while showItem appends
 * later pages. Refresh and reply reloads go through a ConversationHandler that holds the fragment
 * weakly; its message 3 reloads page 1. Replies are written in a separate activity, and its result
 * patches the stored posts before a reload. onSaveInstanceState keeps the posts and the item, so a
 * recreated view redraws without fetching.
 */
package app.writing3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.feedback.Author;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.questionresponse.Pagination;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteConversationActivity;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteWriterActivity;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.models.QuestionModel;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.writing.conversation.ConversationAdapter;
import app.ui.sorting.AnalyticsConstants;
import assessment.ui2.AssessmentFragment;
import app.di.AssessmentManager;
import app.journal.AssessmentContainerActivity;
import app.writing2.ConversationListener;
import app.picasso.AssessmentItemMapper;
import listener2.LocalPlayback;
import writing.presenter.ItemLoaderPresenter;
import app.question.mapping.AssessmentContentRenderer;
import app.assessment2.AddLogger;
import app.assessment2.ThemeSettings;
import app.assessment2.ViewUtils2;
import app.writing.DiscussionContract;
import app.writing.WritingMode;

public class WriterConversationFragment extends AssessmentFragment
        implements SwipeRefreshLayout.OnRefreshListener, ConversationListener,DiscussionContract.DiscussionView {

    private static final String logTag = WriterConversationFragment.class.getSimpleName();
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progressBar;
    RecyclerView list;
    /**
     * Set by the first item response or by saved state; buildItemList dereferences it, so posts
     * must not be rendered before it is set.
     */
    CiteWritingDisplayItem writingItem = null;
    private int scrollPosition;
    /**
     * The same list object last passed to showPosts; buildItemList reorders it in place and
     * showItem appends to it.
     */
    private List<ConversationItem> conversationItems;
    private Activity activity;
    private ConversationAdapter mAdapter;
    /**
     * Task handle from setTaskCallback; it is stopped on pause, on detach and whenever posts
     * arrive.
     */
    private LocalPlayback cancelable;
    /**
     * From "earnedPoints" (0 when absent); shown as points unless the item's notes say non-graded.
     */
    private int mEarnedPoints;
    private AssignmentAsset assignment;
    /**
     * The fragment's own arguments. Posts stored in it under CONVERSATION_ITEMS are read back in
     * onActivityResult, and it serves as the request bundle for discussion loads.
     */
    private Bundle arguments;
    private DiscussionContract presenter;
    /**
     * Pagination of the first item response; onRefresh puts it back on writingItem before
     * reloading page 1.
     */
    private Pagination pagination;
    /**
     * Created with the first item response or on restore; until then, swipes and reply results
     * schedule no reload.
     */
    private ConversationHandler handler;
    /**
     * From "isSharedWriting" (false when absent); it selects SHARED_WRITING rather than JOURNAL
     * for the initial request.
     */
    private boolean sharedWriting = false;
    /**
     * Index of the last other-user post from the latest buildItemList, or -1 when there are none;
     * sent with each reply.
     */
    private int lastPosition = 0;

    public WriterConversationFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle must contain "ASSIGNMENT", since onViewCreated uses the assignment without a null
     * check.
     */
    public static WriterConversationFragment newInstance(Bundle arguments) {
        WriterConversationFragment fragment = new WriterConversationFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        presenter = new ItemLoaderPresenter(this);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh_layout);
        progressBar = view.findViewById(R.id.progressbar);
        list = view.findViewById(R.id.conversationListView);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.conversation_item_scheme);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        list.setLayoutManager(mLayoutManager);

        // A missing question type falls back to "sharedwriting" for the adapter.
        String questionType = assignment.getQuestionType() != null ? assignment.getQuestionType() : "sharedwriting";
        mAdapter = new ConversationAdapter(activity, this, questionType);
        list.setAdapter(mAdapter);

        // A fresh start fetches the item. After recreation, the saved item and posts are redrawn
        // without a request, and a new handler is built because the old one is not kept.
        if (savedInstanceState == null) {
            showLoading(-1);
            presenter.onSubmit(assignment.getCourseId(), assignment.getAssignmentId(), assignment.getActivityId(), assignment.getPlatformType(), sharedWriting ? WritingMode.SHARED_WRITING : WritingMode.JOURNAL, arguments);
        } else {
            writingItem = savedInstanceState.getParcelable("CITE_WRITING_DISPLAY_ITEM");
            handler = new ConversationHandler(this, arguments, writingItem);
            showPosts(savedInstanceState.getParcelableArrayList("CONVERSATION_ITEMS"));
        }
    }

    private void cancelLoading() {
        if (cancelable != null && cancelable.isPlaying()) {
            cancelable.stop();
        }
    }

    @Override
    public void setTaskCallback(LocalPlayback task) {
        cancelable = task;
    }

    /**
     * Static and holding the fragment weakly, so queued messages do not keep a detached fragment
     * alive. onDetach clears fragmentRef, after which messages are dropped. The no-argument
     * Handler constructor binds it to the creating thread's looper.
     */
    private static class ConversationHandler extends Handler {
        WeakReference<WriterConversationFragment> fragmentRef;
        /**
         * The fragment's arguments, sent again as the request bundle on each reload.
         */
        Bundle bundle;
        CiteWritingDisplayItem writingItem;

        ConversationHandler(WriterConversationFragment fragment, Bundle bundle, CiteWritingDisplayItem writingItem) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.bundle = bundle;
            this.writingItem = writingItem;
        }

        @Override
        public void handleMessage(Message msg) {
            WriterConversationFragment fragment = null;
            if (fragmentRef != null) {
                fragment = fragmentRef.get();
            }
            if (fragment == null) {
                return;
            }
            // 2: stop the refresh indicator, 3: reload the discussion, 4: scroll to the stored position
            switch (msg.what) {
                case 4:
                    fragment.list.smoothScrollToPosition(getScrollPosition(fragment));
                    break;
                case 2:
                    if (fragment.mSwipeRefreshLayout != null) {
                        fragment.mSwipeRefreshLayout.setRefreshing(false);
                    }
                    break;
                case 3:
                    fragment.showLoading(-1);
                    // A reload always requests page 1.
                    getPresenter(fragment).loadDiscussion(bundle, 1);
                    break;
            }
        }
    }

    /**
     * Builds the adapter rows: the question model at index 0, then the user's own posts, a
     * class-responses header (only if others posted and the fragment is attached), the other
     * posts, and the item's pagination if present. It also moves own posts to the end of the
     * passed list in place. Example: [A(mine), B, C(mine)] becomes the list [B, A, C] and the rows
     * [question, A, C, header, B], with lastPosition 0.
     */
    private List<Object> buildItemList(List<ConversationItem> conversationItems) {
        String userId = AssessmentManager.getInstance().getLoggedInUserId();
        List<ConversationItem> ownItems = new ArrayList<>();
        for (ConversationItem item : conversationItems) {
            // Ownership is a case-insensitive match of the logged-in user id against getParentId;
            // with an empty user id, no post counts as own.
            if (!TextUtils.isEmpty(userId) && userId.equalsIgnoreCase(item.getParentId())) {
                ownItems.add(item);
            }
        }
        conversationItems.removeAll(ownItems);
        List<Object> conversation = new ArrayList<>(ownItems);
        if (conversationItems.size() > 0 && isAdded()) {
            conversation.add(getResources().getString(R.string.class_responses));
        }
        conversation.addAll(conversationItems);
        lastPosition = conversationItems.size() - 1;
        conversationItems.addAll(ownItems);
        QuestionModel questionModel = new QuestionModel();
        // Points are left out only when the notes equal "nongraded" ignoring case; null notes
        // still get points.
        if(!"nongraded".equalsIgnoreCase(writingItem.getNotes()) ){
            questionModel.setPoints(mEarnedPoints);
        }
        questionModel.setCiteWritingDisplayItem(writingItem);
        questionModel.setAudioData(writingItem.getAudioData());
        conversation.add(0, questionModel);
        if(writingItem.getPagination() != null){
            conversation.add(writingItem.getPagination());
        }
        return conversation;
    }

    @Override
    public void showPosts(List<ConversationItem> posts) {
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        ViewUtils2.hide(progressBar);
        ViewUtils2.show(mSwipeRefreshLayout);
        cancelLoading();
        if (posts != null) {
            this.conversationItems = posts;
            mAdapter.setItems(buildItemList(posts));
            ArrayList<ConversationItem> conversation = new ArrayList<>(posts);
            arguments.putParcelableArrayList("CONVERSATION_ITEMS", conversation);
        }
    }

    @Override
    public void showResponse(WritingMode mode) {
        hideLoading();
        final FragmentActivity hostActivity = (AppCompatActivity) getActivity();
        if (hostActivity instanceof AssessmentContainerActivity) {
            Fragment fragment = hostActivity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof ConversationFrontmatterFragment) {
                ConversationFrontmatterFragment frontmatterFragment = (ConversationFrontmatterFragment) fragment;
                frontmatterFragment.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
            }
        }
    }

    @Override
    public void onReplyClicked(ConversationItem item) {
        if (activity instanceof AssessmentContainerActivity) {
            ((AssessmentContainerActivity) activity).logAssessmentEvent(assignment, AnalyticsConstants.ActionType.DISCUSSION_BUTTON, AnalyticsConstants.AssessmentType.ASSESSMENT_ITEM, buildGaEventData());
        }
        if (writingItem != null) {
            // The completion flag tells the editor whether to hide the comment prompt; it stays in
            // arguments for later launches.
            arguments.putBoolean("CITE_HIDE_COMMENT_PROMPT", writingItem.getCompleted());
        }
        // request code 1 identifies the reply editor result
        startActivityForResult(CiteWriterActivity.newIntent(getActivity(), item, arguments, assignment, buildGaEventData()), 1);
    }

    @Override
    public void showItem(CiteWritingDisplayItem citeWritingDisplayItem) {
        ViewUtils2.hide(progressBar);
        if (writingItem != null) {
            writingItem.setPagination(citeWritingDisplayItem.getPagination());
        }
        if (conversationItems != null && citeWritingDisplayItem.getConversation() != null) {
            conversationItems.addAll(citeWritingDisplayItem.getConversation());
            showPosts(conversationItems);
        }
    }

    @Override
    public void onRefresh() {
        // Before the first item response there is no handler, so a swipe schedules nothing.
        if (handler != null) {
            if (writingItem != null) {
                writingItem.setPagination(pagination);
            }
            handler.sendEmptyMessage(3);
        }
    }

    public CiteGAEventData buildGaEventData() {
        CiteGAEventData dataBundle = new CiteGAEventData();
        dataBundle.setScreenTitle(AnalyticsConstants.ScreenName.WriterFragment.getName());
        if (writingItem != null) {
            dataBundle.setPlayMode(writingItem.getInstructions());
            dataBundle.setDeliveryMode(writingItem.getComment());
            dataBundle.setAssessmentItemId(writingItem.getExplanation());
        }
        return dataBundle;
    }

    @Override
    public void showItemResponse(CiteWritingDisplayItem citeWritingDisplayItem, WritingMode writingMode) {
        writingItem = citeWritingDisplayItem;
        pagination = citeWritingDisplayItem.getPagination();
        handler = new ConversationHandler(this, arguments, citeWritingDisplayItem);
        if (presenter != null) {
            presenter.loadDiscussion(arguments, 1);
        }
    }

    @Override
    public void showProgress(int deltaDownloadProgress) {
        // The progress value is ignored; any progress report ends the loading view.
        hideLoading();
    }

    public void hideLoading() {
        ViewUtils2.hide(progressBar);
        ViewUtils2.show(mSwipeRefreshLayout);
    }

    /**
     * currentProgress is not used; the progress bar simply replaces the list.
     */
    public void showLoading(int currentProgress) {
        ViewUtils2.show(progressBar);
        ViewUtils2.hide(mSwipeRefreshLayout);
    }

    @Override
    public void onTextSubmitted(String text) {
        ViewUtils2.show(progressBar);
        // Sends lastPosition and 10 as the last two arguments; for example, with three other posts
        // lastPosition is 2.
        presenter.onReply(assignment.getAssignmentId(), assignment.getActivityId(), text, assignment.getPlatformType(), lastPosition, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK for request code 1 is logged as a cancel; an OK with null data
        // does nothing.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK) {
            AddLogger.debug(logTag, "Cancelled reply");
        } else if (data != null) {
            ConversationItem replyTo = data.getParcelableExtra("com.dratetia.andromeda.writer.REPLY_TO");
            List<Comment> newComments = data.getParcelableArrayListExtra("COMMENTS_LIST");
            if (newComments == null || newComments.isEmpty()) {
                AddLogger.debug(logTag, "Cancelled reply");
            } else {
                // Starts from the posts showPosts last saved in arguments; without them, nothing
                // is patched, reloaded or scrolled.
                ArrayList<ConversationItem> storedItems = arguments.getParcelableArrayList("CONVERSATION_ITEMS");
                if(storedItems !=null) {
                    conversationItems = new LinkedList<>(storedItems);
                    for (int i = 0; i < conversationItems.size(); i++) {
                        ConversationItem item = conversationItems.get(i);
                        if (item == null || replyTo == null)
                            continue;
                        // Finds the target by case-insensitive id and replaces its replies with
                        // the returned comments, skipping any without an author; the search stops
                        // at the first match.
                        if (!TextUtils.isEmpty(replyTo.getId()) && replyTo.getId().equalsIgnoreCase(item.getId())) {
                            List<ConversationItem> currentReplies = item.getReplies();
                            if (currentReplies != null && !currentReplies.isEmpty()) {
                                currentReplies.clear();
                            }
                            AssessmentItemMapper itemMapper = AssessmentItemMapper.getInstance();
                            for (Comment comment : newComments) {
                                Author author = comment.getAuthor();
                                if (author != null) {
                                    item.addReply(ConversationItemImpl.createReply(comment.getId(), itemMapper.getAuthorName(author), author.getId(), comment.getMessage(), itemMapper.parseTimestamp(comment.getCreatedAt())));
                                }
                            }
                            break;
                        }
                    }
                    // Reloads page 1, then jumps to the top.
                    if (handler != null) {
                        handler.sendEmptyMessage(3);
                    }
                    list.smoothScrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            mEarnedPoints = arguments.getInt("earnedPoints");
            assignment = arguments.getParcelable("ASSIGNMENT");
            sharedWriting = arguments.getBoolean("isSharedWriting", false);
        }
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps the context in the assessment style for the current theme, so the inflated views
        // use that style.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme()));
        inflater = inflater.cloneInContext(contextThemeWrapper);
        return inflater.inflate(R.layout.writing_view_conversations, container, false);
    }

    @Override
    public void onDetach() {
        // Stops the task, cuts the handler's link so queued messages are ignored, and releases the
        // presenter.
        super.onDetach();
        cancelLoading();
        if (handler != null) {
            handler.fragmentRef = null;
            handler = null;
        }
        if(presenter != null){
            presenter.onDestroy();
            presenter = null;
        }
        canLeave();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves exactly what onViewCreated restores: the posts as an ArrayList and the current
        // item, which may be null.
        if (conversationItems != null) {
            ArrayList<ConversationItem> items = new ArrayList<>(conversationItems);
            outState.putParcelableArrayList("CONVERSATION_ITEMS", items);
        }
        outState.putParcelable("CITE_WRITING_DISPLAY_ITEM", writingItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showError() {
        ViewUtils2.hide(progressBar);
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        if (activity instanceof AssessmentContainerActivity) {
            AssessmentContainerActivity containerActivity = (AssessmentContainerActivity) activity;
            if (!containerActivity.isDestroyed()) {
                Fragment fragment = containerActivity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof ConversationFrontmatterFragment) {
                    ((ConversationFrontmatterFragment) fragment).showErrorDialog(R.string.label_server_error, R.string.message_server_error);
                }
            } else {
                AddLogger.error(logTag, "Parent activity seems to be destroyed");
            }
        } else if (activity instanceof CiteConversationActivity) {
            CiteConversationActivity conversationActivity = (CiteConversationActivity) activity;
            if (!conversationActivity.isDestroyed()) {
                conversationActivity.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
            } else {
                AddLogger.error(logTag, "Parent activity seems to be destroyed");
            }
        }
    }

    @Override
    public boolean canLeave() {
        return false;
    }

    /**
     * Accessors for the static ConversationHandler, which cannot reach the private fields
     * directly.
     */
    static DiscussionContract getPresenter(WriterConversationFragment fragment) {
        return fragment.presenter;
    }

    static int getScrollPosition(WriterConversationFragment fragment) {
        return fragment.scrollPosition;
    }
}
