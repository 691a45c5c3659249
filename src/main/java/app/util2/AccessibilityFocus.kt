/*
 * Moves focus to a toolbar's navigation button, which is found as the ImageButton child whose
 * drawable is the very navigation icon object. One path waits and runs only while touch
 * exploration is on. The other runs at once and only while it is off, so a given toolbar takes
 * exactly one of them.
 */
package app.util2

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar

fun Toolbar.accessibilityFocusNavigationIcon(): Toolbar {
    val a11y = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    if (a11y.isTouchExplorationEnabled) {
        // The delay is 1000 ms. Both extension functions return the receiver so calls can be
        // chained.
        postDelayed({ focusNavigationButton(this) }, 1000)
    }
    return this
}

private fun focusNavigationButton(toolbar: Toolbar) {
    for (i in 0 until toolbar.childCount) {
        val v = toolbar.getChildAt(i)
        // This is an identity comparison, so the match must be the same Drawable instance and not
        // merely an equal image. The loop stops at the first match.
        if (v is ImageButton && v.drawable === toolbar.navigationIcon) {
            v.isFocusable = true
            v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            v.requestFocus()
            break
        }
    }
}

fun Toolbar.requestNavigationFocus(): Toolbar {
    val a11y = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    // Returns without touching focus when touch exploration is on, which is the case the delayed
    // helper handles.
    if (a11y.isTouchExplorationEnabled) return this
    for (i in 0 until childCount) {
        val v = getChildAt(i)
        if (v is ImageButton && v.drawable === navigationIcon) {
            v.isFocusable = true
            v.requestFocus()
            break
        }
    }
    return this
}
