// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.common.fxcrt.PointF;

/** The four corners of a marked area. The setters copy the point, so one PointF can be reused. */
public class QuadPoints {
    private final PointF first = new PointF(), second = new PointF(), third = new PointF(), fourth = new PointF();

    public PointF getFirst() {
        return first;
    }

    public PointF getSecond() {
        return second;
    }

    public PointF getThird() {
        return third;
    }

    public PointF getFourth() {
        return fourth;
    }

    public void setFirst(PointF p) {
        first.set(p.getX(), p.getY());
    }

    public void setSecond(PointF p) {
        second.set(p.getX(), p.getY());
    }

    public void setThird(PointF p) {
        third.set(p.getX(), p.getY());
    }

    public void setFourth(PointF p) {
        fourth.set(p.getX(), p.getY());
    }
}
