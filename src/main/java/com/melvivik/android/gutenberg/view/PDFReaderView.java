/*
 * Extends the base PDF viewer control so that touch, tap, long-press and draw events go to a
 * PDFHighlightHandler, and adds stored highlights, search-keyword highlighting and hotspot bitmaps
 * stamped onto pages. Call setReaderConfiguration before initTextSelectToolHandler, because the
 * handler is built from the current configuration; the null-checked methods do nothing until the
 * handler exists. loadHighlights fetches highlights for the visible pages on an AsyncTask through
 * the configuration's highlightHandler and hands them to the handler on the main thread. Hotspots
 * become stamp annotations, and the handler records which pages have been stamped so that
 * showHotspot only changes pages whose state differs from the configuration.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Stamp;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.PDF;
import com.melvivik.android.vegareader.model.Highlight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.text2.ColorHelper;

public class PDFReaderView extends PDFViewCtrl {

    /**
     * Scroll distance for one mouse-wheel event in onGenericMotionEvent; its sign follows the
     * wheel direction.
     */
    private final int SCROLL_Y = 50;
    /**
     * Holds the highlight loader that is still running, so loadHighlights can cancel it before
     * starting another; null when none is pending.
     */
    private AsyncTask highlightAsyncTask = null;
    String TAG = "PDFReaderView";

    private Context context;
    private BookConfiguration bookConfiguration;
    /**
     * Null until initTextSelectToolHandler runs.
     */
    private PDFHighlightHandler textSelectToolHandler;

    public PDFReaderView(Context context) {
        super(context);
        this.context = context;
        setTag("PDFReaderView");
    }

    public PDFReaderView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        setTag("PDFReaderView");
    }

    /**
     * This and the next two methods do not check the handler for null, so
     * initTextSelectToolHandler must have run first.
     */
    public Highlight createFlashcard() {
        return textSelectToolHandler.createFlashcard().toHighlight();
    }

    public Highlight createHighlightForSelection() {
        return textSelectToolHandler.createHighlightForSelection().toHighlight();
    }

    /**
     * ColorHelper.toHex converts the color string before it reaches the handler.
     */
    public Highlight createHighlightWithColor(String color) {
        return textSelectToolHandler.createHighlight(ColorHelper.toHex(color)).toHighlight();
    }

    public void deselectSelection() {
        if (textSelectToolHandler != null) {
            textSelectToolHandler.deselectSelection();
        }
    }

    public void dismissAnnotMenu() {
        if (textSelectToolHandler != null) {
            textSelectToolHandler.dismissAnnotMenu();
        }
    }

    public void dismissHighlightPopup() {
        if (textSelectToolHandler != null) {
            textSelectToolHandler.dismissHighlightPopup();
        }
    }

    /**
     * Returns 0 instead of delegating while no document is open.
     */
    @Override
    public int getCurrentPage() {

        if (getDoc() != null) {
            return super.getCurrentPage();
        } else {
            return 0;
        }
    }

    /**
     * Opens pdf.filename in this control and returns the topmost view of the hierarchy, not this
     * control itself.
     */
    public View getPDFView(PDF pdf) {
        openDoc(pdf.filename, null);
        return getRootView();
    }

    @Override
    public int getPageCount() {

        if (getDoc() != null) {
            return super.getPageCount();
        } else {
            return 0;
        }
    }

    /**
     * Returns an empty string, not null, when no handler exists.
     */
    public String getSelectedText() {
        if (textSelectToolHandler != null) {
            return textSelectToolHandler.getSelectedText();
        }
        return "";
    }

    public void highlightKeywordsOnCurrentPage(String keyword, String currentHighlight) {
        if (textSelectToolHandler != null) {
            // An empty keyword starts no search highlighting.
            if (!keyword.isEmpty()) {
                textSelectToolHandler.highlightSearchKeyword(keyword);
            }
        }
    }

    /**
     * The draw listener lets the handler paint its overlays on each page as the base control draws
     * it.
     */
    public void initTextSelectToolHandler() {
        textSelectToolHandler = new PDFHighlightHandler(context, this, bookConfiguration);
        registerDrawEventListener((pageIndex, canvas) -> textSelectToolHandler.onDraw(pageIndex, canvas));
    }

    public void loadExternalBitmaps(int pageNum, List<ExternalBitmap> hotspots) {
        // When hotspots are hidden, existing hotspot annotations for the page are cleared first;
        // bookConfiguration must be non-null here. A null hotspot list stops after this step.
        if (!bookConfiguration.showHotspot) {
            if (textSelectToolHandler != null) {
                textSelectToolHandler.clearHotspotAnnotations(pageNum);
            }
        }

        if (hotspots != null) {
            if (bookConfiguration.showHotspot) {
                loadHotspot(pageNum, hotspots);
            } else {
                if (textSelectToolHandler != null) {
                    textSelectToolHandler.updateExternalBitmaps(pageNum, new ArrayList<ExternalBitmap>(hotspots));
                }
            }
        }
    }

    public void loadHighlights() {
        // With highlights hidden, the pages next to the current page are cleared, and each one is
        // redrawn only if clearAnnotations reports true.
        if (!bookConfiguration.showHighlight && textSelectToolHandler != null) {
            // Example: with current page 4 this clears page 5 and then page 3, and each refresh
            // covers that page's full view rectangle.
            int nextPage = getCurrentPage() + 1;
            if (textSelectToolHandler.clearAnnotations(nextPage, false)) {
                refresh(nextPage, new Rect(0, 0, getPageViewWidth(nextPage), getPageViewHeight(nextPage)));
            }

            int prevPage = getCurrentPage() - 1;
            if (textSelectToolHandler.clearAnnotations(prevPage, false)) {
                refresh(prevPage, new Rect(0, 0, getPageViewWidth(prevPage), getPageViewHeight(prevPage)));
            }
        }

        // cancel(true) allows the running fetch to be interrupted; resetting to null lets the
        // block below start a fresh task.
        if (highlightAsyncTask != null) {
            highlightAsyncTask.cancel(true);
            highlightAsyncTask = null;
        }

        // The task is always null after the block above, so only getCurrentVisiblePages decides
        // whether loading goes ahead.
        if (getCurrentVisiblePages() && highlightAsyncTask == null) {
            if (bookConfiguration != null && bookConfiguration.highlightHandler != null) {
                // With highlighting disabled, nothing is cleared or loaded for the visible pages.
                if (!bookConfiguration.highlightEnabled) {
                    return;
                }
                for (int pageIndex : getVisiblePages()) {
                    if (textSelectToolHandler != null) {
                        textSelectToolHandler.clearAnnotations(pageIndex, !bookConfiguration.showHighlight);
                    }
                }

                if (bookConfiguration.showHighlight && getVisiblePages() != null) {
                    // doInBackground runs off the main thread and reads fields through the static
                    // accessors; onPostExecute runs on the main thread, so the handler updates and
                    // refreshAnnots happen there.
                    highlightAsyncTask = new AsyncTask<int[], Void, HashMap<Integer, List<Highlight>>>() {
                        @Override
                        protected HashMap<Integer, List<Highlight>> doInBackground(int[]... params) {
                            HashMap<Integer, List<Highlight>> highlightHashMap = new HashMap<>();

                            if (getBookConfiguration(PDFReaderView.this) != null && getBookConfiguration(PDFReaderView.this).highlightHandler != null) {
                                // One map entry per visible page index; the highlight handler is
                                // queried with the index converted to a string.
                                for (int pageIndex : params[0]) {
                                    highlightHashMap.put(pageIndex, getBookConfiguration(PDFReaderView.this).highlightHandler.getHighlights(String.valueOf(pageIndex)));
                                }
                            } else {
                                // A null map tells onPostExecute to leave the handler unchanged.
                                highlightHashMap = null;
                            }
                            return highlightHashMap;
                        }

                        @Override
                        protected void onPostExecute(HashMap<Integer, List<Highlight>> integerListHashMap) {
                            if (integerListHashMap != null) {
                                if (getTextSelectToolHandler(PDFReaderView.this) != null) {
                                    getTextSelectToolHandler(PDFReaderView.this).addHighlights(integerListHashMap);
                                    getTextSelectToolHandler(PDFReaderView.this).refreshAnnots();
                                }
                            }
                        }
                    }.execute(getVisiblePages());
                }
            }
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only mouse-wheel scroll events are consumed; all other generic events return false. A
        // negative vertical axis scrolls by +SCROLL_Y, any other value by -SCROLL_Y.
        if (event.isFromSource(InputDevice.SOURCE_MOUSE) &&
                event.getAction() == MotionEvent.ACTION_SCROLL) {
            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                scrollView(0.0f, SCROLL_Y);
            } else {
                scrollView(0.0f, -SCROLL_Y);
            }
            return true;
        }
        return false;
    }

    /**
     * The pageIndex argument is replaced by the page under the event's view coordinates; the next
     * two methods do the same.
     */
    protected void onLongPress(int pageIndex, MotionEvent motionEvent) {
        if (textSelectToolHandler != null) {
            textSelectToolHandler.onLongPress(getPageIndex(new PointF((float) motionEvent.getX(), (float) motionEvent.getY())), motionEvent);
        }
    }

    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        if (textSelectToolHandler != null) {
            return textSelectToolHandler.onSingleTapConfirmed(getPageIndex(new PointF((float) motionEvent.getX(), (float) motionEvent.getY())), motionEvent);
        }
        return false;
    }

    /**
     * super.onTouchEvent is never called, so all touch handling goes through the handler, and with
     * no handler every touch returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (textSelectToolHandler != null) {
            return textSelectToolHandler.onTouchEvent(getPageIndex(new PointF((float) motionEvent.getX(), (float) motionEvent.getY())), motionEvent);
        }
        return false;
    }

    public void removeHighlight(Highlight highlight) {
        if (textSelectToolHandler != null) {
            // Reloading afterwards redraws the visible pages' highlights after the removal.
            textSelectToolHandler.removeHighlight();
            loadHighlights();
        }
    }

    @Override
    public void setPageLayoutMode(int layoutMode) {
        // Exceptions from the base control's layout switch are printed and not rethrown.
        try {
            super.setPageLayoutMode(layoutMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setReaderConfiguration(BookConfiguration configuration) {
        this.bookConfiguration = configuration;
    }

    /**
     * Vertical alignment maps to the base control's continuous mode.
     */
    public void setVerticalAlign(boolean isVerticalAlign) {
        setContinuous(isVerticalAlign);
    }

    public void showHighlight() {
        loadHighlights();
    }

    /**
     * Covers the visible pages plus the nearby pages from updatePagesIndex. A page changes only
     * when showHotspot differs from the handler's refreshed flag for it: it is then stamped from
     * the handler's stored hotspots or cleared. The visible argument only sets the handler's
     * enable flag.
     */
    public void showHotspot(Boolean visible) {
        int[] visiblePages = getVisiblePages();
        int[] visiblePageswithExtra = updatePagesIndex(visiblePages);

        if (visiblePageswithExtra == null || visiblePageswithExtra.length == 0) {
            return;
        }

        if (textSelectToolHandler != null) {
            for (int pageNo : visiblePageswithExtra) {
                if (bookConfiguration.showHotspot != textSelectToolHandler.isHotspotPageRefreshed(pageNo)) {
                    if (bookConfiguration.showHotspot) {
                        loadHotspot(pageNo, textSelectToolHandler.getPageHotspot(pageNo));
                    } else {
                        textSelectToolHandler.clearHotspotAnnotations(pageNo);
                    }
                }
            }
            textSelectToolHandler.setHotspotEnable(visible);
        }
    }

    /**
     * Bitmap y positions count down from the page top, while page space runs upward, so top =
     * pageHeight - y and bottom = pageHeight - (y + height). Example: page height 800, y 100,
     * height 50 gives top 700 and bottom 650. A width or height of 0 or less falls back to the
     * image's own size.
     */
    private RectF getRectForBitmaps(ExternalBitmap bitmap, PDFPage page) {
        try {
            RectF tempRect = new RectF();

            tempRect.setLeft((float) bitmap.getBitmapXPosition());

            tempRect.setTop((float) (page.getHeight() - bitmap.getBitmapYPosition()));

            if (bitmap.getBitmapWidth() > 0.0) {
                tempRect.setRight((float) (bitmap.getBitmapXPosition() + bitmap.getBitmapWidth()));

            } else {
                tempRect.setRight((float) (bitmap.getBitmapXPosition() + bitmap.getBitmapImage().getWidth()));
            }

            tempRect.setBottom((float) (page.getHeight() - (bitmap.getBitmapYPosition() + (bitmap.getBitmapHeight() > 0.0 ? bitmap.getBitmapHeight() : bitmap.getBitmapImage().getHeight()))));
            // The computed rectangle is also stored on the bitmap.
            bitmap.setRectF(tempRect);
            return tempRect;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new RectF();
    }

    /**
     * True when any visible page is the current page, or, in layout modes other than 1, the page
     * just before or after it; null visible pages or an exception give false.
     */
    private boolean getCurrentVisiblePages() {
        try {
            if (getVisiblePages() == null) {
                return false;
            }

            for (int pageIndex : getVisiblePages()) {
                if (getLayoutMode() != 1) {
                    if (pageIndex == getCurrentPage() || pageIndex == getCurrentPage() + 1 || pageIndex == getCurrentPage() - 1) {
                        return true;
                    }
                } else if (pageIndex == getCurrentPage()) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each non-null bitmap becomes a stamp annotation on the page. A bitmap whose page or
     * annotation call throws PDFException is left out of the list passed to the handler. The page
     * is then marked as refreshed and redrawn over the control's full width and height.
     */
    private void loadHotspot(int pageNum, List<ExternalBitmap> hotspots) {
        if (hotspots == null) {
            return;
        }

        if (getDoc() == null) {
            return;
        }

        List<ExternalBitmap> pageHotspots = new ArrayList<>();
        for (ExternalBitmap bitmap : hotspots) {
            if (bitmap == null) {
                continue;
            }

            try {
                // The page is fetched again for each bitmap.
                PDFPage page = getDoc().getPage(pageNum);
                RectF rect = getRectForBitmaps(bitmap, page);
                Annot annot = page.addAnnot(Annot.e_Stamp, rect);
                Stamp stamp = new Stamp(annot);
                stamp.setBitmap(bitmap.getBitmapImage());
                stamp.resetAppearanceStream();
                pageHotspots.add(bitmap);
            } catch (PDFException e) {

            }
        }

        if (textSelectToolHandler != null) {
            textSelectToolHandler.updateExternalBitmaps(pageNum, new ArrayList<>(pageHotspots));
            textSelectToolHandler.updateHotspotPageRefreshed(pageNum);
        }

        refresh(pageNum, new Rect(0, 0, getWidth(), getHeight()));
    }

    /**
     * These static accessors let the anonymous AsyncTask read the view's current fields when it
     * runs, not the values present when it was created.
     */
    static BookConfiguration getBookConfiguration(PDFReaderView pdfReaderView) {
        return pdfReaderView.bookConfiguration;
    }

    static PDFHighlightHandler getTextSelectToolHandler(PDFReaderView pdfReaderView) {
        return pdfReaderView.textSelectToolHandler;
    }

    /**
     * Returns the visible indices followed by nearby pages within [0, pageCount) that are not
     * already listed. Layout mode 1 adds min-1 and min+1; other modes add min-1, min-2, max+1 and
     * max+2, where min and max are taken from the first and last entries. Example: visible {3,4}
     * with 10 pages in another mode gives {3,4,2,1,5,6}. Null or empty input gives an empty array.
     */
    int[] updatePagesIndex(int[] visiblePageIndex) {
        int[] pageIndex;
        List<Integer> temp = new ArrayList<>();

        if (visiblePageIndex != null && visiblePageIndex.length != 0) {
            for (int i : visiblePageIndex) {
                temp.add(i);
            }

            int minIndex = visiblePageIndex[0];
            int maxIndex = visiblePageIndex[visiblePageIndex.length - 1];

            int[] extraPages;
            if (getPageLayoutMode() == 1) {
                extraPages = new int[]{minIndex - 1, minIndex + 1};
            } else {
                extraPages = new int[]{minIndex - 1, minIndex - 2, maxIndex + 1, maxIndex + 2};
            }

            for (int extraIndex : extraPages) {
                if (extraIndex >= 0 && extraIndex < getPageCount() && !temp.contains(extraIndex)) {
                    temp.add(extraIndex);
                }
            }
        }

        pageIndex = new int[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            pageIndex[i] = temp.get(i);
        }

        return pageIndex;
    }
}
