/*
 * Shows a discussion thread in a swipe-to-refresh list and reloads it through a
 * DiscussionPresenter. onCreate builds the presenter and a ConversationHandler. onViewCreated
 * wires the views and then either asks the presenter to load or, on recreation, redisplays the
 * items kept in the arguments bundle. showPosts and showError are the view callbacks that display
 * a result or a failure. Swipes and reply results post message 3 so the handler reloads. The
 * arguments bundle stores the latest items under CONVERSATION_ITEMS.
 */
package app.writing2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.writing.conversation.ConversationAdapter;
import assessment.ui2.AssessmentFragment;
import app.di.AssessmentManager;
import app.writing.DiscussionContract;
import app.writing.DiscussionPresenter;
import app.writing.WritingMode;
import app.journal.JournalEntryActivity;
import listener2.LocalPlayback;
import app.question.mapping.AssessmentContentRenderer;
import app.assessment2.AddLogger;
import app.assessment2.ThemeSettings;
import app.assessment2.ViewUtils2;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.models.QuestionModel;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;
import com.dratetia.assessment.writing.view.ConversationActivity;
import com.dratetia.assessment.writing.view.WriterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ConversationFragment extends AssessmentFragment implements SwipeRefreshLayout.OnRefreshListener, ConversationListener, DiscussionContract.DiscussionView {

	private static final String TAG = ConversationFragment.class.getSimpleName();

	private ConversationAdapter adapter;
	SwipeRefreshLayout swipeRefresh;
	ProgressBar progressBar2;
	RecyclerView conversationList;

	private Bundle arguments;
	private List<ConversationItem> conversationItems;
	private LocalPlayback taskCallback;
	private Activity mcqActivity;

	/**
	 * Handles message codes: 2 stops refreshing, 3 reloads through the presenter and 4 scrolls the
	 * list. onDetach sets it to null, so every post checks it first.
	 */
	private ConversationHandler handler;
	private int scrollPosition;

	private DiscussionContract presenter;

	int earnedPoints;

	public static ConversationFragment newInstance(Bundle arguments) {
		ConversationFragment newFragment = new ConversationFragment();
		newFragment.setArguments(arguments);
		return newFragment;
	}

	/**
	 * Stops playback only while it is playing. It is called before new posts are shown and on
	 * pause and detach.
	 */
	private void cancelTask() {
		if (taskCallback != null && taskCallback.isPlaying()) {
			taskCallback.stop();
		}
	}

	/**
	 * Builds the adapter list in this order: a QuestionModel carrying the earned points, then the
	 * logged-in user's items, then a class-responses header only if other items remain, then
	 * everyone else's. For example, items A (own), B and C give [question, A, header, B, C].
	 */
	private List<Object> prepareItems(List<ConversationItem> items) {
		String loggedInUserId = AssessmentManager.getInstance().getLoggedInUserId();
		List<ConversationItem> myItems = new ArrayList<>();

		for (ConversationItem item : items) {
			if (loggedInUserId.equalsIgnoreCase(item.getParentId())) {
				myItems.add(item);
			}
		}
		items.removeAll(myItems);
		ArrayList<Object> presentItems = new ArrayList<>(myItems);
		if (items.size() > 0) {
			presentItems.add(getResources().getString(R.string.class_responses));
		}
		presentItems.addAll(items);
		// The caller's list is changed: own items are removed and appended at its end, so A, B, C
		// becomes B, C, A. showPosts saves it in that order.
		items.addAll(myItems);
		// first entry carries the points shown above the list
		QuestionModel questionModel = new QuestionModel();
		questionModel.setPoints(earnedPoints);
		questionModel.setActivityModel(mcqActivity);
		presentItems.add(0, questionModel);
		return presentItems;
	}

	@Override
	public void showPosts(List<ConversationItem> conversationItems) {
		// Ends the loading state before checking the list, so a null list still stops the spinner
		// and shows the list area.
		if (handler != null) handler.sendEmptyMessage(2);
		ViewUtils2.hide(progressBar2);
		ViewUtils2.show(swipeRefresh);
		cancelTask();

		if (conversationItems != null) {
			adapter.setItems(prepareItems(conversationItems));
			ArrayList<ConversationItem> update = new ArrayList<ConversationItem>(conversationItems);
			// onActivityResult and a recreated view read back this saved copy.
			arguments.putParcelableArrayList("CONVERSATION_ITEMS", update);
		}
	}

	@Override public void showResponse(WritingMode writingMode) { }

	@Override
	public void showItem(CiteWritingDisplayItem conversationItems) {
	}

	@Override
	public void showItemResponse(CiteWritingDisplayItem writingItems, WritingMode writingMode) {
	}

	@Override public boolean canLeave() {
		return false;
	}

	/**
	 * A swipe only posts message 3, and the reload runs later on the handler. Once onDetach has
	 * cleared the handler, a swipe does nothing.
	 */
	@Override public void onRefresh() {
		if (handler != null)
			handler.sendEmptyMessage(3);
	}

	@Override public void showProgress(int status) {
		AddLogger.debug(TAG, "Show error");
	}

	public void showProgress2(int status) {
		AddLogger.debug(TAG, "Show progress");
		ViewUtils2.show(progressBar2);
		ViewUtils2.hide(swipeRefresh);
	}

	@Override public void setTaskCallback(LocalPlayback callback) {
		taskCallback = callback;
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one onReplyClicked uses.
		if (requestCode != 1 || resultCode != android.app.Activity.RESULT_OK) {
			AddLogger.debug(TAG, "Cancelled reply");
			return;
		}

		ConversationItem itemToDelete = null;
		String message = null;
		if (data != null) {
			itemToDelete = data.getParcelableExtra("com.dratetia.andromeda.writer.REPLY_TO");
			message = data.getStringExtra("com.dratetia.andromeda.writer.TEXT");
		}

		// Works from the list saved by showPosts. If no posts were ever shown, there is nothing to
		// update.
		ArrayList<ConversationItem> conversationItems = arguments.getParcelableArrayList("CONVERSATION_ITEMS");
		if (conversationItems == null) {
			return;
		}

		this.conversationItems = new LinkedList<>(conversationItems);
		for (int i = 0, size = this.conversationItems.size(); i < size; i++) {
			ConversationItem item = this.conversationItems.get(i);
			if (item == null || itemToDelete == null) continue;

			// Ids are compared ignoring case, and only the first match gets the reply. The reply
			// is built from the answered item's id, an empty string, the text and the current
			// time.
			if (itemToDelete.getId().equalsIgnoreCase(item.getId())) {
				// attach the written text as a reply to the answered item
				item.addReply(ConversationItemImpl.createItem(itemToDelete.getId(), "",
						message, System.currentTimeMillis()));
				break;
			}
		}

		if (handler != null) handler.sendEmptyMessage(3);
		conversationList.smoothScrollToPosition(50);
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
		// The handler keeps this same bundle, so every reload it triggers passes whatever
		// showPosts last stored there.
		handler = new ConversationHandler(this, arguments);
		presenter = new DiscussionPresenter(this);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates through a wrapper themed from the current app theme, so this view's styles
		// follow that theme without changing the host activity.
		Context contextThemeWrapper = new ContextThemeWrapper(getContext(), AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme()));
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
		return localInflater.inflate(R.layout.writing_view_conversations, container, false);
	}

	/**
	 * Clears the handler's weak reference and drops the handler, so a message still queued finds
	 * no fragment and does nothing. The presenter is torn down and released.
	 */
	@Override public void onDetach() {
		super.onDetach();
		cancelTask();
		if (handler != null) {
			handler.fragmentRef = null;
			handler = null;
		}

		if (presenter != null) {
			presenter.onDestroy();
			presenter = null;
		}

		canLeave();
	}

	@Override public void onPause() {
		super.onPause();
		cancelTask();
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentActivity fragmentActivity = getActivity();
		swipeRefresh = view.findViewById(R.id.swipe_to_refresh_layout);
		progressBar2 = view.findViewById(R.id.progressbar);
		conversationList = view.findViewById(R.id.conversationListView);

		// These values feed the QuestionModel that prepareItems puts first, so they are read
		// before the showPosts call below.
		if (arguments != null) {
			mcqActivity = arguments.getParcelable("mcq_activity");
			earnedPoints = arguments.getInt("earnedPoints");
		}
		swipeRefresh.setColorSchemeResources(R.color.conversation_item_scheme);
		swipeRefresh.setOnRefreshListener(this);

		LinearLayoutManager in = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
		conversationList.setLayoutManager(in);
		if (fragmentActivity != null) {
			adapter = new ConversationAdapter(fragmentActivity, this, "sharedwriting");
			conversationList.setAdapter(adapter);
		}

		// A fresh start shows the spinner and asks the presenter to load. A recreated view instead
		// redisplays the stored items without calling the presenter.
		if (savedInstanceState == null) {
			showProgress2(-1);
			presenter.loadDiscussion(arguments, 1);
		}
		else {
			if (arguments != null) {
				ArrayList<ConversationItem> savedItems = arguments.getParcelableArrayList("CONVERSATION_ITEMS");
				if (savedItems != null) {
					showPosts(conversationItems = new LinkedList<>(savedItems));
				}
			}
		}
	}

	/**
	 * Ends loading as showPosts does and then reports the failure through the host. In a
	 * JournalEntryActivity the SharedWritingFragment in its container shows it, and a
	 * ConversationActivity shows a dialog. Any other host, or another fragment type, shows
	 * nothing.
	 */
	@Override public void showError() {
		// hide progress
		ViewUtils2.hide(progressBar2);
		// stop refresh
		if (handler != null) handler.sendEmptyMessage(2);
		FragmentActivity fragmentActivity = getActivity();

		if (fragmentActivity instanceof JournalEntryActivity) {
			if (!((JournalEntryActivity) fragmentActivity).isDestroyed()) {
				Fragment fragment = ((JournalEntryActivity) fragmentActivity)
						.getSupportFragmentManager()
						.findFragmentById(R.id.container);

				if (fragment instanceof SharedWritingFragment) {
					((SharedWritingFragment) fragment).showErrorMessage(R.string.label_server_error, R.string.message_server_error);
				}
			} else {
				AddLogger.error(TAG, "Parent activity seems to be destroyed");
			}
		}
		else if (fragmentActivity instanceof ConversationActivity) {
			if (!((ConversationActivity) fragmentActivity).isDestroyed()) {
				((ConversationActivity) fragmentActivity)
						.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
			} else {
				AddLogger.error(TAG, "Parent activity seems to be destroyed");
			}
		}
	}

	static DiscussionContract getPresenter(ConversationFragment fragment) {
		return fragment.presenter;
	}

	static int getScrollPosition(ConversationFragment fragment) {
		return fragment.scrollPosition;
	}

	@Override public void onReplyClicked(ConversationItem item) {
		startActivityForResult(WriterActivity.createIntent(getActivity(), null, item, arguments), 1);
	}

	@Override public void onTextSubmitted(String userText) {

	}

	/**
	 * Holds the fragment weakly, so queued messages do not keep a finished fragment alive. args is
	 * the bundle passed to each reload.
	 */
	private static class ConversationHandler extends Handler {
		Bundle args;
		WeakReference<ConversationFragment> fragmentRef;

		ConversationHandler(ConversationFragment fragment, Bundle arguments) {
			fragmentRef = new WeakReference<>(fragment);
			args = arguments;
		}

		@Override public void handleMessage(Message msg) {
			// onDetach may have set fragmentRef to null, or the weak reference may be cleared. In
			// either case the message is dropped.
			ConversationFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
			if (fragment == null) return;

			switch (msg.what) {
				case 2:
					// stop refresh
					SwipeRefreshLayout swipeRefresh = fragment.swipeRefresh;
					if (swipeRefresh != null) {
						swipeRefresh.setRefreshing(false);
					}
					break;

				case 3:
					getPresenter(fragment).loadDiscussion(args, 2);
					break;

				case 4:
					fragment.conversationList.smoothScrollToPosition(getScrollPosition(fragment));
					break;
			}
		}
	}
}
