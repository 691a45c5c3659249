// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.fxcrt.RectFArray;

/** A search in a page's text; the page has no characters (see TextPage), so no pattern is found. */
public class TextSearch extends Base {
    private final TextPage textPage;
    private String pattern;

    public TextSearch(TextPage textPage) throws PDFException {
        super(0, false);
        this.textPage = textPage;
    }

    public boolean isEmpty() {
        return textPage == null;
    }

    public boolean setPattern(String pattern) throws PDFException {
        this.pattern = pattern;
        return true;
    }

    public boolean findNext() throws PDFException {
        return false;
    }

    public RectFArray getMatchRects() throws PDFException {
        return new RectFArray();
    }
}
