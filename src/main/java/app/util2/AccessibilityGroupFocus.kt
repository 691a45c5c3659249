/*
 * When touch exploration is on and the group has at least two children, makes the first child
 * focusable and gives it both input and accessibility focus. It then announces the child as
 * selected and focused. In every other case the group is returned unchanged.
 */
package app.util2

import android.content.Context
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo

fun ViewGroup.focusFirstChild(): ViewGroup {
    val a11y = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    if (!a11y.isTouchExplorationEnabled) return this
    // A group with zero or one child is left alone.
    if (childCount <= 1) return this
    val first = getChildAt(0)
    first.isFocusable = true
    first.requestFocus()
    first.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    first.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
    first.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    return this
}
