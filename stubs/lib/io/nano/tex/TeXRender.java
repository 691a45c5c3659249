// Stand-in for NanoTeX's TeXRender (see LaTeX): it lays out and draws the formula's source text on one line,
// cut to the given width.
package io.nano.tex;

import android.graphics.Paint;
import android.text.TextUtils;
import android.text.TextPaint;

public class TeXRender {
    private final String text;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    TeXRender(String src, int maxWidth, float textSize, int color) {
        paint.setTextSize(textSize);
        paint.setColor(color);
        this.text = TextUtils.ellipsize(src == null ? "" : src, paint, maxWidth, TextUtils.TruncateAt.END).toString();
    }

    public int getWidth() {
        return (int) Math.ceil(paint.measureText(text));
    }

    public int getHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public int getDepth() {
        return (int) Math.ceil(paint.getFontMetrics().descent);
    }

    /** Draws with the top left corner at (x, y). */
    public void draw(Graphics2D g2, int x, int y) {
        if (g2.canvas != null) {
            g2.canvas.drawText(text, x, y - paint.getFontMetrics().ascent, paint);
        }
    }
}
