// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;

public class Markup extends Annot {
    public Markup(Annot annot) {
        super(annot);
    }

    public Markup(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public float getOpacity() throws PDFException {
        return state.opacity;
    }

    public void setOpacity(float opacity) throws PDFException {
        state.opacity = opacity;
    }
}
