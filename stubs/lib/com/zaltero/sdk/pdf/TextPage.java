// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;

/** A page's text; no page content is read, so the page has no characters. */
public class TextPage extends Base {
    public static final int e_ParseTextNormal = 0;

    public TextPage(PDFPage page, int flags) throws PDFException {
        super(0, false);
    }

    public int getCharCount() throws PDFException {
        return 0;
    }

    /** The characters from start, at most count of them. */
    public String getChars(int start, int count) throws PDFException {
        return "";
    }

    /** The box of the character at index in PDF space; empty, since the page has no characters. */
    public android.graphics.RectF getCharRect(int index) throws PDFException {
        return new android.graphics.RectF();
    }

    /** The index of the character at the point, or -1 when there is none. */
    public int getIndexAtPos(float x, float y, float tolerance) throws PDFException {
        return -1;
    }
}
