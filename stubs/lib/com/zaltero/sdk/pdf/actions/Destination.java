// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.PDFDoc;

public class Destination extends Base {
    private final int pageIndex;

    public Destination(int pageIndex) {
        super(0, false);
        this.pageIndex = pageIndex;
    }

    public int getPageIndex(PDFDoc document) throws PDFException {
        return pageIndex;
    }
}
