/*
 * Shows the comment thread for one media-share submission, lets the user post, edit and delete
 * comments, and opens an attached video or image. onCreate reads the submission from the arguments
 * and builds the presenter. setupViews wires the list, the swipe edit/delete buttons, the send
 * button and the text watcher, then asks the presenter to load comments; they come back through
 * showComments with a synthetic submission row put at the top. Edit mode is shared state:
 * startEditing sets editing and editingCommentId, onClick then sends an update instead of a new
 * comment, and showUpdateSuccess clears it. Local playback is stopped on pause, before a delete
 * and before a send.
 */
package app.comments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.models.CommentsDisplayItem;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.PostComment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.UserDetail;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.assessment.adapters.DisplayItemsAdapter;
import app.assessment2.DialogHelper;
import app.assessment2.DisplayUtils;
import app.assessment2.LineDividerDecoration;
import app.assessment2.UiUtils;
import app.assessment2.VideoSourceFactory;
import app.assessment2.ViewUtils2;
import app.di.AssessmentManager;
import app.ui.sorting.AnalyticsConstants;
import assessment.AssessmentContract;
import assessment.AssessmentPresenter;
import assessment.ui2.AssessmentFragment;
import assessment.view.CommentItemView;
import listener2.LocalPlayback;
import swipe.SwipeActionCallback;

public class CommentsFragment extends AssessmentFragment implements AssessmentContract.AssessmentView, CommentsView, TextWatcher {

    public static final String TAG = CommentsFragment.class.getSimpleName();
    /**
     * Null when the arguments carry no submission, since onCreate returns before creating it.
     */
    private AssessmentContract presenter;
    private DisplayItemsAdapter adapter;
    private MediaShareAssessment assessment;
    private RecyclerView commentsList;
    private EditText commentInput;
    private ProgressBar progressBar4;
    private SingleDisplayItem displayItem;
    /**
     * Read from IS_ADD_COMMENTS; when true, the input is focused and the keyboard shown once the
     * view is built.
     */
    private boolean addCommentsAllowed;
    private TextView sendButton;
    /**
     * Edit-mode flag paired with editingCommentId: set by startEditing, cleared by
     * showUpdateSuccess, and checked by onClick to choose update over submit.
     */
    private boolean editing;
    private String editingCommentId;
    /**
     * Supplied through setPresenter; cancelRequest stops it when it is playing.
     */
    private LocalPlayback localPlayback;

