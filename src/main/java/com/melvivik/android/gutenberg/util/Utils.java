/*
 * Static view helpers. A shared atomic counter hands out view ids. One shared direction value, set
 * by setDirection, controls how views are mirrored and which layout and text direction they get.
 * mDirection starts at 0, which is View.LAYOUT_DIRECTION_LTR.
 */
package com.melvivik.android.gutenberg.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class Utils {
  private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
  private static int mDirection;

  /**
   * Generates a view id value.
   *
   * @return a generated ID value
   */
  public static int generateViewId() {
    // If another thread changes the counter between get and compareAndSet, the loop retries, so
    // concurrent callers never get the same value before a wrap. At 0x00FFFFFF the call returns
    // that value and stores 1.
    for (;;) {
      final int result = sNextGeneratedId.get();
      // Keep generated ids at or below 0x00FFFFFF.
      int newValue = result + 1;
      if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
      if (sNextGeneratedId.compareAndSet(result, newValue)) {
        return result;
      }
    }
  }

  /**
   * Mirrors the views by turning them 180 degrees around the Y axis, only when the stored
   * direction is RTL; otherwise it leaves them as they are rather than turning them back.
   */
  public static void setRtl(View... views) {
    if (mDirection == View.LAYOUT_DIRECTION_RTL) {
      for (View view : views) {
        view.setRotationY(180);
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static void setRtlDirection(View... views) {
    for (View view : views) {
      view.setLayoutDirection(mDirection);
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static void setRtlTextDirection(View... views) {
    for (View view : views) {
      // Any stored value other than RTL, including an unset 0, gives left-to-right text.
      view.setTextDirection(mDirection == View.LAYOUT_DIRECTION_RTL ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
    }
  }

  public static int getDirection() {
    return mDirection;
  }

  public static void setDirection(int direction) {
    mDirection = direction;
  }
}
