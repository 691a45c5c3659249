package com.melvivik.android.gutenberg.pdf;

import android.graphics.RectF;

import com.melvivik.android.vegareader.model.Highlight;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A highlight on a PDF page as the PDF view draws it: the page, the selected text, its rects in
 * PDF space and its colour. It converts to and from the reader's Highlight, whose page id is the
 * page index and whose serialized form lists the rects as "left,top,right,bottom" joined by ";".
 */
public class PDFHighlight {

    /** The book type of PDF highlights (BookController.TYPE_PDF). */
    private static final int BOOK_TYPE_PDF = 11;

    public int pageIndex;
    public String selectedText;
    public ArrayList<RectF> textRects;
    public String color;
    /** A highlight shared with the reader by others; it is shown but not edited. */
    public boolean shared;

    public PDFHighlight(int pageIndex, String selectedText, ArrayList<RectF> textRects, String color) {
        this.pageIndex = pageIndex;
        this.selectedText = selectedText;
        this.textRects = textRects;
        this.color = color;
    }

    public PDFHighlight(Highlight highlight) {
        this(highlight.getPageIndex(), highlight.getHighlightText(), parseRects(highlight.getSerializedHighlight()),
                highlight.getColor());
        this.shared = highlight.getShared();
    }

    public Highlight toHighlight() {
        Highlight highlight = new Highlight();
        highlight.setPageIndex(pageIndex);
        highlight.setPageId(String.valueOf(pageIndex));
        highlight.setHighlightText(selectedText);
        highlight.setColor(color);
        highlight.setShared(shared);
        highlight.setBookType(BOOK_TYPE_PDF);
        highlight.setSerializedHighlight(serializeRects(textRects));
        return highlight;
    }

    static String serializeRects(ArrayList<RectF> rects) {
        StringBuilder out = new StringBuilder();
        if (rects != null) {
            for (RectF rect : rects) {
                if (out.length() > 0) {
                    out.append(';');
                }
                out.append(String.format(Locale.US, "%f,%f,%f,%f", rect.left, rect.top, rect.right, rect.bottom));
            }
        }
        return out.toString();
    }

    /** The rects of a serialized highlight; a malformed entry is skipped. */
    static ArrayList<RectF> parseRects(String serialized) {
        ArrayList<RectF> rects = new ArrayList<>();
        if (serialized == null || serialized.isEmpty()) {
            return rects;
        }
        for (String entry : serialized.split(";")) {
            String[] values = entry.split(",");
            if (values.length != 4) {
                continue;
            }
            try {
                rects.add(new RectF(Float.parseFloat(values[0]), Float.parseFloat(values[1]),
                        Float.parseFloat(values[2]), Float.parseFloat(values[3])));
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        return rects;
    }
}
