/*
 * Converts between Android graphics types and the PDF SDK's point, rect and matrix types, wraps a
 * generic annotation in its typed SDK subclass, and grows a character index on a page into word
 * bounds. The one-argument createAnnot reads the annotation's type and hands it to the
 * two-argument switch, which also gives the result a random unique ID when it has none. findEnWord
 * and findChWord each build a TextPage and scan outward one character at a time, writing inclusive
 * bounds into the caller's TextSelector; they differ in their stop list and starting window.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Toast;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.RectI;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.TextPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Caret;
import com.zaltero.sdk.pdf.annots.Circle;
import com.zaltero.sdk.pdf.annots.FileAttachment;
import com.zaltero.sdk.pdf.annots.FreeText;
import com.zaltero.sdk.pdf.annots.Highlight;
import com.zaltero.sdk.pdf.annots.Ink;
import com.zaltero.sdk.pdf.annots.Line;
import com.zaltero.sdk.pdf.annots.Link;
import com.zaltero.sdk.pdf.annots.Markup;
import com.zaltero.sdk.pdf.annots.Note;
import com.zaltero.sdk.pdf.annots.PSInk;
import com.zaltero.sdk.pdf.annots.PolyLine;
import com.zaltero.sdk.pdf.annots.Polygon;
import com.zaltero.sdk.pdf.annots.Popup;
import com.zaltero.sdk.pdf.annots.Redact;
import com.zaltero.sdk.pdf.annots.Screen;
import com.zaltero.sdk.pdf.annots.Sound;
import com.zaltero.sdk.pdf.annots.Square;
import com.zaltero.sdk.pdf.annots.Squiggly;
import com.zaltero.sdk.pdf.annots.Stamp;
import com.zaltero.sdk.pdf.annots.StrikeOut;
import com.zaltero.sdk.pdf.annots.Underline;
import com.zaltero.sdk.pdf.annots.Widget;
import com.melvivik.android.gutenberg.pdf.AppDmUtil;
import com.melvivik.android.gutenberg.pdf.TextSelector;

/**
 * Static helpers that convert between Android graphics types and Zaltero SDK types, wrap annotations
 * in their typed subclasses, and widen a character index on a page into a word selection.
 */
public class PDFUtil {
    static float ANNOT_SELECT_TOLERANCE = 1 * 10;
    /**
     * Codes that end a word in findEnWord: NUL, line feed, carriage return, space and the ASCII
     * punctuation from '!' through '/' and ':' through '@'. Letters, digits, '[' to '`' and '{' to
     * '~' are absent, so "a_b" stays one word.
     */
    static int[] enSeparatorList = new int[] { 0, '\n', '\r', ' ', '!', '"', '#', '$', '%', '&', '\'', '(', ')', '*',
            '+', ',', '-', '.', '/',
            ':', ';', '<', '=', '>', '?', '@' };
    /**
     * Stop list for findChWord: only NUL, line breaks and space, so every other character,
     * punctuation included, stays inside the run.
     */
    static int[] chPassList = new int[] { 0, '\n', '\r', ' ' };

    // Merges two rects depending on how many corners they share.
    static RectF calculateRect(RectF r1, RectF r2) {
        // An empty r2 returns r1 itself, not a copy.
        if (r2.isEmpty())
            return r1;

        // Counts shared corners. Three matching corners force all four sides equal, so the count
        // is 0, 1, 2 or 4, and 2 means the rects share a whole side.
        int sameEdges = 0;
        if (r1.left == r2.left && r1.top == r2.top)
            sameEdges++;

        if (r1.right == r2.right && r1.top == r2.top)
            sameEdges++;

        if (r1.left == r2.left && r1.bottom == r2.bottom)
            sameEdges++;

        if (r1.right == r2.right && r1.bottom == r2.bottom)
            sameEdges++;

        RectF result = new RectF(r1);
        // The union contains r2, so both intersections come out as r2's bounds: r1 (0,0,10,10) and
        // r2 (0,0,10,5) share the top corners and give (0,0,10,5).
        if (sameEdges == 2) {
            result.union(r2);
            RectF result2 = new RectF(result);
            result.intersect(r2);
            result2.intersect(result);
            return result2;
        }

        // Equal rects return a copy of r1; 0 or 1 shared corners return the union, so r1
        // (0,0,10,10) and r2 (20,0,30,10) give (0,0,30,10).
        if (sameEdges != 3 && sameEdges != 4)
            result.union(r2);
        return result;
    }

