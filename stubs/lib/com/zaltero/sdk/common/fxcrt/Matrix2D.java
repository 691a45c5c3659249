// Stand-in for the renamed commercial PDF SDK under com.zaltero.sdk, which no registry serves. A PDF engine
// gets a plain stand-in here (see PDFViewCtrl): it reads no page content and draws blank pages, and its
// objects keep in memory what the code puts in them.
package com.zaltero.sdk.common.fxcrt;

/** The affine matrix (a, b, c, d, e, f): x' = a x + c y + e, y' = b x + d y + f. */
public class Matrix2D {
    private float a = 1, b, c, d = 1, e, f;

    public Matrix2D(float a, float b, float c, float d, float e, float f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    public Matrix2D(long cPtr, boolean cMemoryOwn) {
    }

    public static long getCPtr(Matrix2D obj) {
        return 0;
    }

    public PointF transform(PointF p) {
        return new PointF(a * p.getX() + c * p.getY() + e, b * p.getX() + d * p.getY() + f);
    }
}
