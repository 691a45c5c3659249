package com.melvivik.android.gutenberg.view

import com.melvivik.android.gutenberg.util.ReaderInteractionGesture

/**
 * Page navigation for vertically read books: a swipe past the bottom of the page goes to the next page,
 * one past the top to the previous page.
 */
class VerticalNavigationController(private val controller: BookController) : NavigationController {
    override fun onReaderGestureDetected(gesture: ReaderInteractionGesture?) {
        if (gesture?.action != ReaderInteractionGesture.Action.SWIPE) return
        when (gesture.viewBoundaryBreached) {
            ReaderInteractionGesture.ViewBoundaryBreached.BOTTOM -> controller.navigateToNextPage()
            ReaderInteractionGesture.ViewBoundaryBreached.TOP -> controller.navigateToPreviousPage()
            else -> Unit
        }
    }
}
