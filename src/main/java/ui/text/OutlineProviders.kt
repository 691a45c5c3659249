/*
 * Supplies ViewOutlineProvider implementations that give a view a rounded-rectangle or oval
 * outline from its current size and padding. roundRect builds a new provider on each call, and
 * both providers leave the outline unchanged when the view is null.
 */
package ui.text

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class OutlineProviders {
    companion object {
        fun roundRect(radius: Float, applyPadding: Boolean): ViewOutlineProvider {
            return RoundRectOutline(radius, applyPadding)
        }
        private val ovalOutlineLazy = lazy { OvalOutline() }
    }

    class RoundRectOutline(private val radius: Float, private val applyPadding: Boolean) : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            view?.let {
                val left: Int
                val top: Int
                val right: Int
                val bottom: Int
                // With padding, e.g. width 100 and left and right padding 10, the rectangle spans
                // x from 10 to 90; without it, from 0 to 100.
                if(applyPadding) {
                    left = it.paddingLeft
                    top = it.paddingTop
                    right = it.width - it.paddingRight
                    bottom = it.height - it.paddingBottom
                } else {
                    left = 0
                    top = 0
                    right = it.width
                    bottom = it.height
                }

                outline?.setRoundRect(
                    left,
                    top,
                    right,
                    bottom,
                    radius
                )
            }
        }
    }

    class OvalOutline : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            view?.let {
                val left: Int
                val top: Int
                val right: Int
                val bottom: Int
                // The oval is always inset by the padding, unlike RoundRectOutline, where the
                // caller chooses.
                left = it.paddingLeft
                top = it.paddingTop
                right = it.width - it.paddingRight
                bottom = it.height - it.paddingBottom

                outline?.setOval(
                    left,
                    top,
                    right,
                    bottom
                )
            }
        }
    }
}
