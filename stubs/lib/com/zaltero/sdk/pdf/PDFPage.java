// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.PointF;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.annots.Annot;

import java.util.ArrayList;
import java.util.List;

/** A blank US Letter page (612 x 792 points) that holds the annotations added to it. */
public class PDFPage extends Base {
    private final PDFDoc document;
    private final int index;
    private final List<Annot> annots = new ArrayList<>();

    PDFPage(PDFDoc document, int index) {
        super(0, false);
        this.document = document;
        this.index = index;
    }

    public PDFDoc getDocument() {
        return document;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEmpty() {
        return false;
    }

    public float getWidth() {
        return 612f;
    }

    public float getHeight() {
        return 792f;
    }

    public int getAnnotCount() {
        return annots.size();
    }

    public Annot getAnnot(int index) throws PDFException {
        if (index < 0 || index >= annots.size()) throw new PDFException(Constants.e_ErrParam);
        return annots.get(index);
    }

    public Annot addAnnot(int type, RectF rect) throws PDFException {
        Annot annot = new Annot(this, type, rect);
        annots.add(annot);
        return annot;
    }

    public boolean removeAnnot(Annot annot) throws PDFException {
        for (int i = 0; i < annots.size(); i++) {
            if (annots.get(i).equals(annot)) {
                annots.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The topmost annotation whose rectangle, mapped by the matrix, lies within tolerance of the point. */
    public Annot getAnnotAtDevicePoint(PointF point, float tolerance, Matrix2D matrix) throws PDFException {
        for (int i = annots.size() - 1; i >= 0; i--) {
            RectF r = annots.get(i).getRect();
            PointF a = matrix != null ? matrix.transform(new PointF(r.getLeft(), r.getTop())) : new PointF(r.getLeft(), r.getTop());
            PointF b = matrix != null ? matrix.transform(new PointF(r.getRight(), r.getBottom())) : new PointF(r.getRight(), r.getBottom());
            float left = Math.min(a.getX(), b.getX()) - tolerance, right = Math.max(a.getX(), b.getX()) + tolerance;
            float top = Math.min(a.getY(), b.getY()) - tolerance, bottom = Math.max(a.getY(), b.getY()) + tolerance;
            if (point.getX() >= left && point.getX() <= right && point.getY() >= top && point.getY() <= bottom) {
                return annots.get(i);
            }
        }
        return new Annot(null, Annot.e_UnknownType, null);
    }
}
