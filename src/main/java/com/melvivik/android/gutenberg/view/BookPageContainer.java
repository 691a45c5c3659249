/*
 * Lays out one or two web-based page views side by side, scaled to fit the screen, and watches the
 * touches that pass through to them. onInterceptTouchEvent sorts touches into clicks and swipes
 * and writes them into one shared gesture object. The dispatch methods then hand that gesture to
 * the configured gesture handler or, for reflowable books, turn it into page turns on the first
 * page. loadPage starts loading into the child pages and marks the container as refreshing. The
 * pages report back through onPageLoaded, which clears the gesture state and the refreshing flag,
 * while onOverScrolled records which edge a drag hit into the same gesture object.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.handlers.PageEventHandler;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.util.ReaderInteractionGesture;

public class BookPageContainer extends LinearLayout implements PageEventHandler {

    private BookConfiguration bookConfiguration;
    private float downX;
    private float downY;
    /**
     * Touch slop from the system view configuration; movement under this many pixels on both axes
     * counts as a click.
     */
    private int slop;
    /**
     * Ten percent of the screen width; in reflowable mode, clicks within this distance of either
     * side are not dispatched.
     */
    private long tapoffset;
    private float upX;
    private float upY;
    /**
     * True from the first classified ACTION_MOVE until ACTION_UP; onOverScrolled records boundary
     * hits only while it is set.
     */
    private boolean isDragging;
    /**
     * Set by loadPage and cleared by resetContainer once a page reports it has loaded;
     * fixed-layout clicks are dropped while it is set.
     */
    private boolean isRefreshing;

    /**
     * When false, onInterceptTouchEvent ignores every touch and leaves it to the children.
     */
    private boolean interpretGestures;

    /**
     * Shared gesture state written by touch handling and onOverScrolled and read by the dispatch
     * methods; it is not reset per touch, only by resetContainer.
     */
    private ReaderInteractionGesture gesture = new ReaderInteractionGesture();

    /**
     * Maximum time in milliseconds between two ACTION_UP events for them to count as a double
     * click.
     */
    private static final int DOUBLE_CLICK_DURATION = 1000;

    /**
     * Counts ACTION_UP events of any kind, swipes included, for double-click detection.
     */
    private int clickCount;
    private long startTime;
    private int screenWidth;
    private int screenHeight;

    public BookPageContainer(Context context, BookConfiguration bookConfiguration, boolean interpretGestures) {

        super(context, null, 0);

        this.bookConfiguration = bookConfiguration;
        this.interpretGestures = interpretGestures;

        setId(R.id.ll_bookPageContainer);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        slop = configuration.getScaledTouchSlop();

        resetContainer();

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;

        // For example, a 1080-pixel-wide screen gives an offset of 108.
        tapoffset = Math.round((0.1) * screenWidth);

       // Must run after bookConfiguration is set, because the page count and page size come from
       // its page layout.
       createPages();
    }

    private void createPages() {

        final int noOfPages = bookConfiguration.pageLayout.getPageCount();

        // Only one or two pages are accepted; a count of zero or above two throws.
        if (noOfPages == 0 || noOfPages > 2) {
            throw new RuntimeException("the number of pages must be > 0 and <= 2");
        }

        // Each page wrapper gets weight 1, so with this weight sum every page takes an equal share
        // of the width.
        setWeightSum(noOfPages);

        float pageWidth = bookConfiguration.pageLayout.getWidth();
        float pageHeight = bookConfiguration.pageLayout.getHeight();
        float aspectRatio = (float) pageWidth / pageHeight;

        float scalePer = 0;

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Both factors reduce to available length over page length: aspectRatio times pageHeight
        // is pageWidth, so scaleWidth is the screen width per page over pageWidth, and scaleHeight
        // is the height left after the status, action and navigation bars over pageHeight. The
        // division of widthPixels by noOfPages is integer division and truncates.
        float scaleWidth = metrics.widthPixels / noOfPages / aspectRatio / pageHeight;
        float scaleHeight = (metrics.heightPixels - getStatusBarHeight() - getActionBarHeight() - getBottomNavigationBarSize()) * aspectRatio / pageWidth;

        // The smaller factor makes the page fit both ways; for example, a 1200-pixel width, two
        // 600x800 pages and 1000 pixels of usable height give scaleWidth 1.0 and scaleHeight 1.25,
        // so 1.0 is used.
        scalePer = Math.min(scaleWidth, scaleHeight);

        for (int i = 0; i < noOfPages; i++) {

            // A failure while creating a page is logged and that page is skipped, so the container
            // can hold fewer children than pages; loadPage skips missing children.
            try {

                BookPageView page = new BookPageView(getContext(), bookConfiguration);
                page.setPageEventHandler(this);
                page.setOverScrollMode(OVER_SCROLL_NEVER);

                FrameLayout rootLayout = new FrameLayout(getContext());
                FrameLayout.LayoutParams layoutParams;

                if (pageWidth > 0 && pageHeight > 0) {

                    // The web view's initial scale is a percentage, so a factor of 1.0 becomes
                    // 100.
                    page.setInitialScale((int) (scalePer * 100));

                    layoutParams = new FrameLayout.LayoutParams((int) (pageWidth * scalePer), (int) (pageHeight * scalePer));

                    int gravity = Gravity.CENTER;

                    // In a two-page spread the first page sits at its wrapper's end edge and the
                    // second at its start edge, so the two meet in the middle.
                    if (noOfPages == 2) {

                        if (i % 2 == 0) {
                            gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                        } else {
                            gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                        }
                    }

                    layoutParams.gravity = gravity;

                } else {
                    // Without a positive page size the page simply fills its wrapper.
                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                }

                page.setLayoutParams(layoutParams);

                rootLayout.addView(page);

                LayoutParams linearLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.CENTER);
                linearLayoutParams.weight = 1f;
                rootLayout.setLayoutParams(linearLayoutParams);

                addView(rootLayout);

            } catch (Exception e) {
                Log.e("BookPageContainer", "Exception when using web view - " + e.getMessage());
            }
        }
    }

    private void dispatchClickEvent(MotionEvent e) {
        if (bookConfiguration.gestureHandler != null) {

            // Reflowable books ignore taps near either side, judged by upX from the last
            // ACTION_UP; fixed-layout books ignore taps while a page load is pending.
            if (bookConfiguration.isReflowable()) {
                if(upX > tapoffset && upX < screenWidth - tapoffset)
                    bookConfiguration.gestureHandler.onGestureDetected(e, this.gesture);
            } else {
                if (!isRefreshing) {
                    bookConfiguration.gestureHandler.onGestureDetected(e, this.gesture);
                }
            }
        }
    }

    private void dispatchSwipeEvent(MotionEvent e) {
        // Reflowable books turn the first page directly, forward for a left swipe and back for a
        // right one, without going through the gesture handler.
        if (bookConfiguration.isReflowable()) {
            if (getChildAt(0) == null) {
                return;
            }
            if (this.gesture.direction == ReaderInteractionGesture.Direction.LEFT) {
                BookPageView page = (BookPageView)((FrameLayout)getChildAt(0)).getChildAt(0);
                page.turnPage(1, 1);
           }else if(this.gesture.direction == ReaderInteractionGesture.Direction.RIGHT) {
                BookPageView page = (BookPageView)((FrameLayout)getChildAt(0)).getChildAt(0);
                page.turnPage(-1, 1);
            }

        } else if (this.bookConfiguration.gestureHandler != null && !BookPageView.ZOOMED) {

            // Fixed-layout books forward only vertical swipes, and only when a handler is set and
            // no page is zoomed.
            if (this.gesture.direction == ReaderInteractionGesture.Direction.UP || this.gesture.direction == ReaderInteractionGesture.Direction.DOWN) {
                bookConfiguration.gestureHandler.onGestureDetected(e, this.gesture);
            }
        }
    }

    private int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's action bar size to pixels; stays 0 if the theme does not define it.
        if (getContext().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar height dimension by name; 0 when the resource is not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Clears the drag and refresh flags and sets the shared gesture to no action, no direction and
     * no boundary; called on construction and after every page load.
     */
    private void resetContainer() {
        isDragging = false;
        isRefreshing = false;
        this.gesture.action = ReaderInteractionGesture.Action.NONE;
        this.gesture.direction = ReaderInteractionGesture.Direction.NONE;
        this.gesture.viewBoundaryBreached = ReaderInteractionGesture.ViewBoundaryBreached.NONE;
    }

    public void loadPage(PageLocation[] pageLocations, int operation) {

        // Location i is loaded into child page i; entries with no page, no URI or no matching
        // child are skipped.
        for (int i = 0; i < pageLocations.length; i++) {

            if (pageLocations[i] == null || pageLocations[i].page == null) {
                continue;
            }
            if (pageLocations[i].page.uri == null || pageLocations[i].page.uri.isEmpty()) {
                continue;
            }
            if (getChildAt(i) == null) {
                continue;
            }

            if (bookConfiguration.pageLoadingStateListener != null) {
                bookConfiguration.pageLoadingStateListener.onStartLoadingPage(pageLocations[i].page, operation);
            }

            BookPageView page = (BookPageView) ((FrameLayout) getChildAt(i)).getChildAt(0);

            page.loadPage(pageLocations[i], operation);
            // Set once any page starts loading; cleared when onPageLoaded runs resetContainer.
            isRefreshing = true;
        }
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

        // Boundary hits are recorded only during a drag, as the side opposite the swipe direction:
        // a left swipe clamped horizontally means the right edge was reached, and a downward swipe
        // clamped vertically means the top.
        if (isDragging) {

            if (clampedX) {
                this.gesture.viewBoundaryBreached = this.gesture.direction.equals(ReaderInteractionGesture.Direction.LEFT) ? ReaderInteractionGesture.ViewBoundaryBreached.RIGHT : ReaderInteractionGesture.ViewBoundaryBreached.LEFT;
            } else if (clampedX != true) {
                this.gesture.viewBoundaryBreached = ReaderInteractionGesture.ViewBoundaryBreached.NONE;
            }

            // The vertical check runs last, so its outcome replaces whatever the horizontal check
            // set.
            if (clampedY) {
                this.gesture.viewBoundaryBreached = this.gesture.direction.equals(ReaderInteractionGesture.Direction.DOWN) ? ReaderInteractionGesture.ViewBoundaryBreached.TOP : ReaderInteractionGesture.ViewBoundaryBreached.BOTTOM;
            } else if (clampedY != true) {
                this.gesture.viewBoundaryBreached = ReaderInteractionGesture.ViewBoundaryBreached.NONE;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if(!interpretGestures){
            return false;
        }

        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_MOVE:

                // Moves are classified only once a down position with a positive y has been
                // recorded.
                if (downY > 0) {

                    isDragging = true;

                    float deltaY = y - downY;
                    float deltaX = x - downX;

                    // A swipe needs its dominant axis to move beyond slop; with slop 16, deltaY
                    // -40 and deltaX 10 give an upward swipe. Movement within slop leaves the
                    // earlier action and direction as they were.
                    if (Math.abs(deltaY) > slop && Math.abs(deltaY) > Math.abs(deltaX)) {
                        this.gesture.action = ReaderInteractionGesture.Action.SWIPE;
                        if (deltaY > slop) {
                            this.gesture.direction = ReaderInteractionGesture.Direction.DOWN;
                        } else if (deltaY < -slop) {
                            this.gesture.direction = ReaderInteractionGesture.Direction.UP;

                        }
                    } else if (Math.abs(deltaX) > slop && Math.abs(deltaX) > Math.abs(deltaY)) {
                        this.gesture.action = ReaderInteractionGesture.Action.SWIPE;
                        if (deltaX > slop) {

                            this.gesture.direction = ReaderInteractionGesture.Direction.RIGHT;
                        } else if (deltaX < -slop) {
                            this.gesture.direction = ReaderInteractionGesture.Direction.LEFT;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:

                upX = x;
                upY = y;

                isDragging = false;

                FrameLayout firstWrapper = (FrameLayout) getChildAt(0);
                BookPageView page = firstWrapper != null ? (BookPageView) firstWrapper.getChildAt(0) : null;

                if (page != null) {
                    page.getZoom();
                }

                // Both axes within slop make a click, which replaces any earlier action; otherwise
                // a swipe is dispatched only if one was recorded during the moves.
                if (Math.abs(downX - upX) < slop && Math.abs(downY - upY) < slop) {
                    this.gesture.action = ReaderInteractionGesture.Action.CLICK;

                    dispatchClickEvent(ev);

                } else if (this.gesture.action == ReaderInteractionGesture.Action.SWIPE) {
                    dispatchSwipeEvent(ev);
                }

                // Two ACTION_UP events within DOUBLE_CLICK_DURATION make a double click. Ups at 0
                // ms and 600 ms reset the count and return true, intercepting the second. Ups 1500
                // ms apart restart the count from the later one.
                clickCount++;


                if (clickCount == 1) {
                    startTime = System.currentTimeMillis();
                } else if (clickCount >= 2) {
                    long duration = System.currentTimeMillis() - startTime;
                    if (duration <= DOUBLE_CLICK_DURATION) {
                        clickCount = 0;
                        return true;
                    } else {
                        clickCount = 1;
                        startTime = System.currentTimeMillis();
                    }
                }

                break;
        }

        // Apart from a double click, touches are never intercepted, so the children still receive
        // them.
        return false;
    }

    private int getBottomNavigationBarSize() {
        // Height kept for the app's bottom navigation bar, subtracted when fitting pages
        // vertically.
        return getResources().getDimensionPixelSize(R.dimen.dimen_bottom_navigation_bar);
    }

    @Override
    public void onPageLoaded(Page page, int pageViewIndex, boolean completed) {
        if (bookConfiguration.pageLoadingStateListener != null) {
            bookConfiguration.pageLoadingStateListener.onPageLoaded(page, pageViewIndex, completed);
        }
        // Gesture state and the pending-load flag are cleared whether or not a listener is present.
        resetContainer();
    }

    public void setGesture(ReaderInteractionGesture gesture) {
        // Replaces the shared gesture object; later touch handling and dispatch write to and read
        // from the new one.
        this.gesture = gesture;
    }
}
