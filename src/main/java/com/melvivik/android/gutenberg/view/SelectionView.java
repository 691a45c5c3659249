/*
 * Draws a resizable, axis-aligned rectangular selection over other content and lets the user
 * adjust it by dragging corner handles. A long press, caught by the GestureDetector, places four
 * corner points around the finger. Each DragHandle holds a reference to one of those same Point
 * objects, so moving a handle changes the points that onDraw, getSelectedRectangle and
 * getSelectedPoints read. onTouchEvent runs a small state machine over longPressStarted,
 * longPressFinished and handleId: it feeds the detector, waits for the long-press finger to lift,
 * then hit-tests and drags handles. The optional SelectionListener hears when that first lift
 * completes a selection and when clearSelection discards it.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melvivik.android.gutenberg.R;

import java.util.ArrayList;

/**
 * View to hang drag handles for selections
 * 
 */
public class SelectionView extends View {

    /**
     * Log token
     */
    private static final String TAG = "SelectionView";

    // Callback for when a selection is created or cleared
    public interface SelectionListener {
        /**
         * Called when the finger that made the long press is lifted.
         */
        void selectionCreated();

        /**
         * Called from clearSelection, including when a touch lands outside every handle.
         */
        void selectionCleared();
    }

    /**
     * Basic class to represent dragging handles.
     */
    public class DragHandle {

        Bitmap bitmap;
        Point point;
        int id;
        Context context;

        public DragHandle(Context c, int res, int id, Point point) {
            this.context = c;
            // The bitmap is decoded once per handle, and its size drives both hit-testing and the
            // half-width offset used when drawing the rectangle.
            bitmap = BitmapFactory.decodeResource(context.getResources(), res);
            this.id = id;
            // The point is kept by reference, not copied, so setX and setY write straight into the
            // view's points array.
            this.point = point;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getWidthOfHandle() {
            return bitmap.getWidth();
        }

        public int getHeightOfHandle() {
            return bitmap.getHeight();
        }

        public int getID() {
            return id;
        }

        public int getX() {
            return point.x;
        }

        public int getY() {
            return point.y;
        }

        public void setX(int x) {
            point.x = x;
        }

        public void setY(int y) {
            point.y = y;
        }
    }

    /**
     * Index of the handle being dragged, or -1 when none; set on ACTION_DOWN and reset on
     * ACTION_UP.
     */
    private int handleId=-1;

    /**
     * Corner order is top left, bottom left, bottom right, top right, and a handle's id equals its
     * index here; a null last entry means no selection exists.
     */
    private Point points[] = new Point[4];

    private ArrayList<DragHandle> dragHandles = new ArrayList<>();

    /**
     * False until a long press places the handles; while false, every touch goes only to the
     * gesture detector.
     */
    boolean longPressStarted;

    /**
     * Set once the long-press finger has lifted; only then do touches hit-test and drag handles.
     */
    boolean longPressFinished;

    private SelectionListener listener;

    static void dispatchLongClick(SelectionView selectionView, MotionEvent event) {
        selectionView.onLongClick(event);
    }

    /**
     * Used to detect a long press.
     */
    final GestureDetector gestureDetector = new GestureDetector(
            this.getContext(), new GestureDetector.SimpleOnGestureListener() {
                // Fires while the finger is still down, so onTouchEvent must swallow the moves
                // that follow until that finger lifts.
                @Override
                public void onLongPress(MotionEvent e) {
                    // From the GestureDetector to the View
                    dispatchLongClick(SelectionView.this, e);
                }
            });

    private Paint paint = new Paint();

    private Canvas canvas = new Canvas();

    /**
     * Pixels per density-independent pixel, so the initial selection has the same physical size on
     * any screen.
     */
    private float screenDensity;

    public SelectionView(Context context) {
        super(context);
        setFocusable(true);
        setId(R.id.view_SelectionView);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        this.screenDensity = metrics.density;
    }

    /**
     * Calls a showHandles method based on the Postion of finger.
     **/
    private void onLongClick(MotionEvent event) {
        longPressStarted = true;
        showHandles(event);
    }

