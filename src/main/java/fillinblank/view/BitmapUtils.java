/*
 * Scales bitmaps to a target width given in dp while keeping their aspect ratio, caps enlargement
 * at 2×, and wraps the result in a tinted drawable; it also converts pixels back to dp.
 */
package fillinblank.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;

public class BitmapUtils {
    public static BitmapDrawable createTintedDrawable(Context ctx, Bitmap original, float dp, int colorId) {
        Bitmap bm = scaleBitmap(ctx, original, dp);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(ctx.getResources(), bm);
        bitmapDrawable.setBounds(0,0,bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
        // SRC_IN keeps the bitmap's alpha but replaces its colours with the resolved colour
        // resource.
        bitmapDrawable.setColorFilter(androidx.core.content.ContextCompat.getColor(ctx, colorId), PorterDuff.Mode.SRC_IN);
        bitmapDrawable.setGravity(Gravity.TOP);
        return bitmapDrawable;
    }

    public static Bitmap scaleBitmap(Context ctx, Bitmap bm, float dp) {
        Float defaultDensity = ctx.getResources().getDisplayMetrics().density;
        // dp 48 at density 1.5 gives 48 × 1.5 = 72.
        int px = (int) (dp * defaultDensity);
        int cWidth = bm.getWidth();
        int cHeight = bm.getHeight();
        float delta = 2.0f;
        float scaleWidth = px / (float) cWidth;
        // Derived from the whole-pixel target height, so the aspect ratio holds: a 100×50 source
        // at 72 px gives (int) 36.0 / 50 = 0.72, matching the width factor.
        float scaleHeight = (int)(cHeight / (cWidth / (float) px)) / (float) cHeight;
        // Never scale by more than the maximum factor; with no target width both axes take it.
        if (scaleWidth > delta || px == 0) {
            scaleWidth = delta;
        }
        // With a 64 px target, any source narrower than 32 px is enlarged only 2× on both axes.
        if (scaleHeight > delta || px == 0) {
            scaleHeight = delta;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bm, 0, 0, cWidth, cHeight, matrix, true);
    }

    public static float pxToDp(Context c, float px) {
        // Inverse of the dp step in scaleBitmap: 72 px at density 1.5 gives 48 dp.
        return px / c.getResources().getDisplayMetrics().density;
    }
}
