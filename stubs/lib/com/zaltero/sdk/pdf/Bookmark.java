// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.actions.Action;

/** An outline entry; the outline is not read, so the root has no children and other entries are empty. */
public class Bookmark extends Base {
    private final boolean empty;

    Bookmark(boolean empty) {
        super(0, false);
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean hasChild() throws PDFException {
        return false;
    }

    public Bookmark getFirstChild() throws PDFException {
        return new Bookmark(true);
    }

    public Bookmark getNextSibling() throws PDFException {
        return new Bookmark(true);
    }

    public String getTitle() throws PDFException {
        return "";
    }

    public Action getAction() throws PDFException {
        return new Action(Action.e_TypeUnknown);
    }
}