    /**
     * Creates the four corner points around the touch, scaled by screen density,
     * and a drag handle for each.
     * 
     * @param event the long-press event
     */
    private void showHandles(MotionEvent event) {
        // With density 2.0 and a long press at (300, 400), the corners become (200, 300), (200,
        // 500), (500, 500) and (500, 300): 50 dp left, above and below the touch, and 100 dp to
        // the right.
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Top left corner
        this.points[0] = new Point();
        this.points[0].x = x - (int)(screenDensity*50);
        this.points[0].y = y - (int)(screenDensity*50);
        // Bottom left corner
        this.points[1] = new Point();
        this.points[1].x = x - (int)(screenDensity*50);
        this.points[1].y = y + (int)(screenDensity*50);
        // Bottom right
        this.points[2] = new Point();
        this.points[2].x = x + (int)(screenDensity*100);
        this.points[2].y = y + (int)(screenDensity*50);
        // Top right
        this.points[3] = new Point();
        this.points[3].x = x + (int)(screenDensity*100);
        this.points[3].y = y - (int)(screenDensity*50);
        for (int i = 0; i < this.points.length; i++) {
            Point point = this.points[i];
            // Passing the same Point to the handle ties the two together, so dragging a handle
            // updates points with no copying.
            this.dragHandles.add(new DragHandle(this.getContext(),
                    R.drawable.ic_circle, i, point));
        }
        this.invalidate();
    }

    /**
     * Clears the points of the area on top of the text.
     **/
    public void clearSelection() {
        // Blank it out
        points = new Point[4];
        // Emptying the handle list along with nulling the points keeps onDraw's early return in
        // step with the list it indexes.
        dragHandles.clear();
        // Reset event handling
        longPressStarted = false;
        longPressFinished = false;
        // Trigger refresh
        invalidate();

        if (listener != null) {
            listener.selectionCleared();
        }
    }

