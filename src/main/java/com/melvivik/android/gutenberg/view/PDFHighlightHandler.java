/*
 * Manages word selection, highlight and underline annotations, search-hit marking and hotspot taps
 * for the pages shown in a PDFViewCtrl. A long press picks a word into the single shared
 * TextSelector. Touch events then drag its start or end handle, onDraw paints the selection and
 * handles, and createHighlight writes the selection to the page as a Highlight plus Underline pair
 * that share one UUID. Saved highlights come back in through addHighlights, and pdfAnnotations
 * maps each highlight's UUID to its PDFHighlight model so a later single tap can reopen it.
 * Hotspot rectangles registered per page through updateExternalBitmaps are matched against tapped
 * annotations and sent to the listeners held in bookConfiguration, and the page index set by
 * onLongPress is the page every selection method works on.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.fxcrt.RectFArray;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.PageLabels;
import com.zaltero.sdk.pdf.TextPage;
import com.zaltero.sdk.pdf.TextSearch;
import com.zaltero.sdk.pdf.actions.Action;
import com.zaltero.sdk.pdf.actions.Destination;
import com.zaltero.sdk.pdf.actions.GotoAction;
import com.zaltero.sdk.pdf.actions.URIAction;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Highlight;
import com.zaltero.sdk.pdf.annots.Link;
import com.zaltero.sdk.pdf.annots.QuadPoints;
import com.zaltero.sdk.pdf.annots.QuadPointsArray;
import com.zaltero.sdk.pdf.annots.TextMarkup;
import com.zaltero.sdk.pdf.annots.Underline;
import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.pdf.AnnotMenu;
import com.melvivik.android.gutenberg.pdf.AnnotMenuImpl;
import com.melvivik.android.gutenberg.pdf.AppDmUtil;
import com.melvivik.android.gutenberg.pdf.PDFHighlight;
import com.melvivik.android.gutenberg.pdf.TextMarkupContentAbs;
import com.melvivik.android.gutenberg.pdf.TextSelector;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.vegareader.model.HotspotElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

import app.highlight2.HotspotListener;

import app.text2.ColorHelper;
import app.text2.HotspotType;

/**
 * Package-private entry points are driven by the owning view in a fixed rhythm: onLongPress starts
 * a selection, onTouchEvent and onDraw follow it, and the create and clear methods act on whatever
 * page mCurrentIndex names at that moment.
 */
public class PDFHighlightHandler {

    /**
     * Page that the selection, the handles and new highlights belong to; only onLongPress assigns
     * it, and onDraw and onSelectMove ignore calls for any other page.
     */
    private int                                              mCurrentIndex;
    /**
     * Last annotation found under a single tap; onSingleTapConfirmed reuses it when the tapped
     * page is null or empty, and the dismiss methods reset it to null.
     */
    private Annot                                            mCurAnnotation = null;
    private AnnotMenu                                        mAnnotationMenu;
    /**
     * True while a word selection or a tapped highlight is active; it gates dismissMenu, the
     * dialog shown on ACTION_UP/CANCEL, and the early exit at the top of onLongPress.
     */
    private boolean                                          mIsEdit;

    /**
     * Keyed by the UUID stored on each Highlight annotation, so a tap on an annotation can be
     * mapped back to its model; clearAnnotations empties it for every page at once, not just the
     * cleared page.
     */
    private Hashtable<String, PDFHighlight>                  pdfAnnotations = new Hashtable();
    /**
     * Per-page list of the Highlight annotation objects created by this class, filled lazily by
     * addAnnotation and createHighlight and emptied per page by clearAnnotations.
     */
    private HashMap<Integer, ArrayList<Highlight>>           zalteroAnnotations = new HashMap();

    /**
     * One selector shared by all pages; its start and end are character indexes on page
     * mCurrentIndex and its rect list is in PDF page space, so each use converts the rects to view
     * space first.
     */
    private final TextSelector                               mSelectInfo;
    private PDFViewCtrl                                      mPdfViewCtrl;

    private Paint                                            mPaint;
    /**
     * Scratch rectangle handed to PDFUtil.calculateRect together with the new selection area;
     * invalidateTouch stores the latest view rect here so the next call sees it.
     */
    private RectF                                            mTmpRect;

    /**
     * Both handle bitmaps are decoded from the same drawable; their sizes pad the invalidation
     * area in getInvalidateRect and set the hit zones in isControlPoint.
     */
    private Bitmap                                           mHandlerBitmapLeft;
    private Bitmap                                           mHandlerBitmapRight;
    /**
     * Padding in view units around the end handle and the menu box; onSelectMove also passes it as
     * the hit tolerance to TextPage.getIndexAtPos.
     */
    private final static int                                 HANDLE_AREA  = 10;
    /**
     * Display-space rectangle around the selection bounding box, padded sideways by HANDLE_AREA;
     * recomputed on each long press that selects text and on each ACTION_UP/CANCEL while editing.
     */
    private RectF                                            mMenuBox;
    /**
     * Which handle the current drag holds: 0 for none, 1 for the start handle, 2 for the end
     * handle; set on ACTION_DOWN by isControlPoint and read on ACTION_MOVE and in onSelectMove.
     */
    private int                                              ctrlPoint    = 0;
    /**
     * Picks the branch of hotspotTapped: when true a tap must match a registered hotspot
     * rectangle, when false the tapped link's URI is reported directly.
     */
    private boolean                                          showHotspot;

    /**
     * Hotspot descriptors per page index; their rectangles are compared with annotation rectangles
     * in hotspotTapped and isHotspotRect to decide whether an annotation is a hotspot.
     */
    private HashMap<Integer, ArrayList<ExternalBitmap>> externalBitmapHashMap = new HashMap<Integer, ArrayList<ExternalBitmap>>();
    /**
     * Per page, the value of bookConfiguration.showHotspot recorded when that page's hotspots were
     * last cleared; a missing key reads as not refreshed.
     */
    private HashMap<Integer, Boolean> hotspotStatusHashMap = new HashMap<Integer,Boolean>();
    BookConfiguration bookConfiguration;

