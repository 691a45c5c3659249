/*
 * Draws a text range as an answer slot. The text is shifted by a left pad and underlined across a
 * padded width. When an icon bitmap is given, the slot gets a filled background with the icon at
 * its right end. getSize and draw compute the same width, so the reserved space matches what is
 * painted.
 */
package fillinblank.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

public class AnswerSpan extends ReplacementSpan {
	private int color;
	private int leftPad;
	private int gapBeforeIcon;
	private int endPad;
	private int minWidth;
	private float lineOffset;
	private Paint linePaint;
	private Paint fillPaint;
	private Bitmap icon;
	private RectF bgRect = new RectF();

	public AnswerSpan(Context context, Bitmap bitmap, int minWidth, int color, int lineColor, int bgColor, float lineOffset) {
		super();
		this.color = color;
		this.icon = bitmap;
		this.minWidth = minWidth;
		this.lineOffset = lineOffset;
        initPaints(context, lineColor, bgColor);
	}

	private int dpToPx(Context context, int pie) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pie, context.getResources().getDisplayMetrics());
	}

	private void initPaints(Context ctx, int lineColor, int bgColor) {
        int lineWidth = dpToPx(ctx, 1);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(bgColor);

        // Pads are converted from dp once, so at density 2 they are 20, 50 and 50 px.
        leftPad =  dpToPx(ctx, 10);
        gapBeforeIcon = dpToPx(ctx, 25);
        endPad =  dpToPx(ctx, 25);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		// The span colour is set on the paint passed in, which then draws both the text and the
		// icon.
		paint.setColor(color);

		// Place the underline below the text, or below the line box when the line is too short
		int lineBottom = (int) (bottom - paint.getFontSpacing());
		// An underline that would sit less than 10 px below the line top is moved to 10 px under
		// the line bottom instead.
		if (lineBottom - top < 10) {
			lineBottom = bottom + 10;
		} else {
			lineBottom -= 5;
		}
		int width = (int) paint.measureText(text, start, end);
		width = Math.max(minWidth, width);
		int lineRight = (int) x + leftPad + width + gapBeforeIcon + endPad;

		if (this.icon != null) {
			bgRect.left = (int) x;
			bgRect.top = top - 20;
			bgRect.right = lineRight;
			bgRect.bottom = lineBottom;
			canvas.drawRect(bgRect, fillPaint);
			canvas.drawText(text.subSequence(start, end).toString(), x + leftPad, y, paint);
			// The icon's right edge meets lineRight, and it is raised 10 px unless top is 0 or
			// less.
			canvas.drawBitmap(this.icon, (lineRight - this.icon.getWidth()), top > 0 ? top - 10 : top, paint);
		} else {
			canvas.drawText(text.subSequence(start, end).toString(), x + leftPad, y, paint);
		}
		canvas.drawLine(x, lineBottom + lineOffset, lineRight, lineBottom + lineOffset, linePaint);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		int width = (int) paint.measureText(text, start, end);
		width = Math.max(minWidth, width);
		// Text 80 px wide with minWidth 100 and pads 20, 50 and 50 reserves 100 + 120 = 220 px.
		return width + leftPad + gapBeforeIcon + endPad;
	}
}