    /**
     * Returns the bounding rectangle of the selection points.
     */
    public RectF getSelectedRectangle() {
        // The minima start at MAX_VALUE and the maxima at 0, and each point widens them; the
        // corners from the showHandles example give (200, 300, 500, 500).
        int lowx = Integer.MAX_VALUE;
        int highx = 0;
        int lowy = Integer.MAX_VALUE;
        int highy = 0;
        for (int i = 0; i < points.length; i++) {
            lowy = Math.min(lowy, points[i].y);
            highy = Math.max(highy, points[i].y);
            lowx = Math.min(lowx, points[i].x);
            highx = Math.max(highx, points[i].x);
        }
        return new RectF(lowx,lowy,highx,highy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // points[3] is the last corner showHandles fills, so null here means no long press yet or
        // a cleared selection.
        if (this.points[3] == null) {
            // Nothing created yet
            return;
        }
        // Seeding with the first point and scanning the rest yields the bounding box even after
        // drags have moved corners past each other.
        int lowx = this.points[0].x; // Top left
        int lowy = this.points[0].y; // Top left
        int highx = this.points[0].x; // Top left
        int highy = this.points[0].y; // Top left
        for (int i = 1; i < this.points.length; i++) {
            // Just a max and min function
            if (lowx > this.points[i].x) {
                lowx = this.points[i].x;
            }
            if (lowy > this.points[i].y) {
                lowy = this.points[i].y;
            }
            if (highx < this.points[i].x) {
                highx = this.points[i].x;
            }
            if (highy < this.points[i].y) {
                highy = this.points[i].y;
            }
        }

        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeWidth(5);

        // Outline the rectangle
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(Color.CYAN);
        this.paint.setAlpha(150);
        this.paint.setStrokeWidth(2);
        // Handle bitmaps are drawn with their top-left corner at the point, so adding half the
        // handle bitmap width to each edge shifts the rectangle toward the handle centres; the
        // width is used on both axes.
        canvas.drawRect(dragHandles.get(0).getWidthOfHandle()/2+lowx,
                dragHandles.get(0).getWidthOfHandle()/2+lowy,
                dragHandles.get(2).getWidthOfHandle()/2+highx,
                dragHandles.get(2).getWidthOfHandle()/2+highy,
                this.paint);

        // Fill in the rectangle
        this.paint.setStyle(Paint.Style.FILL);
        // The fill reuses the same shifted bounds at a lower alpha, so the alpha-150 outline stays
        // visible over a faint body.
        this.paint.setColor(Color.CYAN);
        this.paint.setAlpha(50);
        this.paint.setStrokeWidth(0);
        canvas.drawRect(lowx+dragHandles.get(0).getWidthOfHandle()/2,
                lowy+dragHandles.get(0).getWidthOfHandle()/2,
                highx+dragHandles.get(2).getWidthOfHandle()/2,
                highy+dragHandles.get(2).getWidthOfHandle()/2,
                this.paint);

         // draw the handles
        for (int i = 0; i < dragHandles.size(); ++i) {
            DragHandle dragHandle = dragHandles.get(i);
            canvas.drawBitmap(dragHandle.getBitmap(), dragHandle.getX(),
                    dragHandle.getY(), null);
        }
    }

    /**
     * The user has pressed the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Before a long press, events go only to the detector; returning true keeps ACTION_DOWN
        // claimed so the rest of the gesture still reaches this view.
        if (longPressStarted == false) {
            gestureDetector.onTouchEvent(event);
            return true;
        } else if (longPressStarted && longPressFinished == false
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE)) {

            // While the long-press finger is still down, moves are swallowed so the handles stay
            // where they were placed; its lift marks the selection finished and notifies the
            // listener.
            if (action == MotionEvent.ACTION_UP) {
                this.longPressFinished = true;

                if (listener != null) {
                    listener.selectionCreated();
                }
            }
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // See if we hit a drag handle

                Rect rectOfTouch = new Rect(x - 50, y - 50, x + 50, y + 50);
                // A handle is hit when its centre lies in a 100 by 100 pixel box around the touch;
                // a 40-pixel handle at (200, 300) has centre (220, 320), which a touch at (250,
                // 350) covers. The loop does not stop at the first hit, so the last matching
                // handle wins.
                for (int i = 0; i < dragHandles.size(); ++i) {
                    DragHandle dragHandle = dragHandles.get(i);

                    if (rectOfTouch.contains(dragHandle.getX()
                            + dragHandle.getWidthOfHandle() / 2, dragHandle.getY()
                            + dragHandle.getHeightOfHandle() / 2)) {
                        handleId = dragHandle.getID();
                    }
                }
                // handleId is still -1 from the last ACTION_UP unless a handle matched, so a touch
                // elsewhere drops the whole selection.
                if (handleId < 0) {
                    // Did not touch drag handle, clear event handling
                    clearSelection();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // get the id of the dragHandle touched
                if(handleId > -1){
                    // The dragged handle jumps so its top-left corner sits under the finger.
                    dragHandles.get(handleId).setX(x);
                    dragHandles.get(handleId).setY(y);
                    // Each corner shares its x with one neighbour and its y with the other, so
                    // moving both keeps the shape an axis-aligned rectangle; dragging top left to
                    // (150, 250) also sets the bottom left x to 150 and the top right y to 250.
                    if(handleId==0){
                        // top left is being dragged
                        dragHandles.get(1).setX(x);
                        dragHandles.get(3).setY(y);
                    }
                    else if(handleId==1){
                        // bottom left is being dragged
                        dragHandles.get(0).setX(x);
                        dragHandles.get(2).setY(y);
                    }
                    else if(handleId==2){
                        // bottom right is being dragged
                        dragHandles.get(3).setX(x);
                        dragHandles.get(1).setY(y);
                    }
                    else if(handleId==3){
                        // top right is being dragged
                        dragHandles.get(2).setX(x);
                        dragHandles.get(0).setY(y);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // touch finished. Stop dragging.
                handleId = -1;
                break;
        }
        invalidate();
        return true;
    }

    public Point[] getSelectedPoints() {
        // This is the live array, changed by handle drags; clearSelection replaces it with a new
        // array of nulls, so a reference taken earlier keeps the old points.
        return this.points;
    }

    public void setSelectionListener(SelectionListener listener) {
        // Only one listener is kept: a later call replaces it, and null turns notifications off.
        this.listener = listener;
    }
}
