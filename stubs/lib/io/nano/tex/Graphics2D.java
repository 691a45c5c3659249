// Stand-in for NanoTeX's Graphics2D (see LaTeX): the canvas that a TeXRender draws on.
package io.nano.tex;

import android.graphics.Canvas;

public class Graphics2D {
    Canvas canvas;

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }
}
