// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.actions.Action;

/** A link annotation; links are only read from page content, which is not read, so it has no action. */
public class Link extends Annot {
    public Link(Annot annot) {
        super(annot);
    }

    public Action getAction() throws PDFException {
        return new Action(Action.e_TypeUnknown);
    }
}
