package outline

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class OutlineProviders {
    companion object {
        /**
         * Provides a round rect outline with the given radius, optionally considering the view's padding.
         *
         * @param radius The radius of the rounded corners.
         * @param includePadding Whether or not to consider the view's padding when building the outline.
         */
        fun roundRect(radius: Float, includePadding: Boolean = false): ViewOutlineProvider = RoundRectOutline(radius, includePadding)

        private val ovalOutlineLazy = lazy { OvalOutline() }
    }

    class RoundRectOutline(private val radius: Float, private val includePadding: Boolean) : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            // A null view leaves the outline untouched, so nothing is clipped or shadowed from it.
            if (view == null) return

            val left = if (includePadding) view.paddingLeft else 0
            val top = if (includePadding) view.paddingTop else 0
            // With padding the outline shrinks to the content box: width 100 with paddingRight 8
            // gives right 92.
            val right = if (includePadding) view.width - view.paddingRight else view.width
            val bottom = if (includePadding) view.height - view.paddingBottom else view.height
            outline?.setRoundRect(left, top, right, bottom, radius)
        }
    }

    class OvalOutline : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            if (view == null) return

            // The oval is always inset by padding, unlike RoundRectOutline, which ignores padding
            // by default.
            val left = view.paddingLeft
            val top = view.paddingTop
            val right = view.width - view.paddingRight
            val bottom = view.height - view.paddingBottom
            outline?.setOval(left, top, right, bottom)
        }
    }

}
