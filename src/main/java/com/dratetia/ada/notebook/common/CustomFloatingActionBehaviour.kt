/*
 * Keeps a CoordinatorLayout child above a Snackbar: while the snackbar slides, the child is lifted
 * by the snackbar's visible height, and the lift is cleared once the snackbar is removed.
 */
package com.dratetia.ada.notebook.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

class CustomFloatingActionBehaviour(context: Context, attributeSet: AttributeSet) :
        androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior<View>(context, attributeSet) {

    companion object {
        private val TAG = "CustomFloatingActionBehaviour"
    }

    override fun onDependentViewChanged(parent: androidx.coordinatorlayout.widget.CoordinatorLayout,
                                        child: View,
                                        dependency: View): Boolean {
        /* move action button up above the snackbar */
        val translationY = Math.min(0f, dependency.translationY - dependency.height)
        // For a 48px snackbar, translationY 0 gives -48 and lifts the child fully, while
        // translationY 48 gives 0; capping at 0 stops any downward shift.
        child.translationY = translationY
        return true
    }

    override fun onDependentViewRemoved(parent: CoordinatorLayout, child: View, dependency: View) {
        super.onDependentViewRemoved(parent, child, dependency)

        /* move action button back down */
        val transYBottom = Math.min(0, parent.bottom - child.bottom)
        // When the child's laid-out bottom is at or above the parent's bottom, this gives 0 and
        // clears the lift.
        child.translationY = transYBottom.toFloat()
    }

    /**
     * Only snackbar layouts trigger the two callbacks above.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View) = dependency is Snackbar.SnackbarLayout
}
