/*
 * Shows one conversation entry: the author, a formatted timestamp and the comment text. When the
 * enableSizeToggle attribute is set, long comments can collapse to five ellipsized lines with
 * show-more and show-less links. onResult binds the data and then posts a global-layout dispatch,
 * which lets onGlobalLayout read the line count and choose the collapsed or plain state. Clicks on
 * the links switch the state and notify an optional ContentExpandListener with the item id and the
 * resulting state.
 */
package com.dratetia.assessment.writing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.assessment2.AddLogger;
import app.assessment2.ViewUtils2;
import app.callback.Callback2;

import com.dratetia.assessment.R;
import com.dratetia.assessment.writing.ConversationItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConversationItemView extends LinearLayout implements Callback2<ConversationItem>, ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

    private static final String TAG = ConversationItemView.class.getSimpleName();

    protected ConversationItem item;
    protected TextView titleView;
    protected TextView timestampView;
    protected TextView commentView;
    protected TextView showMoreView;
    protected TextView showLessView;
    protected String content;
    protected boolean enableSizeToggle;
    /**
     * Set to true by onResult and collapse() and to false by expand(). onGlobalLayout
     * auto-collapses only while it is true, so an expanded comment is not folded back on the next
     * layout pass.
     */
    protected boolean expanded = true;

    /**
     * Posted after binding or toggling, so the tree's global-layout listeners run again on a later
     * turn of the message loop.
     */
    Runnable layoutUpdater;
    private final SimpleDateFormat dateFormat;

    private ContentExpandListener expandListener;

    public ConversationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        layoutUpdater = () -> dispatchLayoutPass();
        // The pattern gives an abbreviated month, the day, the year and a 12-hour clock with
        // AM/PM, in the device locale.
        dateFormat = new SimpleDateFormat("MMM d, yyyy hh:mm a", Locale.getDefault());

        initViews(context, attrs);
    }

    /**
     * Limits the comment to five lines ending in an ellipsis and offers show more. The full text
     * stays in content for expand().
     */
    private void collapse() {
        expanded = true;
        commentView.setEllipsize(TextUtils.TruncateAt.END);
        commentView.setMaxLines(5);

        showLessView.setVisibility(GONE);
        showMoreView.setVisibility(VISIBLE);
    }

    /**
     * Restores the full text from content and removes both the line limit and the ellipsis.
     */
    private void expand() {
        expanded = false;
        commentView.setText(content);
        commentView.setMaxLines(Integer.MAX_VALUE);
        commentView.setEllipsize(null);

        showLessView.setVisibility(View.VISIBLE);
        showMoreView.setVisibility(GONE);
    }

    protected void initViews(Context context, AttributeSet attrs) {
        // Set layout
        View view = LayoutInflater.from(context).inflate(R.layout.view_conversation_item, this, true);

        // Mapping views
        titleView = view.findViewById(R.id.title);
        timestampView = view.findViewById(R.id.timestamp);
        commentView = view.findViewById(R.id.comment);

        showMoreView = view.findViewById(R.id.show_more);
        showLessView = view.findViewById(R.id.show_less);

        // Listeners
        showMoreView.setOnClickListener(this);
        showLessView.setOnClickListener(this);

        // Attributes
        if(attrs!=null) {
            TypedArray a = null;

            try {
                // Without the attribute the toggle is off and every line is shown. A failure while
                // reading is logged, and the typed array is recycled either way. When attrs is
                // null, none of this runs, so the toggle stays false.
                a = context.obtainStyledAttributes(attrs, R.styleable.ConversationItemView, 0, 0);
                enableSizeToggle = a.getBoolean(R.styleable.ConversationItemView_enableSizeToggle, false);
                commentView.setMaxLines(enableSizeToggle ? 5 : Integer.MAX_VALUE);
            } catch (Exception ex) {
                AddLogger.error(TAG, ex.toString());
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while the view is attached; onGlobalLayout then runs on every layout pass of the tree.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before detaching, so the tree observer stops calling a view that has left
        // the window.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onResult(ConversationItem result) {
        // A null item clears all three texts and hides both links.
        if (result == null) {
            titleView.setText("");
            timestampView.setText("");
            commentView.setText("");

            ViewUtils2.showAll(titleView, timestampView, commentView);
            ViewUtils2.hideAll(showMoreView, showLessView);
            return;
        }

        content = result.getContent();
        // Each bind starts uncollapsed with no ellipsis, and the posted layout pass then decides
        // whether to collapse.
        expanded = true;
        commentView.setText(result.getContent());
        titleView.setText(result.getAuthorName());

        commentView.setEllipsize(null);
        timestampView.setText(dateFormat.format(new Date(result.getTimestamp())));
        ViewUtils2.showAll(titleView, timestampView, commentView);

        post(layoutUpdater);

        item = result;
    }

    public void setOnContentExpandListener(ContentExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    @Override
    public void onClick(View v) {
        // Show more reports onSizeToggled(false) and show less reports onSizeToggled(true), both
        // before the state changes.
        final int viewId = v.getId();
        if (viewId == R.id.show_more) {
            if(expandListener!=null) {
                expandListener.onSizeToggled(false);
            }
            expand();
        } else if (viewId == R.id.show_less) {
            // it was expanded, so notify the listener
            if(expandListener!=null) {
                expandListener.onSizeToggled(true);
            }
            collapse();
        }
        if(expandListener!=null) {
            String id = item!=null ? item.getId() : null;
            // The state is read back from maxLines after the change, so it is true only when no
            // line limit remains. The id is null if no item has been bound.
            final boolean isExpanded = commentView.getMaxLines()==Integer.MAX_VALUE;
            expandListener.onExpandStateChanged(id, isExpanded);
        }
        post(layoutUpdater);
    }

    @Override
    public void onGlobalLayout() {
        // Examples with the toggle on: a freshly bound 8-line comment collapses to five lines with
        // show more, and a 3-line comment without an ellipsis hides both links. Exactly five lines
        // matches neither branch and leaves the links as they were.
        if (!enableSizeToggle) return;

        if(expanded && commentView.getLineCount() > 5) {
            collapse();
        } else if(commentView.getEllipsize()==null && commentView.getLineCount() < 5) {
            ViewUtils2.hideAll(showMoreView, showLessView);
        }
    }

    /**
     * Passing true always expands. Passing false collapses only when the toggle is on and the text
     * has more than five lines.
     */
    public void setExpanded(boolean expanded) {
        if(expanded) {
            expand();
        } else if(enableSizeToggle && commentView.getLineCount() > 5) {
            collapse();
        }
        post(layoutUpdater);
    }

    private void dispatchLayoutPass() {
        ViewTreeObserver vto = this.getViewTreeObserver();
        // Fires every global-layout listener registered on this tree, not only this view's.
        vto.dispatchOnGlobalLayout();
    }

    public interface ContentExpandListener {
        void onExpandStateChanged(String itemUid, boolean expand);
        void onSizeToggled(boolean collapse);
    }
}
