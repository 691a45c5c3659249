/*
 * Turns a View's current content into a Bitmap in one of two ways. It can copy the window's pixels
 * under the view asynchronously, or draw the view into a bitmap directly. It also finds the
 * AppCompatActivity behind a Context. Both capture paths size the bitmap to the view's current
 * width and height, so the view must already be laid out.
 */
package app.render

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import timber.log.Timber


object ViewCapture {

    private val TAG = ViewCapture::class.java.simpleName

    @JvmStatic
    fun captureWindowBitmap(view: View, activity: Activity?, callback: BitmapCallback) {



        // Without an activity or its window there is nothing to copy from, and the callback is not
        // called.
        if(activity == null || activity.window == null) return

        val window = activity.window
        try {
            // A view with zero width or height makes createBitmap throw IllegalArgumentException,
            // which the catch below logs.
            val bitmap = Bitmap.createBitmap(
                view.width,
                view.height,
                Bitmap.Config.ARGB_8888
            )
            // Above Android O, use PixelCopy
            val locationOfViewInWindow = IntArray(2)
            // PixelCopy works in window coordinates, so the source rectangle starts at the view's
            // position in the window.
            view.getLocationInWindow(locationOfViewInWindow)
            // Below API 26 no copy is requested and the callback never fires.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                // The result is delivered on the main thread through a handler on the main looper.
                PixelCopy.request(
                    window,
                    Rect(
                        locationOfViewInWindow[0], locationOfViewInWindow[1],
                        locationOfViewInWindow[0] + view.width, locationOfViewInWindow[1] + view.height
                    ),
                    bitmap, { copyResult: Int ->
                        notifyPixelCopyResult(callback, bitmap, copyResult)
                    }, Handler(Looper.getMainLooper())
                )
        } catch (e: IllegalArgumentException) {
            Timber.tag(TAG).e(e.toString())
        }
    }

    @JvmStatic
    fun captureBitmap(view: View): Bitmap? {

        try {
            // Renders through view.draw, so it captures what the view draws itself rather than
            // window pixels; any exception is logged and yields null.
            val bitmap = Bitmap.createBitmap(
                view.width,
                view.height,
                Bitmap.Config.ARGB_8888
            )
            view.draw(Canvas(bitmap))
            return bitmap

        } catch (e: Exception) {
            Timber.tag(TAG).e(e.toString())
        }
        return null
    }

    @JvmStatic
    fun findAppCompatActivity(context: Context): AppCompatActivity? {
        var ret: AppCompatActivity? = null
        if (context is AppCompatActivity) {
            ret = context
            return ret
        } else if (context is ContextWrapper) {
            // Unwraps ContextWrapper layers one at a time until an AppCompatActivity appears. A
            // context that is neither of the two gives null.
            var ctx = context.baseContext
            return findAppCompatActivity(ctx)
        }
        return ret
    }

    private fun notifyPixelCopyResult(
        callback: BitmapCallback,
        bitmap: Bitmap,
        copyResult: Int
    ) {
        // A failed copy is dropped without notifying the callback.
        if (copyResult == PixelCopy.SUCCESS) {
            callback.onBitmap(bitmap)
        }
    }
}