    /**
     * A PDFException from reading the type is printed and becomes null.
     */
    static Annot createAnnot(Annot annot) {
        if (annot == null || annot.isEmpty())
            return null;

        try {
            return createAnnot(annot, annot.getType());
        } catch (PDFException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expands over the run of characters not in chPassList. The window starts one character out on
     * each side, so the character at charIndex is never read: in "ab cd\n" with charIndex 2, the
     * space, the left scan passes 'b' and 'a' and the right scan passes 'c' and 'd' and stops at
     * the line feed, giving start 0 and end 4.
     */
    protected static void findChWord(int caret_pos, TextSelector text_sel, int charIndex, PDFPage PDFPage,
            PDFViewCtrl pdfViewCtrl) {
        text_sel.setStart(charIndex);
        text_sel.setEnd(charIndex);
        text_sel.setStart(text_sel.getStart() - 1);
        text_sel.setEnd(text_sel.getEnd() + 1);
        // A missing or empty page returns with that first window as set, so start is -1 when
        // charIndex is 0.
        if (PDFPage == null || PDFPage.isEmpty())
            return;
        String c = "";
        try {
            TextPage textPage = new TextPage(PDFPage, TextPage.e_ParseTextNormal);

            c = textPage.getChars(charIndex, 1);

            // Stops on a null or empty read or a stop character and steps back onto the last
            // accepted one; walking past index 0 ends the loop at -1, which the clamp turns into
            // 0.
            while (text_sel.getStart() >= 0) {
                c = textPage.getChars(text_sel.getStart(), 1);
                if (c == null || c.isEmpty()) {
                    text_sel.setStart(text_sel.getStart() + 1);
                    break;
                }
                int flag = 0;
                for (flag = 0; flag < chPassList.length; ++flag) {
                    if (chPassList[flag] == c.charAt(0))
                        break;
                }
                if (flag != chPassList.length) {
                    text_sel.setStart(text_sel.getStart() + 1);
                    break;
                }

                text_sel.setStart(text_sel.getStart() - 1);
            }
            if (text_sel.getStart() < 0)
                text_sel.setStart(0);

            // end only grows here, so only an empty read or a stop character ends the loop.
            while (text_sel.getEnd() >= 0) {

                c = textPage.getChars(text_sel.getEnd(), 1);
                if (c == null || c.isEmpty()) {
                    text_sel.setEnd(text_sel.getEnd() - 1);
                    break;
                }
                int flag = 0;
                for (flag = 0; flag < chPassList.length; ++flag) {
                    if (chPassList[flag] == c.charAt(0))
                        break;
                }
                if (flag != chPassList.length) {
                    text_sel.setEnd(text_sel.getEnd() - 1);
                    break;
                }

                text_sel.setEnd(text_sel.getEnd() + 1);
            }
        } catch (PDFException e) {
            // Out-of-memory asks the view control to recover; any other PDFException is dropped
            // and text_sel keeps the bounds the scan had reached.
            if (e.getLastError() == Constants.e_ErrOutOfMemory) {
                pdfViewCtrl.recoverForOOM();
                return;
            }

        }
    }

    /**
     * Starts at charIndex itself and stops at enSeparatorList codes: for "hello world" with
     * charIndex 1 the left scan reaches -1 and is clamped to 0, and the right scan stops at the
     * space at 5, giving start 0 and end 4. If charIndex is itself a separator, start becomes
     * charIndex + 1 and end charIndex - 1, so start ends past end.
     */
    protected static void findEnWord(int caret_pos, TextSelector text_sel, int charIndex, PDFPage PDFPage,
            PDFViewCtrl pdfViewCtrl) {

        text_sel.setStart(charIndex);
        text_sel.setEnd(charIndex);
        if (PDFPage == null || PDFPage.isEmpty())
            return;
        try {
            TextPage textPage = new TextPage(PDFPage, TextPage.e_ParseTextNormal);

            String c = "";
            while (text_sel.getStart() >= 0) {
                c = textPage.getChars(text_sel.getStart(), 1);
                if (c == null || c.isEmpty()) {
                    text_sel.setStart(text_sel.getStart() + 1);
                    break;
                }
                int flag = 0;
                for (flag = 0; flag < enSeparatorList.length; ++flag) {
                    if (enSeparatorList[flag] == c.charAt(0))
                        break;
                }
                if (flag != enSeparatorList.length) {
                    text_sel.setStart(text_sel.getStart() + 1);
                    break;
                }

                text_sel.setStart(text_sel.getStart() - 1);
            }
            if (text_sel.getStart() < 0)
                text_sel.setStart(0);

            while (true) {

                c = textPage.getChars(text_sel.getEnd(), 1);
                if (c == null || c.isEmpty()) {
                    text_sel.setEnd(text_sel.getEnd() - 1);
                    break;
                }
                int flag = 0;
                for (flag = 0; flag < enSeparatorList.length; ++flag) {
                    if (enSeparatorList[flag] == c.charAt(0))
                        break;
                }
                if (flag != enSeparatorList.length) {
                    text_sel.setEnd(text_sel.getEnd() - 1);
                    break;
                }

                text_sel.setEnd(text_sel.getEnd() + 1);
            }
        } catch (PDFException e) {
            if (e.getLastError() == Constants.e_ErrOutOfMemory) {
                pdfViewCtrl.recoverForOOM();
                return;
            }
        }
    }

    /**
     * The type argument alone picks the subclass; it is not compared with a.getType(). Unlisted
     * types become Markup only when isMarkup reports true, and otherwise null.
     */
    static Annot createAnnot(Annot a, int type) {
        if (a == null)
            return null;
        if (a.isEmpty())
            return null;

        Annot ret = null;

        switch (type) {
            case Annot.e_Note:
                ret = new Note(a);
                break;

            case Annot.e_Screen:
                ret = new Screen(a);
                break;

            case Annot.e_Link:
                ret = new Link(a);
                break;

            case Annot.e_FreeText:
                ret = new FreeText(a);
                break;

            case Annot.e_Line:
                ret = new Line(a);
                break;

            case Annot.e_Square:
                ret = new Square(a);
                break;

            case Annot.e_Circle:
                ret = new Circle(a);
                break;

            case Annot.e_Polygon:
                ret = new Polygon(a);
                break;

            case Annot.e_PolyLine:
                ret = new PolyLine(a);
                break;

            case Annot.e_Highlight:
                ret = new Highlight(a);
                break;

            case Annot.e_Underline:
                ret = new Underline(a);
                break;

            case Annot.e_Squiggly:
                ret = new Squiggly(a);
                break;

            case Annot.e_StrikeOut:
                ret = new StrikeOut(a);
                break;

            case Annot.e_Stamp:
                ret = new Stamp(a);
                break;

            case Annot.e_Caret:
                ret = new Caret(a);
                break;

            case Annot.e_Ink:
                ret = new Ink(a);
                break;

            case Annot.e_Popup:
                ret = new Popup(a);
                break;

            case Annot.e_FileAttachment:
                ret = new FileAttachment(a);
                break;

            case Annot.e_Sound:
                ret = new Sound(a);
                break;

            case Annot.e_PSInk:
                ret = new PSInk(a);
                break;

            case Annot.e_Widget:
                ret = new Widget(a);
                break;

            case Annot.e_Redact:
                ret = new Redact(a);
                break;
            default:
                try {
                    if (a.isMarkup())
                        ret = new Markup(a);
                } catch (PDFException e) {
                    e.printStackTrace();
                }
                break;
        }

        // A failure while reading or setting the ID is printed and ret is still returned.
        try {
            if (ret != null && !ret.isEmpty()) {
                if (ret.getUniqueID() == null) {
                    ret.setUniqueID(AppDmUtil.randomUUID(null));
                }
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * MotionEvent coordinates are relative to the view that received the event; the view control
     * maps them into page pageIndex's view space and fills the new point.
     */
    static PointF getPageViewPoint(PDFViewCtrl pdfViewCtrl, int pageIndex, MotionEvent motionEvent) {
        PointF dvPoint = new PointF(motionEvent.getX(), motionEvent.getY());
        PointF point = new PointF();
        pdfViewCtrl.convertDisplayViewPtToPageViewPt(dvPoint, point, pageIndex);
        return point;
    }

    public static PointF toPointF(com.zaltero.sdk.common.fxcrt.PointF point) {
        return new PointF(point.getX(), point.getY());
    }

    static com.zaltero.sdk.common.fxcrt.PointF toFxPointF(PointF point) {
        return new com.zaltero.sdk.common.fxcrt.PointF(point.x, point.y);
    }

    /**
     * Android's values are a row-major 3x3 array, passed on as scale x, skew y, skew x, scale y,
     * translate x, translate y; the three perspective entries are not carried over.
     */
    static Matrix2D toMatrix2D(Matrix matrix) {
        if (matrix == null) {
            return null;
        } else {
            float[] nMatrix = new float[9];
            matrix.getValues(nMatrix);
            return new Matrix2D(nMatrix[Matrix.MSCALE_X], nMatrix[Matrix.MSKEW_Y], nMatrix[Matrix.MSKEW_X],
                    nMatrix[Matrix.MSCALE_Y], nMatrix[Matrix.MTRANS_X], nMatrix[Matrix.MTRANS_Y]);
        }
    }

    /**
     * Bounds are copied with no sorting, so a source whose top exceeds its bottom gives a RectF
     * whose isEmpty() is true.
     */
    static RectF toRectF(com.zaltero.sdk.common.fxcrt.RectF rectF) {
        return new RectF(rectF.getLeft(), rectF.getTop(), rectF.getRight(), rectF.getBottom());
    }

    static com.zaltero.sdk.common.fxcrt.PointF toFxPointF(float x, float y) {
        return new com.zaltero.sdk.common.fxcrt.PointF(x, y);
    }

    public static RectF toRectF(RectI rectI) {
        return new RectF(rectI.getLeft(), rectI.getTop(), rectI.getRight(), rectI.getBottom());
    }

    /**
     * Toast.makeText needs a thread with a Looper, normally the UI thread.
     */
    public static void toastAnnotCopy(Context context) {
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
    }
}