    /**
     * The bundle is expected to hold the submission parcelable under SUBMISSION_DATA and the
     * add-comment flag under IS_ADD_COMMENTS.
     */
    public static CommentsFragment newInstance(Bundle submissionData) {
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(submissionData);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_comments, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        // Without arguments or a submission the method returns here, leaving presenter null and
        // addCommentsAllowed false.
        if (data == null || (assessment = data.getParcelable("SUBMISSION_DATA")) == null) return;
        addCommentsAllowed = data.getBoolean("IS_ADD_COMMENTS");
        presenter = new AssessmentPresenter(this);
        presenter.setAssessment(assessment);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_next).setVisible(false);
        menu.findItem(R.id.action_previous).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the tinted back arrow and the title after a configuration change.
        updateActionBar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes whitespace-only input count as empty, so "   " leaves the send button
        // disabled and in post_button_color.
        boolean isEmpty = s.toString().trim().isEmpty();
        sendButton.setEnabled(!isEmpty);
        int resID = isEmpty ? R.color.post_button_color : R.color.comments_view_text_color;
        sendButton.setTextColor(ContextCompat.getColor(getContext(), resID));
    }

    /**
     * Drops characters that are not letters, digits or space characters; returning null tells the
     * framework to accept the input unchanged, and any other return value replaces the inserted
     * range.
     */
    public static final InputFilter COMMENT_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            StringBuilder stringBuilder = new StringBuilder(end - start);
            boolean allPass = true;

            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                // A surrogate (half of an emoji or other supplementary character) or an
                // other-symbol character rejects the whole inserted chunk, so pasting "a" followed
                // by an emoji inserts nothing.
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) return "";
                char c = source.charAt(i);
                // For "ab!" the '!' fails isValidChar, so allPass becomes false and "ab" is
                // returned.
                if (isValidChar(c)) stringBuilder.append(c);
                else allPass = false;
            }
            if (allPass) return null;
            // Spanned input gets its spans copied into the filtered text, so styling from the
            // source carries over.
            if (source instanceof Spanned) {
                SpannableString spannableString = new SpannableString(stringBuilder);
                TextUtils.copySpansFrom((Spanned) source, start, stringBuilder.length(), null, spannableString, 0);
                return spannableString;
            }
            return stringBuilder;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button hides the keyboard before going back, so it does not stay open over the
        // previous screen.
        if (item.getItemId()==android.R.id.home){
            ViewUtils2.hideKeyboard(getActivity());
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateActionBar() {
        FragmentActivity activity = getActivity();
        // Only an AppCompatActivity with a support action bar is styled; otherwise the method does
        // nothing.
        if (!(activity instanceof AppCompatActivity)) return;
        ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (supportActionBar == null) return;
        Drawable backIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_24dp, null);
        if (backIcon != null) {
            Drawable arrow = DrawableCompat.wrap(backIcon);
            DrawableCompat.setTint(arrow, Color.BLACK);
            supportActionBar.setHomeAsUpIndicator(arrow);
        }
        supportActionBar.setHomeActionContentDescription(R.string.a11y_close);
        // The title stays empty until setDisplayItem supplies an item that has user details.
        setTitleText(getUserTitle());
    }

    /**
     * Formats the first and last name through the user_title string; returns "" when there is no
     * display item or no user.
     */
    private String getUserTitle() {
        String name = "";
        if (null != displayItem) {
            UserDetail user = displayItem.getUserDetail();
            if (null != user)
                name = getString(R.string.user_title, user.getFirstName(),
                        user.getLastName());
        }
        return name;
    }

    /**
     * Space characters count as valid, so the spaces between words pass COMMENT_FILTER.
     */
    private static boolean isValidChar(char c) {
        return Character.isLetterOrDigit(c) || Character.isSpaceChar(c);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any local playback when the screen leaves the foreground.
        cancelRequest();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    private void setupViews(View view) {
        commentsList = (RecyclerView) view.findViewById(R.id.comments_recycler_view);
        commentsList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        commentsList.setLayoutManager(layoutManager);
        LineDividerDecoration itemDecoration = new LineDividerDecoration(getContext());
        commentsList.addItemDecoration(itemDecoration);
        // Every row gets two underlay buttons, with delete added before edit.
        SwipeActionCallback swipeActionCallback = new SwipeActionCallback(getContext()) {
            @Override
            public void instantiateUnderlayButtons(RecyclerView.ViewHolder viewHolder, List<SwipeButton> underlayButtons) {
                Context context = CommentsFragment.this.getContext();
                // Adds no buttons once the fragment is detached and has no context.
                if (context == null) return;
                SwipeButton deleteButton = createSwipeAction(viewHolder, "delete", context);
                underlayButtons.add(deleteButton);
                SwipeButton editButton = createSwipeAction(viewHolder, "edit", context);
                underlayButtons.add(editButton);
            }

        };
        swipeActionCallback.attachToRecyclerView(commentsList);
        progressBar4 = (ProgressBar) view.findViewById(R.id.progress_bar);
        sendButton = (TextView) view.findViewById(R.id.send_button);
        sendButton.setOnClickListener(this);
        commentInput = (EditText) view.findViewById(R.id.comments_edittext);
        commentInput.addTextChangedListener(this);
        // The adapter is attached to the list only in showComments, after data has arrived.
        adapter = new DisplayItemsAdapter(getContext(), this);
        // The presenter is null when onCreate found no submission, and then no load starts.
        if (presenter != null) presenter.loadComments();

        if (addCommentsAllowed) {
            // With accessibility off, the input takes focus directly. With it on, the field is
            // only made focusable and an announcement is spoken instead of moving focus.
            if (!UiUtils.isAccessibilityEnabled(getContext()))
                commentInput.requestFocus();
            else {
                commentInput.setFocusable(true);
                progressBar4.announceForAccessibility(getString(R.string.accessibility_review_panel_start));
            }
            ViewUtils2.showKeyboard(getActivity());
        }
    }

    /**
     * Any action other than edit, compared case-insensitively, gets the delete icon and colour;
     * the button has an empty label, and its icon bitmap is decoded on each call.
     */
    private SwipeActionCallback.SwipeButton createSwipeAction(RecyclerView.ViewHolder viewHolder, String action, Context context) {
        int iconResId;
        int buttonColorId;
        if (EDIT.equalsIgnoreCase(action)) {
            iconResId = android.R.drawable.ic_menu_edit;
            buttonColorId = R.color.accent;
        } else {
            iconResId = R.drawable.ico_delete_white_36_dp;
            buttonColorId = R.color.delete_background_color;
        }
        Resources resources = getResources();
        Bitmap deleteIcon = BitmapFactory.decodeResource(resources, iconResId);
        // The click callback receives the adapter position and forwards it together with the
        // captured holder and action.
        return new SwipeActionCallback.SwipeButton("", deleteIcon, ContextCompat.getColor(context, buttonColorId), pos -> handleSwipeAction(viewHolder, action, pos));
    }

    /**
     * Looks up the item at the swiped position. When the adapter or list is missing or empty, or
     * the position is negative, a null item is passed and onCommentAction falls back to the row
     * view's own item.
     */
    private void handleSwipeAction(RecyclerView.ViewHolder viewHolder, String action, int position) {
        View swipedItemView = viewHolder.itemView;
        SingleDisplayItem clickedItem = null;
        if (adapter != null) {
            List<SingleDisplayItem> items = adapter.getItems();
            if (items != null && items.size() > 0 && position >= 0)
                clickedItem = items.get(position);
        }
        onCommentAction(action, swipedItemView, clickedItem);
    }

    /**
     * Puts a synthetic row of type "submission", built from displayItem and carrying copies of its
     * media items, at the top of the list. Nothing is inserted when items, its list or displayItem
     * is null.
     */
    private void insertSubmissionItem(DisplayItems items) {
        if (null != items && null != items.getDisplayItems() && null != displayItem) {
            SingleDisplayItem insertItem = new SingleDisplayItem();
            MediaShareData mediaShareData = new MediaShareData();
            insertItem.setId(displayItem.getId());
            // The row type copied here is overwritten with "submission" below, while
            // mediaShareData keeps the original type.
            insertItem.setType(displayItem.getType());
            mediaShareData.setId(displayItem.getId());
            mediaShareData.setType(displayItem.getType());
            insertItem.setTitle(displayItem.getTitle());
            insertItem.setStatement(displayItem.getStatement());
            mediaShareData.setMediaStatus(assessment.getQuizStatus());
            insertItem.setType("submission");
            mediaShareData.setAssessmentType(10);
            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            // Only the first entry of assessmentDataList supplies media, and it is cast to
            // AssessmentData.
            if (!displayItem.assessmentDataList.isEmpty()) {
                AssessmentData assessmentData = (AssessmentData) displayItem.assessmentDataList.get(0);
                if (null != assessmentData) {
                    List<MediaItem> displayMediaItems = assessmentData.getMediaItems();
                    if (null != displayMediaItems) {
                        for (MediaItem item : displayMediaItems) {
                            MediaItem mediaItem;
                            // Audio copies keep the title and download URL; every other type keeps
                            // the thumbnail instead.
                            if ("Audio".equalsIgnoreCase(item.getType())) {
                                mediaItem = new MediaItem();
                                mediaItem.setId(item.getId());
                                mediaItem.setSource(item.getSource());
                                mediaItem.setTitle(item.getTitle());
                                mediaItem.setDownloadUrl(item.getDownloadUrl());
                                mediaItem.setType(item.getType());
                            } else {
                                mediaItem = new MediaItem();
                                mediaItem.setId(item.getId());
                                mediaItem.setSource(item.getSource());
                                mediaItem.setThumbnail(item.getThumbnail());
                                mediaItem.setType(item.getType());
                            }
                            mediaItems.add(mediaItem);
                        }
                    }
                }
            }
            // Computed before the submission row is added, so it reflects only the loaded
            // comments: with zero comments it is false, and the list then holds only the
            // submission row.
            mediaShareData.setHasComments(!items.getDisplayItems().isEmpty());
            insertItem.assessmentDataList.add(mediaShareData);
            insertItem.assessmentDataList.get(0).setMediaItems(mediaItems);
            // Index 0 puts the submission above all comments.
            items.getDisplayItems().add(0, insertItem);
        }
    }

    /**
     * Returns a one-element immutable list; the caption is set only for a non-empty title, so a
     * null or "" title leaves it unset.
     */
    public static List<ImageItem> buildImageItems(String imageSrc, String imageFromType, String assessmentId, String imageTitle) {
        ImageItem imageItem = new ImageItem();
        imageItem.src = imageSrc;
        imageItem.type = imageFromType;
        imageItem.id = assessmentId;
        if (!TextUtils.isEmpty(imageTitle)) {
            List<Content> captions = new ArrayList<>();
            captions.add(Content.from(imageTitle));
            imageItem.caption = captions;
        }
        return Collections.singletonList(imageItem);
    }


    @Override
    public boolean isViewAttached() {
        // Reports the view as attached whenever the fragment is added to its activity.
        return isAdded();
    }

    @Override
    public void setLoading(Boolean loading) {
        // Uses GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        progressBar4.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openMedia(String mediaTypeFileSource, String mediaSource) {
        Context context = getContext();
        if (context == null) return;
        if ("Video".equalsIgnoreCase(mediaTypeFileSource)) {
            // A video open is logged before the player starts.
            logContentAction(mediaSource, AnalyticsConstants.ActionType2.OPENED.getName());
            String emptyVideoTitle = null;
            startActivity(VideoPlayerActivityImpl.createIntent(context, VideoSourceFactory.createVideoSource(emptyVideoTitle, mediaSource, true), null, false, emptyVideoTitle, emptyVideoTitle));
        } else if ("Image".equalsIgnoreCase(mediaTypeFileSource)) {
            String imageTitle = null;
            // The image item's id is the course id, or null without a submission; the lightbox
            // opens at index 0 of the one-item list.
            List<ImageItem> imageItemList = CommentsFragment.buildImageItems(mediaSource, mediaTypeFileSource, assessment != null ? assessment.getCourseId() : null, imageTitle);
            int mediaItemIndex = 0;
            Intent intent = ImageLightboxActivity.createIntent(context, imageItemList, mediaItemIndex, ImageViewerActivity.class, null, null);
            startActivity(intent);
        }
    }

    @Override
    public void setPresenter(LocalPlayback presenter) {
        localPlayback = presenter;
    }

    /**
     * Builds the action_on_content analytics bundle; the resource id and chapter title default to
     * "Value Not Available" and are replaced only when a URL is given.
     */
    private void logContentAction(String videoUrl, String actionType) {
        Bundle pageData = new Bundle();
        String contentType = AnalyticsConstants.ContentType2.VIDEO.getName();
        String screenName = AnalyticsConstants.ScreenName.VideoViewerScreen.getName();
        String notAvailable = "Value Not Available";
        pageData.putString("content_type", contentType);
        pageData.putString("screen_id", screenName);
        pageData.putString("view_title", screenName);
        pageData.putString("section_title", screenName + " view");
        pageData.putString("screen_name", screenName);
        pageData.putString("action_type", actionType);
        pageData.putString("learning_resource_id", notAvailable);
        pageData.putString("chapter_title", notAvailable);
        if (null != videoUrl) {
            // The URL and the title are cut to 36 characters by truncateTitle.
            pageData.putString("learning_resource_id", truncateTitle(videoUrl));
            String title = assessment.getAssessmentTitle();
            title = title != null ? truncateTitle(title) : notAvailable;
            pageData.putString("chapter_title", title);
        }
        AssessmentManager.getInstance().logBundleEvent(pageData, assessment != null ? assessment.getCourseId() : null, "action_on_content");
    }

    @Override
    public void trackEvent(Bundle event) {
        // Logged under media_share with the course id, or with null when there is no submission or
        // no id.
        AssessmentManager.getInstance().logBundleEvent(event, assessment != null && assessment.getCourseId() != null ? assessment.getCourseId() : null, "media_share");
    }

    @Override
    public void showError(int title, int message) {
        // The arguments are string resource ids, resolved here before the dialog is shown.
        DialogHelper.getInstance().showDialog(getActivity(), getString(title), getString(message), null, DialogHelper.DialogType.ASSESSMENT, false);
    }

    @Override
    public void showComments(DisplayItems items) {
        if (null != items) {
            commentInput.setText("");
            insertSubmissionItem(items);
            adapter.setItems(items);
            commentsList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showUpdateSuccess() {
        // Leaving edit mode makes the next send submit a new comment.
        editing = false;
        editingCommentId = null;
    }

    /**
     * Must be set before comments arrive to get the submission row and the title, and before a
     * send, which reads its assessmentDataList.
     */
    public void setDisplayItem(SingleDisplayItem displayItem) {
        this.displayItem = displayItem;
    }

    private void confirmDeleteComment(String commentID) {
        DialogHelper.getInstance().showDialog(getContext(),
                getString(R.string.delete_comment),
                getString(R.string.delete_comment_message),
                new DeleteConfirmListener(commentID), DialogHelper.DialogType.DOWNLOAD, false);
    }

    /**
     * Holds one comment id for the life of the dialog; only the positive button deletes, and it
     * stops playback first.
     */
    private class DeleteConfirmListener implements DialogInterface.OnClickListener {
        private String commentId;

        DeleteConfirmListener(String commentID) {
            this.commentId = commentID;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    cancelRequest();
                    presenter.deleteComment2(commentId);
                    break;
            }
        }
    }

    /**
     * Stops local playback if it is playing; called on pause, before a delete and before a send.
     */
    private void cancelRequest() {
        if (null != localPlayback) {
            if (localPlayback.isPlaying())
                localPlayback.stop();
        }
    }

    private String truncateTitle(String title) {
        // A 50-character URL becomes its first 36 characters; null, empty or shorter strings come
        // back unchanged.
        int FIREBASE_EVENT_MAX_LENGTH = 36;
        return !TextUtils.isEmpty(title) && title.length() > FIREBASE_EVENT_MAX_LENGTH ?
                title.substring(0, FIREBASE_EVENT_MAX_LENGTH) : title;
    }


    @Override
    public void onClick(View v){
        if(v.getId()==R.id.send_button) {
            ViewUtils2.hideKeyboard(getActivity());
            // When offline, a message dialog is shown and the typed text stays in the field.
            if (!DisplayUtils.isNetworkConnected(getActivity())) {
                DialogHelper.getInstance().showMessageDialog(getContext(),
                        getString(R.string.error_connectivity_post_comment), DialogHelper.DialogType.OTHERS, false);
                return;
            }
            cancelRequest();
            PostComment comment = new PostComment();
            String message = commentInput.getText().toString().trim();
            // Inner newlines become spaces, so "a\nb" is posted as "a b"; leading and trailing
            // ones were already trimmed.
            if (message.contains("\n")) {
                message = message.replaceAll("\n", " ");
            }
            String loggedInUserID = AssessmentManager.getInstance().getLoggedInUserId();
            // The comment's id is the course id; the commentable id and type are set only below.
            comment.setId(assessment.getCourseId());
            comment.setUserId(loggedInUserID);
            comment.setMessage(message);
            if (!displayItem.assessmentDataList.isEmpty()) {
                boolean postComment;
                AssessmentData assessmentData = (AssessmentData) displayItem.assessmentDataList.get(0);
                List<MediaItem> mediaItems = assessmentData.getMediaItems();
                // Media is attached only when the first data entry is MediaShareData with a
                // non-empty media list; the first media item's id and type are used.
                postComment = null != mediaItems && assessmentData instanceof MediaShareData;
                if (postComment && !mediaItems.isEmpty()) {
                    comment.setCommentableId(mediaItems.get(0).getId());
                    String eventType = mediaItems.get(0).getType();
                    // Video and Youtube map to video, Audio to audio, Document to document, and
                    // any other type to image.
                    if ("Video".equalsIgnoreCase(eventType) || "Youtube".equalsIgnoreCase(eventType))
                        comment.setType("video");
                    else if ("Audio".equalsIgnoreCase(eventType))
                        comment.setType("Audio".toLowerCase());
                    else if ("Document".equalsIgnoreCase(eventType))
                        comment.setType("Document".toLowerCase());
                    else
                        comment.setType("Image".toLowerCase());
                }
            }
            // Edit mode set by startEditing sends the same comment as an update of the stored id.
            if (editing) {
                presenter.updateComment2(editingCommentId, comment);
            } else {
                presenter.submitComment(comment);
            }
        }
    }

    /**
     * Compared case-insensitively here and in createSwipeAction; any other action means delete.
     */
    private static final String EDIT = "edit";
    /**
     * Acts only on CommentItemView rows. A null item falls back to the item the view holds, and
     * either one is treated as a CommentsDisplayItem.
     */
    private void onCommentAction(String action, View view, SingleDisplayItem item) {
        if (view instanceof CommentItemView) {
            CommentItemView itemView = ((CommentItemView) view);
            CommentsDisplayItem commentItem = (item != null) ? (CommentsDisplayItem) item : itemView.getCommentsDisplayItem();

            if (null != commentItem) {
                String postMessage = commentItem.getCommentMessage();
                String postId = commentItem.getCommentID();

                if (EDIT.equalsIgnoreCase(action)) {
                    startEditing(postId, postMessage);
                } else { // delete comment
                    confirmDeleteComment(postId);
                }
            }
        }

    }
    /**
     * Stores the comment id and enters edit mode. Loads the message as plain text by parsing it
     * with Html.fromHtml and dropping the markup, puts the cursor at the end and shows the
     * keyboard.
     */
    private void startEditing(String commentID, String message) {
        editingCommentId = commentID;
        editing = true;
        String text = "";
        if(!TextUtils.isEmpty(message)){
            text = Html.fromHtml(message).toString();
        }
        commentInput.setText(text);
        commentInput.setSelection(text.length());
        commentInput.requestFocus();
        ViewUtils2.showKeyboard(getActivity());
    }
}
