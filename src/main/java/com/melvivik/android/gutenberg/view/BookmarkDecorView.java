/*
 * Overlays bookmark ribbon images on a page and reports taps on them to a listener. The right
 * image is always added, and the left one only for double-page layouts. Each side keeps the
 * highlight it currently shows, and a tap asks the listener to remove that highlight or, when none
 * is set, to take a new bookmark. After a tap, further taps are ignored until setBookmark is
 * called, which also switches the image and content description between the selected and
 * unselected forms.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.util.Utils;
import com.melvivik.android.vegareader.model.Highlight;

public class BookmarkDecorView extends FrameLayout {

    private static final String TAG_BOOKMARK_UNSELECTED = "unselected";
    private static final String TAG_BOOKMARK_SELECTED = "selected";
    private static final String TAG = BookmarkDecorView.class.getSimpleName();
    public static final String LEFT_BOOKMARK = "left_bookmark";
    public static final String RIGHT_BOOKMARK = "right_bookmark";
    /**
     * Highlight currently shown on each side; null means that side is not bookmarked.
     */
    private Highlight leftbookmark;
    private Highlight rightBookmark;
    private OnPageBookmarkListener listener;
    private ImageView leftbookmarkImage;
    private ImageView rightbookmarkImage;
    /**
     * Cleared by each tap handled with a listener, and set again by setBookmark.
     */
    private boolean isClickable = true;
    private boolean isDoublePage;

    public BookmarkDecorView(Context context, OnPageBookmarkListener listener, boolean isDoublePage) {
        super(context);
        this.listener = listener;
        this.isDoublePage = isDoublePage;
        setId(R.id.fl_bookmarkDecorView);
        leftbookmarkImage = new ImageView(context);
        leftbookmarkImage.setImageResource(R.drawable.ic_bookmark_solid_big);
        leftbookmarkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmarkClicked(LEFT_BOOKMARK);
            }
        });
        leftbookmarkImage.setId(R.id.leftBookmark);
        rightbookmarkImage = new ImageView(context);
        rightbookmarkImage.setImageResource(R.drawable.ic_bookmark_solid_big);
        rightbookmarkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmarkClicked(RIGHT_BOOKMARK);
            }
        });
        rightbookmarkImage.setId(R.id.rightBookmark);


        // Sizes and margins are raw pixels; the negative top margin lifts the ribbon slightly
        // above the top edge.
        FrameLayout.LayoutParams leftBookmarkLayoutParams = new LayoutParams(200, 75);
        leftBookmarkLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        leftBookmarkLayoutParams.setMargins(50, -10, 0, 0);
        leftbookmarkImage.setLayoutParams(leftBookmarkLayoutParams);

        FrameLayout.LayoutParams rightBookmarkLayoutParams = new LayoutParams(200, 75);
        // The right image moves to the left only for a single page when Utils.getDirection()
        // returns 1.
        rightBookmarkLayoutParams.gravity = getRTLBookmarkImgGravity() | Gravity.TOP;
        rightBookmarkLayoutParams.setMargins(0, -10, 50, 0);
        rightbookmarkImage.setLayoutParams(rightBookmarkLayoutParams);

        if (this.isDoublePage) {
            addView(leftbookmarkImage);
        }
        addView(rightbookmarkImage);

    }

    private void bookmarkClicked(String bookmark) {
        if (listener != null && isClickable) {
            // Taps stay blocked until setBookmark re-enables them, so one tap gives at most one
            // listener call.
            isClickable = false;
            // Compares references; the click handlers pass the LEFT_BOOKMARK constant itself, so
            // the check holds for them, and any other string is treated as the right side.
            if (bookmark == LEFT_BOOKMARK) {
                if (leftbookmark == null) {
                    listener.onBookmarkTaken(bookmark);
                } else {
                    listener.onBookmarkRemoved(bookmark, leftbookmark);
                }
            } else {
                if (rightBookmark == null) {
                    listener.onBookmarkTaken(bookmark);
                } else {
                    listener.onBookmarkRemoved(bookmark, rightBookmark);
                }
            }
        }
    }

    private int getRTLBookmarkImgGravity() {
        if (!this.isDoublePage && Utils.getDirection() == 1)
            return Gravity.LEFT;
        return Gravity.RIGHT;
    }

    public void hideBookmarkImage(String bookmarkSide) {
        // Any side other than LEFT_BOOKMARK, compared ignoring case, hides the right image.
        if (bookmarkSide.equalsIgnoreCase(LEFT_BOOKMARK))
            leftbookmarkImage.setVisibility(View.GONE);
        else
            rightbookmarkImage.setVisibility(View.GONE);
    }

    /**
     * A null highlight marks the side as unbookmarked; in every case, clicks are enabled again.
     */
    public void setBookmark(String side, Highlight bookmarkID) {
        isClickable = true;
        if (side.equalsIgnoreCase(LEFT_BOOKMARK)) {
            leftbookmark = bookmarkID;
            leftbookmarkImage.setImageResource(bookmarkID != null ? R.drawable.ic_bookmark_solid_big_t : R.drawable.ic_bookmark_solid_big);
            leftbookmarkImage.setContentDescription(bookmarkID == null ? TAG_BOOKMARK_UNSELECTED : TAG_BOOKMARK_SELECTED);
        } else {
            rightBookmark = bookmarkID;
            rightbookmarkImage.setImageResource(bookmarkID != null ? R.drawable.ic_bookmark_solid_big_t : R.drawable.ic_bookmark_solid_big);
            rightbookmarkImage.setContentDescription(bookmarkID == null ? TAG_BOOKMARK_UNSELECTED : TAG_BOOKMARK_SELECTED);
        }
    }

    /**
     * Also sets the left image visible in single-page mode, even though it was never added there.
     */
    public void showAllBookmarkImages() {
        leftbookmarkImage.setVisibility(View.VISIBLE);
        rightbookmarkImage.setVisibility(View.VISIBLE);
    }

    /**
     * The String argument is the side constant that bookmarkClicked passes, LEFT_BOOKMARK or
     * RIGHT_BOOKMARK; onBookmarkRemoved also gets the highlight that side holds.
     */
    public interface OnPageBookmarkListener {
        void onBookmarkTaken(String bookmarkID);

        void onBookmarkRemoved(String bookmarkID, Highlight highlight);

    }

}
