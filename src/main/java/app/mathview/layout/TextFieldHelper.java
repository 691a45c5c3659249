/*
 * Holds the paint set and cursor for an editable text field, plus text metrics measured once from
 * the first paint. The constructor builds the EditorCursor around this helper and a PaintSet from
 * the italic and multi-line flags. It then derives the font metrics, a baseline and a character
 * width from the symbol paint. The restyling methods replace editor and set multiLine, but
 * fontMetrics, baseline and charWidth keep their first values.
 */
package app.mathview.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dratetia.aries.R;

import app.render.PaintSet;

public class TextFieldHelper {
    private final Context context;
    public final EditorCursor controller;
    public final float baseline;
    public PaintSet editor;
    final float charWidth;
    boolean multiLine;
    public final Paint.FontMetrics fontMetrics;
    static final int[] colorPalette = {0xffff0000, 0xff00ff00, 0xff00ffff,
            0xff0000ff, 0xffff00ff, 0x00000000};
    boolean dirty = false;

    public TextFieldHelper(Context c, boolean multi, boolean italic) {
        context = c;
        controller = new EditorCursor(this);
        multiLine = multi;
        editor = new PaintSet(c, multi, Color.WHITE, android.R.color.black,
                italic, 0);
        fontMetrics = editor.getSymbolPaint().getFontMetrics();
        // Midpoint of top (negative, above the baseline) and bottom: a top of -20 and a bottom of
        // 6 give -7.
        baseline = (fontMetrics.top + fontMetrics.bottom) * 0.5f;

        Rect r = new Rect();
        editor.getSymbolPaint().getTextBounds("x", 0, 1, r);
        charWidth = r.width();
    }

    private void resetEditor(boolean isMath, int bkg, int fg) {
        multiLine = isMath;
        editor = new PaintSet(context, multiLine,
                bkg,
                fg, false, 0);
    }

    public void setStyleWithSize(int bkg, int stroke, float size) {
        multiLine = true;
        editor = new PaintSet(context, true, bkg, stroke, false, size);
    }

    public void setStyleWithFlag(int bkg, int stroke, boolean italic) {
        multiLine = true;
        editor = new PaintSet(context, true, bkg, stroke, italic, 0);
    }

    public void resetWithFlag(boolean multiLine, int color) {
        resetEditor(multiLine, color, R.color.editable_field);
    }

    public Context getContext() {
        return context;
    }
}
