// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;

/** A document's page labels; they are not read, so every page has none (""). */
public class PageLabels extends Base {
    public PageLabels(PDFDoc document) throws PDFException {
        super(0, false);
    }

    public String getPageLabelTitle(int pageIndex) throws PDFException {
        return "";
    }
}
