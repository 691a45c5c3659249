// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.PointF;
import com.zaltero.sdk.common.fxcrt.RectF;

public class TextMarkup extends Markup {
    public TextMarkup(Annot annot) {
        super(annot);
    }

    public QuadPointsArray getQuadPoints() throws PDFException {
        return state.quadPoints;
    }

    /** Sets the marked areas; the annotation's rectangle becomes the bounds of all their corners. */
    public void setQuadPoints(QuadPointsArray quadPoints) throws PDFException {
        state.quadPoints = quadPoints;
        if (quadPoints.getSize() == 0) return;
        float left = Float.MAX_VALUE, bottom = Float.MAX_VALUE, right = -Float.MAX_VALUE, top = -Float.MAX_VALUE;
        for (int i = 0; i < quadPoints.getSize(); i++) {
            QuadPoints q = quadPoints.getAt(i);
            for (PointF p : new PointF[]{q.getFirst(), q.getSecond(), q.getThird(), q.getFourth()}) {
                left = Math.min(left, p.getX());
                right = Math.max(right, p.getX());
                bottom = Math.min(bottom, p.getY());
                top = Math.max(top, p.getY());
            }
        }
        state.rect = new RectF(left, bottom, right, top);
    }
}
