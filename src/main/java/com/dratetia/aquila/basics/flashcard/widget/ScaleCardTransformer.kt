/*
 * Sets up a card pager's page transform that stacks pages at or right of centre behind the current
 * one: each page is moved back over the centre slot, narrowed by scaleStep and shifted vertically
 * by sideTranslationY for each step away. Pages more than two steps right get hiddenAlpha.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.view.View

import androidx.viewpager.widget.ViewPager

import app.flashcard2.FlashcardListener

import com.dratetia.aquila.common.data.TermDefSet

class ScaleCardTransformer(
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

    override fun transformPage(page: View, p: Float) {
        if (p >= 0) {
            page.scaleX = sideScale - scaleStep * p
            page.scaleY = sideScale
            // The pager places a page p widths to the right, so shifting it by -width * p puts it
            // back over the centre page; p = 1 on a 400 px page gives -400.
            page.translationX = -page.width * p
            page.translationY = sideTranslationY * p

            if (p > 2) {
                page.alpha = hiddenAlpha
            }
        }
    }
}
