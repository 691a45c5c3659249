/*
 * Lazily creates a single main-looper Handler shared by drawable scheduling.
 */
package app.drawable2

import android.os.Handler
import android.os.Looper
import kotlin.LazyThreadSafetyMode.NONE

object HandlerHolder {

    val mainHandler by lazy(NONE) { Handler(Looper.getMainLooper()) }
}
