// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.PDFPage;

/**
 * An annotation of a page. A typed view made from an annotation (new Highlight(annot)) shares its state,
 * as the SDK's handles do.
 */
public class Annot extends Base {
    public static final int e_UnknownType = 0;
    public static final int e_Note = 1;
    public static final int e_Link = 2;
    public static final int e_FreeText = 3;
    public static final int e_Line = 4;
    public static final int e_Square = 5;
    public static final int e_Circle = 6;
    public static final int e_Polygon = 7;
    public static final int e_PolyLine = 8;
    public static final int e_Highlight = 9;
    public static final int e_Underline = 10;
    public static final int e_Squiggly = 11;
    public static final int e_StrikeOut = 12;
    public static final int e_Stamp = 13;
    public static final int e_Caret = 14;
    public static final int e_Ink = 15;
    public static final int e_PSInk = 16;
    public static final int e_FileAttachment = 17;
    public static final int e_Sound = 18;
    public static final int e_Movie = 19;
    public static final int e_Widget = 20;
    public static final int e_Screen = 21;
    public static final int e_PrinterMark = 22;
    public static final int e_TrapNet = 23;
    public static final int e_Watermark = 24;
    public static final int e_3D = 25;
    public static final int e_Popup = 26;
    public static final int e_Redact = 27;

    static final class State {
        PDFPage page;
        int type;
        RectF rect = new RectF();
        String uniqueID = "";
        String content = "";
        long borderColor;
        float opacity = 1f;
        QuadPointsArray quadPoints = new QuadPointsArray();
        android.graphics.Bitmap bitmap;
    }

    final State state;

    public Annot(PDFPage page, int type, RectF rect) {
        super(0, false);
        state = new State();
        state.page = page;
        state.type = page == null ? e_UnknownType : type;
        if (rect != null) state.rect = new RectF(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    public Annot(Annot other) {
        super(0, false);
        state = other.state;
    }

    /**
     * The handle goes to Base but is never read, so the annotation gets a fresh State: type
     * e_UnknownType, isEmpty true and an empty rect for any cPtr. A SWIG wrapper's getters instead
     * read the native object that the handle points to.
     */
    public Annot(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
        state = new State();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Annot && ((Annot) o).state == state;
    }

    @Override
    public int hashCode() {
        return state.hashCode();
    }

    public boolean isEmpty() {
        return state.type == e_UnknownType;
    }

    public int getType() throws PDFException {
        return state.type;
    }

    public boolean isMarkup() throws PDFException {
        switch (state.type) {
            case e_Link: case e_Widget: case e_Screen: case e_Popup: case e_PSInk: case e_UnknownType:
            case e_Movie: case e_PrinterMark: case e_TrapNet: case e_Watermark: case e_3D:
                return false;
            default:
                return true;
        }
    }

    public PDFPage getPage() throws PDFException {
        return state.page;
    }

    public RectF getRect() throws PDFException {
        RectF r = state.rect;
        return new RectF(r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
    }

    public String getUniqueID() throws PDFException {
        return state.uniqueID;
    }

    public void setUniqueID(String uniqueID) throws PDFException {
        state.uniqueID = uniqueID;
    }

    public String getContent() throws PDFException {
        return state.content;
    }

    public void setContent(String content) throws PDFException {
        state.content = content;
    }

    public long getBorderColor() throws PDFException {
        return state.borderColor;
    }

    public void setBorderColor(long color) throws PDFException {
        state.borderColor = color;
    }

    /** Nothing is drawn into the page, so there is no appearance to rebuild. */
    public boolean resetAppearanceStream() throws PDFException {
        return true;
    }
}
