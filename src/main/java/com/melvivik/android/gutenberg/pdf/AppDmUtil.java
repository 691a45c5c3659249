package com.melvivik.android.gutenberg.pdf;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.UUID;

/**
 * Small helpers of the PDF highlight code.
 */
public final class AppDmUtil {

    private AppDmUtil() {
    }

    /**
     * A new random id for an annotation.
     *
     * @param separator put between the id's groups instead of "-"; null keeps "-"
     */
    public static String randomUUID(String separator) {
        String uuid = UUID.randomUUID().toString();
        return separator == null ? uuid : uuid.replace("-", separator);
    }

    /** The smallest integer rect that holds the given one (for invalidating a view area). */
    public static Rect rectFToRect(RectF rectF) {
        Rect rect = new Rect();
        rectF.roundOut(rect);
        return rect;
    }
}
