package com.melvivik.android.gutenberg.pdf;

import android.graphics.RectF;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.TextPage;

import java.util.ArrayList;

/**
 * A text selection on one PDF page: the character range (start and end may be given in either
 * order; -1 when unset), the selected text, and the selection's rects in PDF space with their
 * bounding box.
 */
public class TextSelector {

    private final PDFViewCtrl pdfViewCtrl;
    private int start = -1;
    private int end = -1;
    private String contents;
    private final ArrayList<RectF> rectFList = new ArrayList<>();
    private final RectF bbox = new RectF();

    public TextSelector(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public ArrayList<RectF> getRectFList() {
        return rectFList;
    }

    public RectF getBbox() {
        return bbox;
    }

    public void clear() {
        start = -1;
        end = -1;
        contents = null;
        rectFList.clear();
        bbox.setEmpty();
    }

    /** The selected characters of the page, or "" when nothing is selected. */
    public String getText(PDFPage page) {
        if (start < 0 || end < 0 || page == null) {
            return "";
        }
        try {
            TextPage textPage = new TextPage(page, TextPage.e_ParseTextNormal);
            return textPage.getChars(Math.min(start, end), Math.abs(end - start) + 1);
        } catch (PDFException e) {
            return "";
        }
    }

    /**
     * Sets the range and works out its rects: one per line of selected text, each the box of that
     * line's characters, and their bounding box.
     */
    public void computeSelected(PDFPage page, int start, int end) {
        this.start = start;
        this.end = end;
        rectFList.clear();
        bbox.setEmpty();
        if (page == null || start < 0 || end < 0) {
            return;
        }
        try {
            TextPage textPage = new TextPage(page, TextPage.e_ParseTextNormal);
            int from = Math.min(start, end);
            int to = Math.min(Math.max(start, end), textPage.getCharCount() - 1);
            RectF line = null;
            for (int i = from; i <= to; i++) {
                RectF charRect = textPage.getCharRect(i);
                if (charRect == null || charRect.isEmpty()) {
                    continue;
                }
                // A character that does not overlap the current line vertically starts a new one.
                if (line == null || charRect.bottom < line.top || charRect.top > line.bottom) {
                    line = new RectF(charRect);
                    rectFList.add(line);
                } else {
                    line.union(charRect);
                }
                bbox.union(charRect);
            }
        } catch (PDFException e) {
            rectFList.clear();
            bbox.setEmpty();
        }
    }
}