    /**
     * Needs a live PDFViewCtrl; the selector, the annotation menu and the handle bitmaps are all
     * created once here and kept for the handler's lifetime.
     */
    PDFHighlightHandler(Context context, PDFViewCtrl pdfViewCtrl, BookConfiguration bookConfiguration) {
        mPdfViewCtrl = pdfViewCtrl;
        mSelectInfo = new TextSelector(pdfViewCtrl);
        this.bookConfiguration = bookConfiguration;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // MULTIPLY blends the selection fill with the page pixels beneath it, so text under the
        // selection stays visible instead of being painted over.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        mTmpRect = new RectF();

        mHandlerBitmapLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.cursor);
        mHandlerBitmapRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.cursor);

        mAnnotationMenu = new AnnotMenuImpl(context, mPdfViewCtrl);

        mIsEdit = false;

        new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT).gravity = Gravity.TOP | Gravity.LEFT;
    }

    /**
     * Writes one saved highlight to the page as a Highlight annotation plus a matching Underline
     * annotation, then records it in both tracking maps.
     */
    private void addAnnotation(int pageIndex, PDFHighlight annotation) {
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) return;

        try {
            PDFPage pdfPage = mPdfViewCtrl.getDoc().getPage(pageIndex);
            // The annotation is created with an all-zero rectangle; its real extent comes from the
            // quad points set further down.
            Annot annot = pdfPage.addAnnot(Annot.e_Highlight, new com.zaltero.sdk.common.fxcrt.RectF(0, 0, 0, 0));
            Highlight highlight = (Highlight) PDFUtil.createAnnot(annot, Annot.e_Highlight);
            highlight.resetAppearanceStream();

            // When textRects is null this returns after the Highlight annotation has already been
            // added to the page, before any underline, quad points or map entry exist.
            if (annotation.textRects == null) return;
            QuadPointsArray pointsForHighlight = new QuadPointsArray();
            QuadPointsArray pointsForUnderline = new QuadPointsArray();

            // Passing null keeps the hyphens of the standard UUID text; the same ID goes on the
            // highlight and its underline so the pair can be linked.
            String uniqueID = randomUUID(null);
            // Each text rect yields two quads: the highlight spans top to bottom-0.5, and the
            // underline is a 2-unit band from bottom-2.5 to bottom-0.5; with bottom 120 the
            // highlight ends at 119.5 and the underline runs 117.5 to 119.5.
            for (int i = 0; i<annotation.textRects.size(); i++) {
                RectF rect = annotation.textRects.get(i);
                QuadPoints quadPoints = new QuadPoints();
                quadPoints.setFirst(PDFUtil.toFxPointF(rect.left, rect.top));
                quadPoints.setSecond(PDFUtil.toFxPointF(rect.right, rect.top));
                quadPoints.setThird(PDFUtil.toFxPointF(rect.left, rect.bottom-0.5f));
                quadPoints.setFourth(PDFUtil.toFxPointF(rect.right, rect.bottom-0.5f));
                pointsForHighlight.add(quadPoints);
                QuadPoints quadPointsForUnderline = new QuadPoints();
                quadPointsForUnderline.setFirst(PDFUtil.toFxPointF(rect.left, rect.bottom - 2.5f));
                quadPointsForUnderline.setSecond(PDFUtil.toFxPointF(rect.right, rect.bottom - 2.5f));
                quadPointsForUnderline.setThird(PDFUtil.toFxPointF(rect.left, rect.bottom - 0.5f));
                quadPointsForUnderline.setFourth(PDFUtil.toFxPointF(rect.right, rect.bottom - 0.5f));
                pointsForUnderline.add(quadPointsForUnderline);
            }
            // The underline takes the darker variant of the stored color through setUnderLine; the
            // highlight below takes the plain hex form of the same color.
            setUnderLine(pdfPage, uniqueID, pointsForUnderline, annotation.color);
            highlight.setUniqueID(uniqueID);
            highlight.setQuadPoints(pointsForHighlight);
            highlight.setContent(annotation.selectedText);
            // The stored color is turned into a hex string and parsed to an ARGB int; a string
            // parseColor rejects throws, and the catch below absorbs it after the underline has
            // already been added.
            highlight.setBorderColor(Color.parseColor(ColorHelper.toHex(annotation.color)));
            // A quarter opacity lets the text show through the highlight fill.
            highlight.setOpacity(0.25f);
            highlight.resetAppearanceStream();

            // The per-page list is created the first time a highlight is added for that page.
            if (zalteroAnnotations.get(pageIndex)!= null) {
                zalteroAnnotations.get(pageIndex).add(highlight);
            } else {
                ArrayList<Highlight> highlightArrayList = new ArrayList<Highlight>();
                highlightArrayList.add(highlight);
                zalteroAnnotations.put(pageIndex, highlightArrayList);
            }

            // Keyed by the UUID just set, so onSingleTapConfirmed can look the model up from the
            // tapped annotation.
            pdfAnnotations.put(highlight.getUniqueID(), annotation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each stored model Highlight into a PDFHighlight and hands the page's list to the
     * per-page overload; pages are visited in the map's key order.
     */
    void addHighlights(HashMap<Integer, List<com.melvivik.android.vegareader.model.Highlight>> map) {
        for (Integer pageIndex : map.keySet()) {
            List<com.melvivik.android.vegareader.model.Highlight> list = map.get(pageIndex);
            ArrayList<PDFHighlight> filteredList = new ArrayList<>();
            for (com.melvivik.android.vegareader.model.Highlight highlight : list) {
                PDFHighlight pdfHighlight = new PDFHighlight(highlight);
                filteredList.add(pdfHighlight);
            }
            addHighlights(pageIndex, filteredList);
        }
    }

    /**
     * Grows the rect in place so the handles drawn around a selection are repainted: a full handle
     * height above and below, half a handle width on each side, then 20 more all round; a 40x60
     * handle turns (100,200,300,250) into (60,120,340,330).
     */
    private void  getInvalidateRect(Rect rect) {
        rect.top -= mHandlerBitmapLeft.getHeight();
        rect.bottom += mHandlerBitmapRight.getHeight();
        rect.left -= mHandlerBitmapLeft.getWidth()/2;
        rect.right += mHandlerBitmapRight.getWidth()/2;
        rect.inset(-20, -20);
    }

    /**
     * Stores the raw screen coordinates of the event (getRawX/getRawY, not view-relative) for
     * positioning the content selector dialog; a null highlight is replaced by a fresh one, and
     * the same object is returned after mutation.
     */
    private com.melvivik.android.vegareader.model.Highlight getUpdatedHighlightPosition(com.melvivik.android.vegareader.model.Highlight highlight, MotionEvent event) {
        if(highlight ==  null) {
            highlight = new com.melvivik.android.vegareader.model.Highlight();
        }
        highlight.setPositionX((int) event.getRawX());
        highlight.setPositionY((int) event.getRawY());
        return highlight;
    }

    /**
     * With showHotspot on, the tapped annotation must match a registered hotspot rectangle on its
     * page; with it off, only the annotation's link URI is reported.
     */
    private void hotspotTapped(Annot annot) throws PDFException{
        if(showHotspot){
            ArrayList<ExternalBitmap> externalBitmapArrayList = externalBitmapHashMap.get(annot.getPage().getIndex());
            if(externalBitmapArrayList !=null && !externalBitmapArrayList.isEmpty()){
                for(ExternalBitmap externalBitmap :  externalBitmapArrayList){
                    com.zaltero.sdk.common.fxcrt.RectF rectF = externalBitmap.getRectF();
                    if (rectF == null) continue;
                    com.zaltero.sdk.common.fxcrt.RectF rectF1 = annot.getRect();

                    // Both rectangles are rounded to two decimals before comparing, so 100.004 and
                    // 100.001 both become 100.0 and match, while 100.006 becomes 100.01 and does
                    // not.
                    float left =   (float) (Math.round(rectF.getLeft() * 100.0) / 100.0);
                    float right =  (float) (Math.round(rectF.getRight() * 100.0) / 100.0);
                    float top =    (float) (Math.round(rectF.getTop() * 100.0) / 100.0);
                    float bottom = (float) (Math.round(rectF.getBottom() * 100.0) / 100.0);

                    float left1 =   (float) (Math.round(rectF1.getLeft() * 100.0) / 100.0);
                    float right1 =  (float) (Math.round(rectF1.getRight() * 100.0) / 100.0);
                    float top1 =    (float) (Math.round(rectF1.getTop() * 100.0) / 100.0);
                    float bottom1 = (float) (Math.round(rectF1.getBottom() * 100.0) / 100.0);

                    if(externalBitmap.getRectF() !=null && (left==left1) && (top ==top1) && (right == right1) && (bottom == bottom1)){
                        // Page-number hotspots go to the in-page listener and stop here; when that
                        // listener is null, control falls through to the generic hotspot dispatch
                        // below.
                        if(externalBitmap.getLinkTypeID() == HotspotType.PAGE_NUMBER_HOTSPOT.getValue()){
                            PageActionListener inPageActionListener = bookConfiguration.inPageActionListener;
                            if(inPageActionListener != null){
                                inPageActionListener.onURLTapped(externalBitmap.getHotspotLink(), false, "");
                                return;
                            }
                        }
                        HotspotElement hotspotElement = new HotspotElement();
                        hotspotElement.setHotspotType(externalBitmap.getLinkTypeID());
                        if(!TextUtils.isEmpty(externalBitmap.getHotspotLink())) {
                            // Links and audio URLs are rewritten from http to https before being
                            // handed on.
                            hotspotElement.setHotspotLinkValue(externalBitmap.getHotspotLink().replace("http://","https://"));
                        }
                        if(!TextUtils.isEmpty(externalBitmap.audioURL)) {
                            hotspotElement.setAudioURL(externalBitmap.audioURL.replace("http://","https://"));
                        }
                        hotspotElement.setGlossaryKey(externalBitmap.glossaryKey);
                        hotspotElement.setGlossaryValue(externalBitmap.glossaryValue);
                        // Without a hotspot link the glossary value is used, but a non-empty link
                        // annotation under the tap overrides it with its URI.
                        if (TextUtils.isEmpty(hotspotElement.getHotspotLinkValue())) {
                            hotspotElement.setHotspotLinkValue(externalBitmap.glossaryValue);
                            Link link = new Link(annot);
                            if (!link.isEmpty()) {
                                Action action = link.getAction();
                                URIAction a = new URIAction(action);
                                String s = a.getURI();
                                hotspotElement.setHotspotLinkValue(s.replace("http://","https://"));
                            }else{
                                hotspotElement.setHotspotLinkValue(externalBitmap.glossaryValue);
                            }
                        }
                        HotspotListener hotspotHandler = bookConfiguration.hotspotHandler;
                        if(hotspotHandler != null){
                            hotspotHandler.onHotspotTapped( hotspotElement);
                        }
                        // Only the first matching hotspot is dispatched; if no hotspot rectangle
                        // matches, the loop ends and nothing is reported.
                        return;
                    }
                }
            } else {
                return;
            }
        }else {
            // Hotspots disabled: the handler is notified even when the annotation has no link, in
            // which case the element carries no link value.
            HotspotElement hotspotElement = new HotspotElement();
            Link link = new Link(annot);
            if (!link.isEmpty()) {
                Action action = link.getAction();
                URIAction a = new URIAction(action);
                String s = a.getURI();
                hotspotElement.setHotspotLinkValue(s.replace("http://","https://"));
            }
            HotspotListener hotspotHandler = bookConfiguration.hotspotHandler;
            if(hotspotHandler != null){
                hotspotHandler.onHotspotTapped( hotspotElement);
            }
        }
    }

    /**
     * Repaints the area the selection occupies: the selector's bounding box goes from PDF space to
     * page view to display view, is combined with the previous area in mTmpRect, padded for the
     * handles, and invalidated.
     */
    private void invalidateTouch(int index, TextSelector selectInfo) {
        if (selectInfo == null) return;

        RectF viewRect = new RectF();
        mPdfViewCtrl.convertPdfRectToPageViewRect(mSelectInfo.getBbox(), viewRect, index);
        mPdfViewCtrl.convertPageViewRectToDisplayViewRect(viewRect, viewRect, index);
        RectF rectF = PDFUtil.calculateRect(viewRect, mTmpRect);

        Rect rect = new Rect();
        rectF.roundOut(rect);

        getInvalidateRect(rect);
        mPdfViewCtrl.invalidate(rect);

        // Saving the current rect here means the next call also repaints where the selection used
        // to be.
        mTmpRect.set(viewRect);
    }

    /**
     * Hit-tests a page-view point against the two handles and returns 1 for the start handle, 2
     * for the end handle and 0 otherwise, including when nothing is selected.
     */
    private int isControlPoint(int index, PointF point) {
        if (mSelectInfo != null && mSelectInfo.getRectFList().size() > 0) {
            RectF startRectF = new RectF(mSelectInfo.getRectFList().get(0)); //Start point
            RectF endRectF = new RectF(mSelectInfo.getRectFList().get(mSelectInfo.getRectFList().size() - 1)); // End point
            mPdfViewCtrl.convertPdfRectToPageViewRect(startRectF, startRectF, index);
            mPdfViewCtrl.convertPdfRectToPageViewRect(endRectF, endRectF, index);////PDFRect->PageRect

            // The start zone is one handle width to the left of the first rect and reaches a
            // handle height above its top and below its bottom.
            RectF startPointRect = new RectF(startRectF.left - mHandlerBitmapLeft.getWidth(), //lefttopX
                    startRectF.top - mHandlerBitmapLeft.getHeight(), //lefttopY
                    startRectF.left,                                         //rightBottomX
                    startRectF.bottom + mHandlerBitmapLeft.getHeight()); //rightbottomY

            // The end zone sits right of and below the last rect and is grown by HANDLE_AREA; with
            // right 200, bottom 300 and a 40x60 handle it becomes (190,290,250,370).
            RectF endPointRect = new RectF(endRectF.right, //lefttopX
                    endRectF.bottom, //lefttopY
                    endRectF.right + mHandlerBitmapLeft.getWidth(), //rightBottomX
                    endRectF.bottom + mHandlerBitmapRight.getHeight());
            endPointRect.inset(-HANDLE_AREA, -HANDLE_AREA);

            // The start handle is tested first, so where the two zones overlap the start handle
            // wins.
            if (startPointRect.contains(point.x, point.y)) {      // Start point
                return 1;
            }
            if (endPointRect.contains(point.x, point.y)) {  //End point
                return 2;
            }
        }

        return 0;
    }

    /**
     * Unlike hotspotTapped this compares the coordinates exactly, without rounding; a PDFException
     * while reading the annotation's rect counts as no match.
     */
    private Boolean isHotspotRect(final ArrayList<ExternalBitmap> externalBitmapArrayList, Annot annot){
        try {
            if(externalBitmapArrayList ==null || externalBitmapArrayList.isEmpty()){
                return false;
            }

            for (ExternalBitmap externalBitmap : externalBitmapArrayList){
                if((externalBitmap.getRectF() !=null) &&
                        (externalBitmap.getRectF().getLeft()==annot.getRect().getLeft())&&
                        (externalBitmap.getRectF().getTop() == annot.getRect().getTop())&&
                        (externalBitmap.getRectF().getRight() == annot.getRect().getRight())&&
                        (externalBitmap.getRectF().getBottom() == annot.getRect().getBottom())){
                    return true;
                }
            }
        } catch (final PDFException e){
            return false;
        }
        return false;
    }

    /**
     * Moves one end of the selection to the character under the dragged point, using ctrlPoint to
     * decide which end.
     */
    private void onSelectMove(int index, PointF point, TextSelector selectInfo) {
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) return;

        // Drags on a page other than the one holding the selection are ignored.
        if (selectInfo == null || mCurrentIndex != index) return;
        PDFPage page = null;
        try {
            page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
            if (page == null)
                return;
            TextPage textPage = new TextPage(page, 0);

            //Convert from page view point to PDF point
            mPdfViewCtrl.convertPageViewPtToPdfPt(point, point, mCurrentIndex);

            // The point was converted in place above, so the caller's PointF now holds PDF
            // coordinates; a negative result means no character lies within HANDLE_AREA of it.
            int index1 = textPage.getIndexAtPos(point.x, point.y, HANDLE_AREA);

            if (index1 < 0) {
                return;
            }

            // Ends may meet but not cross: with start 10 and end 20, dragging the start handle to
            // character 25 is ignored, while character 15 makes it the new start.
            if (ctrlPoint == 1) { // When you touch the start point and move, it looks for a start letter.
                if (index1 <= selectInfo.getEnd())
                    selectInfo.setStart(index1);
            } else if (ctrlPoint == 2) { // When you touch the end point and move, it looks for the end letter.
                if (index1 >= selectInfo.getStart())
                    selectInfo.setEnd(index1);
            }
        } catch (PDFException e) {
            // Only out-of-memory errors trigger recovery; other PDF errors leave the selection
            // unchanged.
            if (e.getLastError() == Constants.e_ErrOutOfMemory)
                mPdfViewCtrl.recoverForOOM();
        }
    }

    /**
     * Returns a random UUID string; a non-null replacement substitutes every hyphen, so "_" gives
     * underscores in place of the four hyphens.
     */
    private static String randomUUID(final String replacement) {
        final UUID currentUUID = UUID.randomUUID();
        final String stringValue = currentUUID.toString();

        if (replacement == null) {
            return stringValue;
        }

        return stringValue.replace("-", replacement);
    }

    /**
     * Rounds outward to whole pixels and then grows every side by scale; with scale 0,
     * (10.2,5.7,20.1,9.3) becomes (10,5,21,10).
     */
    private Rect rectRoundOut(RectF rect, int scale) {
        Rect reRect = new Rect();
        rect.roundOut(reRect);
        reRect.inset(-scale, -scale);
        return reRect;
    }

    /**
     * Asks the view to redraw every visible page over a rectangle of the view size scaled by the
     * zoom, so a 1080x1920 view at zoom 2 refreshes (0,0,2160,3840).
     */
    private void refreshPage() {
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) return;

        int[] visible = mPdfViewCtrl.getVisiblePages();
        for (int index : visible) {
            try {
                PDFPage page = mPdfViewCtrl.getDoc().getPage(index);
                if (page != null) {
                    mPdfViewCtrl.refresh(index, new Rect(0, 0, (int) (mPdfViewCtrl.getWidth()*mPdfViewCtrl.getZoom()), (int) (mPdfViewCtrl.getHeight()*mPdfViewCtrl.getZoom())));
                }
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the underline half of a highlight pair: full opacity, the darker variant of the color,
     * and the same UUID as its highlight.
     */
    private void setUnderLine(PDFPage page, String uniqueID, QuadPointsArray quadPoints, String color) {
        try {
            Annot annot = page.addAnnot(Annot.e_Underline, new com.zaltero.sdk.common.fxcrt.RectF(0, 0, 0 ,0));
            Underline underline = new Underline(annot);
            underline.setUniqueID(uniqueID);
            underline.setBorderColor(Color.parseColor(ColorHelper.toDarkHex(color))); //border color is meant to be added here
            underline.setOpacity(1);
            underline.setQuadPoints(quadPoints);
            underline.resetAppearanceStream();
        } catch (PDFException e) {
            e.getStackTrace();
        }
    }

    /**
     * Search underlines carry no UUID and are not recorded in either tracking map;
     * clearAnnotations still removes them because it removes by annotation type.
     */
    private void setUnderLineForSearch(PDFPage page, QuadPointsArray quadPoints) {
        try {
            Annot annot = page.addAnnot(Annot.e_Underline, new com.zaltero.sdk.common.fxcrt.RectF(0, 0, 0 ,0));
            Underline underline = new Underline(annot);
            underline.setBorderColor(Color.parseColor("#000000")); //border color is meant to be added here
            underline.setOpacity(1);
            underline.setQuadPoints(quadPoints);
            underline.resetAppearanceStream();
        } catch (PDFException e) {
            e.getStackTrace();
        }
    }

    /**
     * Adds each highlight in list order; nothing checks for an existing UUID or matching rects, so
     * the same list passed twice puts two sets of annotations on the page.
     */
    void addHighlights(int index, ArrayList<PDFHighlight> annotations) {
        for (PDFHighlight annotation : annotations) {
            addAnnotation(index, annotation);
        }
    }

    /**
     * Removes every Highlight and Underline annotation on the page, whatever created it, and
     * returns whether any were removed; it also returns false when there is no document or the
     * page lookup fails.
     */
    boolean clearAnnotations(int index, boolean refresh) {
        boolean changed = false;
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) return changed;

        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(index);

            //Loop through existing annotations
            for (int i=page.getAnnotCount() - 1; i >= 0; i--) {
                Annot annot = page.getAnnot(i);

                //Remove valid highlight and underline annotations
                if (annot != null && !annot.isEmpty() && (annot.getType() == Annot.e_Highlight || annot.getType() == Annot.e_Underline)) {
                    changed = true;
                    page.removeAnnot(annot);
                    changed = true;
                }
            }
            //Refresh page
            if (refresh && changed) {
                refreshPage();
            }
            // Only this page's list of Highlight objects is emptied, while the UUID-to-model map
            // below is emptied for all pages.
            if (zalteroAnnotations.get(index) != null) {
                zalteroAnnotations.get(index).clear();
            }
            pdfAnnotations.clear();

        } catch (PDFException e) {
            e.printStackTrace();
        }
        return changed;
    }

    /**
     * Removes the annotations of type 13 on a page whose rectangles exactly match a registered
     * hotspot, then records the current hotspot setting for that page.
     */
    void clearHotspotAnnotations(int index){
        try {
            if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) return;
            PDFPage page = mPdfViewCtrl.getDoc().getPage(index);
            ArrayList<ExternalBitmap> externalBitmapArrayList = externalBitmapHashMap.get(index);
            // With no hotspots registered for the page nothing is removed and the page's refresh
            // status is not recorded.
            if (externalBitmapArrayList == null) return;
            //Loop through existing annotations
            if (page != null) {
                boolean changed = false;
                for (int i = page.getAnnotCount() - 1; i >= 0; i--) {
                    Annot annot = page.getAnnot(i);
                    if (annot != null && !annot.isEmpty() && annot.getType() == 13) {
                        if(isHotspotRect(externalBitmapArrayList, annot)) {//If annotation is hotspot, remove the annotation
                            page.removeAnnot(annot);
                        }
                    }
                    // changed is set for every annotation visited, so the refresh below runs
                    // whenever the page has any annotation, removed or not.
                    changed = true;
                }
                if (changed)
                    mPdfViewCtrl.refresh(index, new Rect(0, 0, mPdfViewCtrl.getWidth(), mPdfViewCtrl.getHeight()));

                updateHotspotPageRefreshed(index);
            }

        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a model of the current selection with a null color and writes nothing to the page;
     * the rect list is copied so later selection changes do not alter it.
     */
    protected PDFHighlight createFlashcard(){ //Create a Flashcard

        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) return null;
        PDFHighlight annotation = null;
        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
            ArrayList<RectF> textRects = new ArrayList<>(mSelectInfo.getRectFList());
            annotation = new PDFHighlight(mCurrentIndex, getSelector(page).getContents(), textRects, null);
        } catch(PDFException e) {
            e.printStackTrace();
        }
        return annotation;
    }

    /**
     * Writes the current selection to page mCurrentIndex as a Highlight plus Underline pair,
     * tracks it, and returns its model; color must be a string Color.parseColor accepts, such as
     * #RRGGBB or #AARRGGBB.
     */
    protected PDFHighlight createHighlight(String color) { // creating and adding a highlight annotation to the page
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) return null;

        PDFHighlight annotation = null;

        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
            QuadPointsArray quadPointsArray = new QuadPointsArray();
            QuadPointsArray quadPointsArrayForUnderline = new QuadPointsArray();
            String uniqueID = randomUUID(null);
            // The highlight annotation is added before the selection is read, so with an empty
            // selection it ends up with no quad points.
            Annot annot = page.addAnnot(Annot.e_Highlight, new com.zaltero.sdk.common.fxcrt.RectF(0, 0, 0 ,0));
            Highlight highlight = (Highlight) PDFUtil.createAnnot(annot, Annot.e_Highlight);

            if (mSelectInfo.getRectFList() != null) {
                for (int i = 0; i<mSelectInfo.getRectFList().size(); i++) {
                    RectF rect = mSelectInfo.getRectFList().get(i);
                    QuadPoints quadPoints = new QuadPoints();
                    quadPoints.setFirst(PDFUtil.toFxPointF(rect.left, rect.top));
                    quadPoints.setSecond(PDFUtil.toFxPointF(rect.right, rect.top));
                    quadPoints.setThird(PDFUtil.toFxPointF(rect.left, rect.bottom-0.5f));
                    quadPoints.setFourth(PDFUtil.toFxPointF(rect.right, rect.bottom-0.5f));
                    quadPointsArray.add(quadPoints);
                    QuadPoints quadPointsForUnderline = new QuadPoints();
                    quadPointsForUnderline.setFirst(PDFUtil.toFxPointF(rect.left, rect.bottom - 2.5f));
                    quadPointsForUnderline.setSecond(PDFUtil.toFxPointF(rect.right, rect.bottom - 2.5f));
                    quadPointsForUnderline.setThird(PDFUtil.toFxPointF(rect.left, rect.bottom - 0.5f));
                    quadPointsForUnderline.setFourth(PDFUtil.toFxPointF(rect.right, rect.bottom - 0.5f));
                    quadPointsArrayForUnderline.add(quadPointsForUnderline);
                }
            }
            // The normalized hex form is what the model stores and what the underline's darker
            // color is derived from; the highlight itself takes the color exactly as passed.
            String hexColour = ColorHelper.normalizeColor(color);
            setUnderLine(page, uniqueID, quadPointsArrayForUnderline, hexColour);

            highlight.setUniqueID(uniqueID);
            highlight.setQuadPoints(quadPointsArray);
            highlight.setContent(getSelector(page).getContents());
            highlight.setBorderColor(Color.parseColor(color)); //border color is meant to be added here
            highlight.setOpacity(0.25f);
            highlight.resetAppearanceStream();
            ArrayList<RectF> textRects = new ArrayList<>(mSelectInfo.getRectFList());
            annotation = new PDFHighlight(mCurrentIndex, getSelector(page).getContents(), textRects, hexColour);
            // Only the highlight's own rectangle is redrawn, and only when its page is on screen.
            if(mPdfViewCtrl.isPageVisible(mCurrentIndex)) {
                RectF rect = PDFUtil.toRectF(highlight.getRect());
                RectF rectf = new RectF();

                mPdfViewCtrl.convertPdfRectToPageViewRect(rect, rectf, mCurrentIndex);//PDFRect->PageRect
                Rect rectInval = rectRoundOut(rectf, 0);

                mPdfViewCtrl.convertPageViewRectToDisplayViewRect(rectf, rect, mCurrentIndex);//PageRect->DeviceRect

                mPdfViewCtrl.refresh(mCurrentIndex, rectInval);
            }

            // Same lazy per-page list as in addAnnotation, so highlights made here and those
            // loaded from storage are tracked together.
            if (zalteroAnnotations.get(mCurrentIndex) != null) {//Track the newly added annotation
                zalteroAnnotations.get(mCurrentIndex).add(highlight);
            } else {
                ArrayList<Highlight> highlightArrayList = new ArrayList<>();
                highlightArrayList.add(highlight);
                zalteroAnnotations.put(mCurrentIndex, highlightArrayList);
            }
            pdfAnnotations.put(highlight.getUniqueID(), annotation);
        } catch(PDFException e) {
            e.printStackTrace();
        }
        return annotation;
    }

    /**
     * Returns a model of the current selection with a null color; no annotation is written to the
     * page and neither tracking map is touched.
     */
    protected PDFHighlight createHighlightForSelection() { // creating a highlight from the current selection
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) return null;

        PDFHighlight annotation = null;

        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
            QuadPointsArray quadPointsArray = new QuadPointsArray();
            QuadPointsArray quadPointsArrayForUnderline = new QuadPointsArray();
            if (mSelectInfo.getRectFList() != null) {
                for (int i = 0; i<mSelectInfo.getRectFList().size(); i++) {
                    RectF rect = mSelectInfo.getRectFList().get(i);
                    QuadPoints quadPoints = new QuadPoints();
                    quadPoints.setFirst(PDFUtil.toFxPointF(rect.left, rect.top));
                    quadPoints.setSecond(PDFUtil.toFxPointF(rect.right, rect.top));
                    quadPoints.setThird(PDFUtil.toFxPointF(rect.left, rect.bottom-0.5f));
                    quadPoints.setFourth(PDFUtil.toFxPointF(rect.right, rect.bottom-0.5f));
                    quadPointsArray.add(quadPoints);
                    QuadPoints quadPointsForUnderline = new QuadPoints();
                    quadPointsForUnderline.setFirst(PDFUtil.toFxPointF(rect.left, rect.bottom - 2.5f));
                    quadPointsForUnderline.setSecond(PDFUtil.toFxPointF(rect.right, rect.bottom - 2.5f));
                    quadPointsForUnderline.setThird(PDFUtil.toFxPointF(rect.left, rect.bottom - 0.5f));
                    quadPointsForUnderline.setFourth(PDFUtil.toFxPointF(rect.right, rect.bottom - 0.5f));
                    quadPointsArrayForUnderline.add(quadPointsForUnderline);
                }
            }
            ArrayList<RectF> textRects = new ArrayList<>(mSelectInfo.getRectFList());
            annotation = new PDFHighlight(mCurrentIndex, getSelector(page).getContents(), textRects, null);

        } catch(Exception e) {
            e.printStackTrace();
        }
        return annotation;
    }

    /**
     * Clears the selection without invalidating the view, so the old selection stays on screen
     * until the next repaint.
     */
    void deselectSelection() {
        if(mSelectInfo != null) {
            mSelectInfo.clear();
        }
    }

    /**
     * Clears the selection, repaints its old area and closes the menu regardless of mIsEdit;
     * dismissMenu does the same only while editing.
     */
    public void dismissAnnotMenu() {

        // The bounding box is copied before clear() so the area of the old selection can still be
        // repainted afterwards.
        RectF rect = new RectF(mSelectInfo.getBbox());
        mSelectInfo.clear();
        int index  = mCurrentIndex;
        if (mPdfViewCtrl.isPageVisible(index)) {//If annotation page is visible, invalidate and refresh annotation rectangle
            mPdfViewCtrl.convertPdfRectToPageViewRect(rect, rect, index);//PDFRect->PageRect

            // The invalidated rect is taken in page-view space and widened for the handles by
            // getInvalidateRect.
            RectF rectF = PDFUtil.calculateRect(rect, mTmpRect);
            Rect rectInval = new Rect();
            rectF.roundOut(rectInval);
            getInvalidateRect(rectInval);
            mPdfViewCtrl.convertPageViewRectToDisplayViewRect(rect, rect, index);//PageRect->DeviceRect
            mPdfViewCtrl.invalidate(rectInval);
        }
        mIsEdit = false;
        mCurAnnotation = null;
        mAnnotationMenu.dismiss();
    }

    /**
     * A no-op unless a selection or tapped highlight is active, which lets touch handling call it
     * freely on every down or move.
     */
    void dismissMenu() {
        if (mIsEdit) {
            RectF rect = new RectF(mSelectInfo.getBbox());
            mSelectInfo.clear();
            int index  = mCurrentIndex;
            if (mPdfViewCtrl.isPageVisible(index)) {//If annotation page is visible, invalidate and refresh annotation rectangle
                mPdfViewCtrl.convertPdfRectToPageViewRect(rect, rect, index);//PDFRect->PageRect

                RectF rectF = PDFUtil.calculateRect(rect, mTmpRect);
                Rect rectInval = new Rect();
                rectF.roundOut(rectInval);
                getInvalidateRect(rectInval);
                mPdfViewCtrl.convertPageViewRectToDisplayViewRect(rect, rect, index);//PageRect->DeviceRect
                mPdfViewCtrl.invalidate(rectInval);
            }
            mIsEdit = false;
            mCurAnnotation = null;
            mAnnotationMenu.dismiss();
        }
    }

    public void dismissHighlightPopup() {
        dismissMenu();
    }

    /**
     * Text of the current selection on page mCurrentIndex, read through the selector wrapper; a
     * PDFException yields an empty string.
     */
    protected String getSelectedText() {
        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
            return getSelector(page).getContents();
        } catch(PDFException e) {
            e.getStackTrace();
        }
        return "";
    }

    /**
     * Returns the list registered by updateExternalBitmaps, or null when the page has none.
     */
    ArrayList<ExternalBitmap> getPageHotspot(int pageIndex){
        return externalBitmapHashMap.get(pageIndex);
    }

    /**
     * True only when a true value was recorded for the page; a missing entry or a false value both
     * give false.
     */
    boolean isHotspotPageRefreshed(int pageIndex){
        if(hotspotStatusHashMap.get(pageIndex) == null || (hotspotStatusHashMap.get(pageIndex) == false)) {
            return false;
        }else return true;

    }

    /**
     * True when the page has a registered, non-empty hotspot list.
     */
    boolean isHotspotUpdated(int pageIndex){
        if(externalBitmapHashMap.get(pageIndex) == null ||  externalBitmapHashMap.get(pageIndex).isEmpty()) {
            return false;
        }else return true;

    }

    /**
     * Marks every match of query on the visible pages with a black underline and a translucent
     * highlight; these marks get no UUID and are not tracked, and each call adds a new set.
     */
    void highlightSearchKeyword(String query) {
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) return;

        int[] visible = mPdfViewCtrl.getVisiblePages();
        for (int index : visible) {
            try {
                PDFPage page = mPdfViewCtrl.getDoc().getPage(index);
                TextPage textPage = new TextPage(page, 0);
                TextSearch primarySearch = new TextSearch(textPage);

               // A page with an empty search object is skipped, and the remaining pages are
               // still searched.
               if(primarySearch.isEmpty()) continue;
                // Each findNext call advances to the next match; the loop ends when the search
                // finds no more.
                primarySearch.setPattern(query);

                    while(primarySearch.findNext()) {
                        RectFArray pdfRectF = primarySearch.getMatchRects();
                        // A match that wraps across lines returns several rects, and each becomes
                        // its own quad in the same annotation.
                        int count = pdfRectF.getSize();

                        QuadPointsArray quadPointsArray = new QuadPointsArray();
                        for(int i = 0; i < count; ++i) {
                            com.zaltero.sdk.common.fxcrt.RectF rf = pdfRectF.getAt(i);
                            QuadPoints quadPoints = new QuadPoints();
                            com.zaltero.sdk.common.fxcrt.PointF pointF = new com.zaltero.sdk.common.fxcrt.PointF();
                            pointF.set(rf.getLeft(), rf.getTop());
                            quadPoints.setFirst(pointF);
                            pointF.set(rf.getRight(), rf.getTop());
                            quadPoints.setSecond(pointF);
                            pointF.set(rf.getLeft(), rf.getBottom());
                            quadPoints.setThird(pointF);
                            pointF.set(rf.getRight(), rf.getBottom());
                            quadPoints.setFourth(pointF);
                            quadPointsArray.add(quadPoints);
                        }
                        // The underline is added before the highlight, both from the same quads.
                        setUnderLineForSearch(mPdfViewCtrl.getDoc().getPage(index), quadPointsArray);
                        com.zaltero.sdk.common.fxcrt.RectF rectForTextMarkup = new com.zaltero.sdk.common.fxcrt.RectF(0, 0, 0 ,0);
                        Annot annot = mPdfViewCtrl.getDoc().getPage(index).addAnnot(Annot.e_Highlight, rectForTextMarkup);
                        TextMarkup createdAnnot = new TextMarkup(annot);
                        createdAnnot.setQuadPoints(quadPointsArray);
                        createdAnnot.setBorderColor(Color.parseColor("#070F1F"));
                        createdAnnot.setOpacity(0.4f);
                        createdAnnot.resetAppearanceStream();


                        RectF rect = PDFUtil.toRectF(createdAnnot.getRect());
                        // First the match area is refreshed, then the whole view rectangle, for
                        // every match found.
                        Rect clip = AppDmUtil.rectFToRect(rect);

                        mPdfViewCtrl.refresh(index, clip);

                        Rect rect2 = new Rect();
                        rect2.set(0, 0, mPdfViewCtrl.getWidth(), mPdfViewCtrl.getHeight());
                        mPdfViewCtrl.refresh(index, rect2);

                    }

                } catch (Exception e) {
                // A failure on one page is logged and the loop moves on to the next visible page.
                e.printStackTrace();
            }


        }
    }

    /**
     * Paints the selection fill, the two handle bitmaps and the edge lines, only for the page that
     * holds the selection.
     */
    public void onDraw(int index, Canvas canvas) {
        if (mCurrentIndex != index) {
            return;
        }

        if (mSelectInfo != null) {
            // The fill color is blended with MULTIPLY, as set in the constructor.
            mPaint.setColor(0xffACDAED);

            Rect clipBounds = canvas.getClipBounds();

            RectF rect = null;
            Rect drawRect = null;
            for (RectF rectF : mSelectInfo.getRectFList()) {
                rect = new RectF(rectF);
                mPdfViewCtrl.convertPdfRectToPageViewRect(rectF, rect, mCurrentIndex);
                drawRect = new Rect();
                rect.round(drawRect);
                // intersect trims drawRect to the clipped part in place; rects entirely outside
                // the clip are skipped.
                if (!drawRect.intersect(clipBounds)) {
                    continue;
                }
                canvas.save();
                canvas.drawRect(drawRect, mPaint);
                canvas.restore();
            }


            if (mSelectInfo.getRectFList().size() > 0) {
                RectF startRectF = new RectF(mSelectInfo.getRectFList().get(0));
                RectF endRectF = new RectF(mSelectInfo.getRectFList().get(mSelectInfo.getRectFList().size() - 1));
                mPdfViewCtrl.convertPdfRectToPageViewRect(startRectF, startRectF, mCurrentIndex);
                mPdfViewCtrl.convertPdfRectToPageViewRect(endRectF, endRectF, mCurrentIndex);//PDFRect->PageRect

                // Each handle is centered horizontally on the selection edge and hangs below the
                // text line.
                canvas.drawBitmap(mHandlerBitmapLeft, startRectF.left - mHandlerBitmapLeft.getWidth() / 2, startRectF.bottom, null);
                canvas.drawBitmap(mHandlerBitmapRight, endRectF.right - mHandlerBitmapRight.getWidth() / 2, endRectF.bottom, null);

                //Draws the blue lines on the first and last text
                mPaint.setARGB(0xFF, 0x4C, 0x79, 0xA4);
                // The lines run one unit past the top and bottom of the first and last rects.
                canvas.drawLine(startRectF.left, startRectF.top - 1, startRectF.left, startRectF.bottom + 1, mPaint);
                canvas.drawLine(endRectF.right, endRectF.top - 1, endRectF.right, endRectF.bottom + 1, mPaint);
            }
        }
    }

    /**
     * Selects the word under a long press and opens the content selector dialog; if a selection is
     * already active, this press only cancels it, and another long press is needed to select.
     */
    void onLongPress(int index, MotionEvent e) {
        if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) return;
        PointF point = PDFUtil.getPageViewPoint(mPdfViewCtrl, index, e);
        try {
            if (mIsEdit) {//If Edit menu is visible, dismiss menu and clear the text selection
                RectF rect = new RectF(mSelectInfo.getBbox());
                mSelectInfo.clear();
                mCurrentIndex = index;
                mPdfViewCtrl.convertPdfRectToPageViewRect(mSelectInfo.getBbox(), rect, mCurrentIndex);
                mPdfViewCtrl.convertPageViewRectToDisplayViewRect(rect, rect, mCurrentIndex);
                RectF rectF = PDFUtil.calculateRect(rect, mTmpRect);
                Rect rectInval = new Rect();
                rectF.roundOut(rectInval);
                getInvalidateRect(rectInval);
                mPdfViewCtrl.invalidate(rectInval);

                mIsEdit = false;
                mAnnotationMenu.dismiss();
                return;
            }

            if (mAnnotationMenu.isShowing()) {
                mCurAnnotation = null;
                mAnnotationMenu.dismiss();
            }

            mCurrentIndex = index;

            PointF point2 = new PointF();
            mPdfViewCtrl.convertPageViewPtToPdfPt(point, point2, mCurrentIndex);

            PDFPage page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
            if (page == null || page.isEmpty()) return;

            TextPage textpage = new TextPage(page, TextPage.e_ParseTextNormal);
            // 10 is the tolerance passed to getIndexAtPos; -1 means no character is near the
            // press.
            int charIndex = textpage.getIndexAtPos(point2.x, point2.y, 10);
            if (charIndex ==- 1) return;
            String letter = textpage.getChars(charIndex, 1);
            if (letter.length() == 0)
                return;
            if (charIndex >= 0) {
                // Only ASCII letters use findEnWord; any other character, digits and punctuation
                // included, goes to findChWord.
                if (letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' || letter.charAt(0) >= 'a' && letter.charAt(0) <= 'z') {//English letter
                    PDFUtil.findEnWord(mCurrentIndex, mSelectInfo, charIndex, mPdfViewCtrl.getDoc().getPage(mCurrentIndex), mPdfViewCtrl);
                } else {//Chinese letter
                    PDFUtil.findChWord(mCurrentIndex, mSelectInfo, charIndex, mPdfViewCtrl.getDoc().getPage(mCurrentIndex), mPdfViewCtrl);
                }

                // Recomputes the selection rects from the start and end the word search set; with
                // no rects the press leaves editing off.
                mSelectInfo.computeSelected(page, mSelectInfo.getStart(), mSelectInfo.getEnd());
                invalidateTouch(mCurrentIndex, mSelectInfo);

                mIsEdit = true;
            } else {
                mIsEdit = false;
            }
            if (mSelectInfo.getRectFList().size() == 0) {
                mIsEdit = false;
            }
            if (mIsEdit) {     //The content selector dialog appears
                // The menu box is padded sideways by HANDLE_AREA only, with no vertical padding.
                mMenuBox = new RectF(mSelectInfo.getBbox());// PDFRect
                mPdfViewCtrl.convertPdfRectToPageViewRect(mMenuBox, mMenuBox, mCurrentIndex);// PageRect
                mMenuBox.inset(-HANDLE_AREA, -0);
                mPdfViewCtrl.convertPageViewRectToDisplayViewRect(mMenuBox, mMenuBox, mCurrentIndex);
                com.melvivik.android.vegareader.model.Highlight highlight = null;
                highlight = getUpdatedHighlightPosition(highlight, e);
                highlight.setHighlightText(getSelectedText());
                // Assumes bookConfiguration.highlightHandler is set; the dialog is placed using
                // the raw screen position of the press.
                bookConfiguration.highlightHandler.showContentSelectorDialog(highlight, getSelectedText(), false);
            }
        } catch (PDFException ee) {

            if (ee.getLastError() == Constants.e_ErrOutOfMemory)
                mPdfViewCtrl.recoverForOOM();
        }
    }

    /**
     * Resolves the annotation under a tap and acts on it by type, then reopens a tracked highlight
     * if one was tapped; a tap over no annotation closes the menu and reports a page click. Always
     * returns false.
     */
    boolean onSingleTapConfirmed(int index, MotionEvent e) {//Called when there is a single tap without touching the second tap
        try {
            if (mPdfViewCtrl == null) return false;

            Annot curAnnot = getCurrentAnnotation();
            PointF point = PDFUtil.getPageViewPoint(mPdfViewCtrl, index, e);
            PDFPage page = mPdfViewCtrl.getDoc().getPage(index);

            if (page != null && !page.isEmpty()) {
                // The hit test uses the device point, a fixed tolerance and the page's display
                // matrix; when the page is null or empty, the annotation from the previous tap is
                // kept.
                curAnnot = PDFUtil.createAnnot(page.getAnnotAtDevicePoint(PDFUtil.toFxPointF(point), PDFUtil.ANNOT_SELECT_TOLERANCE, PDFUtil.toMatrix2D(mPdfViewCtrl.getDisplayMatrix(index))));
                mCurAnnotation = curAnnot;
            }

            if (curAnnot != null) {
                int currentAnnotationType = curAnnot.getType();
                // Annotations of type 13 go straight to hotspot handling; links are split by their
                // action type below.
                if (currentAnnotationType == 13) {
                    hotspotTapped(curAnnot); // When hotspot is tapped.
                } else if (currentAnnotationType == Annot.e_Link) { // Check if the tapped annotation is in-page link type
                    Link link = new Link(curAnnot);
                    Action action = link.getAction();
                    if (action != null && page != null) {
                        int actionType = action.getType();
                        // Action type 1 is handled as a go-to action: the destination's page label
                        // is sent to the in-page listener, falling back to the page index as text
                        // when the label is empty.
                        if (actionType == 1) {
                            GotoAction gotoAction = new GotoAction(action);

                            Destination destination = gotoAction.getDestination();
                            PDFDoc pdfDoc = page.getDocument();
                            if(pdfDoc != null && bookConfiguration.inPageActionListener != null){
                                int pageIndex = destination.getPageIndex(pdfDoc);
                                String pageNumber = new PageLabels(pdfDoc).getPageLabelTitle(pageIndex);
                                if(TextUtils.isEmpty(pageNumber)) pageNumber = String.valueOf(pageIndex);
                                bookConfiguration.inPageActionListener.onURLTapped(pageNumber, false, "");
                            }
                        } else if (actionType == Action.e_TypeURI) {
                            hotspotTapped(curAnnot);
                        }
                    }
                }

                int annotIndex = curAnnot.getPage().getIndex();
                RectF rect = PDFUtil.toRectF(curAnnot.getRect());//PDFRect

                // Everything below runs for any annotation found, hotspot and link included, but
                // only when its page is on screen.
                if (mPdfViewCtrl.isPageVisible(annotIndex)) {//If annotation page is visible, refresh annotation rectangle
                    RectF pageRect = new RectF();
                    mPdfViewCtrl.convertPdfRectToPageViewRect(rect, pageRect, annotIndex);//PDFRect->PageRect
                    Rect rectInval = rectRoundOut(pageRect, 0);
                    mPdfViewCtrl.convertPageViewRectToDisplayViewRect(pageRect, rect, annotIndex);//PageRect->DeviceRect

                    if (mAnnotationMenu.isShowing()) {
                        mAnnotationMenu.dismiss();
                    }

                    mPdfViewCtrl.refresh(annotIndex, rectInval);
                    if(bookConfiguration.highlightHandler != null) {
                        PDFHighlight annotation = pdfAnnotations.get(curAnnot.getUniqueID());
                        // Only highlights tracked in pdfAnnotations and not marked shared reopen
                        // for editing; others are just repainted.
                        if(annotation != null && !annotation.shared) {
                            mIsEdit = true;
                            mCurAnnotation = curAnnot;
                            bookConfiguration.highlightHandler.onHighlightTapped(annotation.toHighlight(), true);
                            bookConfiguration.highlightHandler.showContentSelectorDialog(getUpdatedHighlightPosition(annotation.toHighlight(), e), annotation.selectedText!=null? annotation.selectedText: "", false);
                        }
                    }
                }
            } else {

                // No annotation under the tap: close the menu and report a page click with no
                // payload.
                mAnnotationMenu.dismiss();
                bookConfiguration.readerViewListener.onPageClicked(null);

            }
        } catch (PDFException ee) {
            ee.printStackTrace();
        }
        return false;
    }

    /**
     * Routes raw touches for handle dragging and returns true only while a handle is being held;
     * the point is first converted from display view to page view.
     */
    public boolean onTouchEvent(int index, MotionEvent e) {
        PointF point = new PointF(e.getX(), e.getY());
        PointF point2 = new PointF();
        mPdfViewCtrl.convertDisplayViewPtToPageViewPt(point, point2, index);
        PDFPage page = null;

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit test uses the selection's page, so handles are found only where
                // mCurrentIndex's geometry places them.
                ctrlPoint = isControlPoint(mCurrentIndex, point2);//Returns 0, 1 or 2
                if (ctrlPoint != 0) {
                    return true;
                }
                // A down event away from the handles ends editing, so the next move cannot resize
                // a dismissed selection.
                dismissMenu();
                return false;
            case MotionEvent.ACTION_UP://Shows the content selector dialog while text is selected
            case MotionEvent.ACTION_CANCEL:
                if (mIsEdit) {
                    mMenuBox = new RectF();
                    mPdfViewCtrl.convertPdfRectToPageViewRect(mSelectInfo.getBbox(), mMenuBox, mCurrentIndex);
                    mMenuBox.inset(-HANDLE_AREA, -HANDLE_AREA);
                    mPdfViewCtrl.convertPageViewRectToDisplayViewRect(mMenuBox, mMenuBox, mCurrentIndex);
                    // Reopens the dialog at the release position, which covers both a handle drag
                    // and a plain release while editing.
                    bookConfiguration.highlightHandler.showContentSelectorDialog(getUpdatedHighlightPosition(null, e), getSelectedText(), false);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                mAnnotationMenu.dismiss(); //dismisses the annotation menu
                if (mPdfViewCtrl == null || mPdfViewCtrl.getDoc() == null) {
                    return false;
                }

                // Each move updates one end through onSelectMove, recomputes the rects from the
                // new start and end, and repaints the changed area.
                if (ctrlPoint != 0) { // if ctrlPoint is 1 or 2
                    onSelectMove(index, point2, mSelectInfo);
                    try {
                        page = mPdfViewCtrl.getDoc().getPage(mCurrentIndex);
                    } catch(PDFException ex) {
                        ex.printStackTrace();
                    }
                    mSelectInfo.computeSelected(page, mSelectInfo.getStart(), mSelectInfo.getEnd());
                    invalidateTouch(mCurrentIndex, mSelectInfo);
                    return true;
                } else {
                    dismissMenu();
                }
                return false;
        }
        return false;
    }

    /**
     * Removes every highlight and underline on the current page, not only the tapped one, without
     * refreshing the view, then ends editing.
     */
    void removeHighlight() {

        clearAnnotations(mCurrentIndex, false);
        dismissMenu();
    }

    void refreshAnnots() {
        refreshPage();
    }

    /**
     * Static accessors used by the anonymous selector wrapper to read this handler's state.
     */
    static int getCurrentIndex(PDFHighlightHandler obj) {
        return obj.mCurrentIndex;
    }

    static TextSelector getSelectInfo(PDFHighlightHandler selectInfo) {
        return selectInfo.mSelectInfo;
    }

    private Annot getCurrentAnnotation() {
        return mCurAnnotation;
    }

    /**
     * Wraps the shared selector for the annotation helpers: the page is fixed when the wrapper is
     * built, while the page index is read from mCurrentIndex each time it is asked.
     */
    private TextMarkupContentAbs getSelector(final PDFPage page) {
        TextMarkupContentAbs selector = new TextMarkupContentAbs() {
            public TextSelector getTextSelector() {
                // The selector's contents are refreshed from the page text every time it is
                // fetched, so the returned text always follows the current start and end.
                getSelectInfo(PDFHighlightHandler.this).setContents(getSelectInfo(PDFHighlightHandler.this).getText(page));
                return getSelectInfo(PDFHighlightHandler.this);
            }

            public String getIntent() {
                return null;
            }

            public int getPageIndex() {
                return getCurrentIndex(PDFHighlightHandler.this);
            }

            public int getType() {
                return Annot.e_Highlight;
            }
        };
        return selector;
    }

    /**
     * Changes how later taps on hotspot annotations are resolved; pages already drawn are not
     * touched.
     */
    public void setHotspotEnable(Boolean isEnabled){
        showHotspot = isEnabled;
    }

    /**
     * Replaces the page's hotspot list with the caller's list object, which is stored as given.
     */
    void updateExternalBitmaps(int pageIndex, ArrayList<ExternalBitmap> externalBitmapsList){
        externalBitmapHashMap.put(pageIndex, externalBitmapsList);
    }

    /**
     * Records the book-level hotspot setting, not the showHotspot field, as the page's refreshed
     * status.
     */
    void updateHotspotPageRefreshed(int pageIndex){
        hotspotStatusHashMap.put(pageIndex, bookConfiguration.showHotspot);
    }
}
