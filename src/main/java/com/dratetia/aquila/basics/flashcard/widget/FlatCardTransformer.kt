/*
 * Sets up a card pager's page transform that only resizes pages; sideScale is fixed at 1, so pages
 * at or right of centre keep full height and narrow horizontally by scaleStep for each position
 * step away from centre, and pages more than two steps right get hiddenAlpha.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.view.View

import androidx.viewpager.widget.ViewPager

import app.flashcard2.FlashcardListener

import com.dratetia.aquila.common.data.TermDefSet

class FlatCardTransformer(
    viewPager: ViewPager,
    adapter: FlashcardPagerAdapter,
    eventListener: FlashcardListener,
    flashcardView: FlashcardView,
    firstScroll: Boolean,
    termDefSet: TermDefSet
) :
    FlashcardPageChangeListener(viewPager, adapter, eventListener, flashcardView, firstScroll, termDefSet),
    ViewPager.PageTransformer {

    private var hiddenAlpha = 0f

    init {
        sideScale = 1.0f
    }

    override fun transformPage(page: View, p: Float) {
        if (p >= 0) {
            // Because sideScale is 1, a page one step right (p = 1) gets width scale 1 -
            // scaleStep, and p = 2 gets 1 - 2 * scaleStep.
            page.scaleX = sideScale - scaleStep * p
            page.scaleY = sideScale

            if (p > 2) {
                page.alpha = hiddenAlpha
            }
        }
    }
}
