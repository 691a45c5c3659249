/*
 * Declares three callbacks: two take a Drawable and one takes a Bitmap.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface c0_2 {
    void a(Drawable drawable);

    void b(Bitmap bitmap, t_2.e_2 from);

    void c(Drawable drawable);
}
