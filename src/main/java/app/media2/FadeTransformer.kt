/*
 * Crossfades ViewPager pages in place instead of sliding them.
 */
package app.media2

import android.view.View
import androidx.viewpager.widget.ViewPager

class FadeTransformer
    : ViewPager.PageTransformer {

    private val name = "FadeTransformer"

    override fun transformPage(view: View, position: Float) {
        if (position <= -1.0f || position >= 1.0f) {
            view.alpha = 0f
            view.translationX = view.width * position
        } else if (position == 0f) {
            view.alpha = 1f
            view.translationX = 0f
            view.scrollX = 0
        } else {
            // The opposite offset cancels the pager's slide: at position 0.25, alpha is 0.75 and
            // translationX is minus a quarter of the width.
            view.alpha = 1.0f - Math.abs(position)
            view.translationX = view.width * -position
        }
    }
}
