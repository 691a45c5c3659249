package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import android.content.res.Resources
import androidx.compose.ui.unit.Dp

/** A size in dp, in pixels of this device's screen. */
val Int.dpToPx: Float
    get() = this * Resources.getSystem().displayMetrics.density

/** A size in dp, in pixels of this device's screen. */
val Dp.dpToPx: Float
    get() = value * Resources.getSystem().displayMetrics.density
