/*
 * Extension functions on View for circular reveal and hide animations, running code once after the
 * next layout, accessibility announcements and heading flags, and visible/gone toggling.
 * circularRevealOnLayout waits on doOnNextLayout for real dimensions.
 * setAccessibilityHeadingCompat falls back to AccessibilityHeadingDelegate on older APIs.
 */
@file:JvmName("ViewUtilsKt")

package app.util2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewAnimationUtils
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.core.view.ViewCompat
import kotlin.math.max

/**
 * The view's visibility is never changed here. Any hiding belongs in doAfterFinish, which runs
 * from onAnimationEnd.
 */
fun View.circularHideThen(doAfterFinish: () -> Unit) {

    // Shrink a circle from the view's full size down to nothing
    val anim = ViewAnimationUtils.createCircularReveal(this,
            this.width / 2,
            this.height / 2,
            max(this.width, this.height).toFloat(), 0f)
    anim.duration = 500L

    anim.start()

    anim.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)

            doAfterFinish();
        }
    })
}

fun View.doOnNextLayout(block: () -> Unit) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(view: View, l: Int, t: Int, r: Int, b: Int,
                                    oldl: Int, oldt: Int, oldr: Int, oldb: Int) {
            // Removing the listener before calling block makes block run once, on the first layout
            // change after registration.
            view.removeOnLayoutChangeListener(this)
            block()
        }
    })
}

/**
 * Returns null only when context is null. Nothing is sent while accessibility is disabled.
 */
fun View.announceAccessibilityEvent(text: String?): Unit? {
    return context?.let {
        val accessibilityManager = it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isEnabled) {
            val event = AccessibilityEvent.obtain()
            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            event.text.add(text)
            accessibilityManager.sendAccessibilityEvent(event)
        }
    }
}

fun View.setAccessibilityHeadingCompat(isHeading: Boolean) {
    // isAccessibilityHeading exists from API 28. Older devices get a delegate, which replaces any
    // delegate already set on the view.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        this.isAccessibilityHeading = isHeading
    } else {
        ViewCompat.setAccessibilityDelegate(this, AccessibilityHeadingDelegate(isHeading))
    }
}

/**
 * Set visibility of this view
 * @param visible true if it should be visible
 */
fun View.setVisibleOrGone(
        visible: Boolean
) {
    if (visible) {
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}

fun View.circularRevealOnLayout() {
    // Width and height are zero before layout. For example, a 200x100 view grows from centre (100,
    // 50) to radius 200.
    doOnNextLayout {
        // Grow a circle from nothing up to the view's full size
        val anim = ViewAnimationUtils.createCircularReveal(this,
                this.width / 2,
                this.height / 2,
                0f, max(this.width, this.height).toFloat())
        anim.duration = 500L
        anim.start()
    }
}
