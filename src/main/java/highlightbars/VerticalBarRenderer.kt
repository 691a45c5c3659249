package highlightbars

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.highlight.HighlightedChildInfo
import app.highlight.HighlightedInfo
import app.highlight.ViewHierarchyInfo

/**
 * The vertical note bars drawn beside highlighted content: whether they are on (the last
 * [com.dratetia.altair.sdk.model.HighlightConfig] built with the vertical-bar note type turns them
 * on) and whether the bars drawn so far must be redrawn.
 */
object VerticalBarRenderer {
    @JvmStatic
    var enabled: Boolean = false

    @JvmStatic
    var dirty: Boolean = false

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    private var barWidth = 3
    private var barMargin = 4

    /** Bar width and its gap from the content edge, in pixels of this screen. */
    @JvmStatic
    fun initDimensions(context: Context) {
        val density = context.resources.displayMetrics.density
        barWidth = (3 * density).toInt().coerceAtLeast(1)
        barMargin = (4 * density).toInt()
    }

    /** A bar beside the whole highlighted image (one resource of the highlight). */
    @JvmStatic
    fun drawImageBar(info: HighlightedInfo, child: HighlightedChildInfo, hierarchy: ViewHierarchyInfo, container: ViewGroup?) {
        val view = hierarchy.highlightedView
        drawBar(info, child, view, container, 0, view.height)
    }

    /** A bar beside the lines of the highlighted view's text from startOffSet to endOffSet. */
    @JvmStatic
    fun drawTextHighlight(info: HighlightedInfo, child: HighlightedChildInfo, hierarchy: ViewHierarchyInfo, container: ViewGroup?) {
        val textView = hierarchy.highlightedView as? TextView ?: return
        val layout = textView.layout
        if (layout == null) {
            drawBar(info, child, textView, container, 0, textView.height)
            return
        }
        val length = textView.text.length
        val start = info.startOffSet.coerceIn(0, length)
        val end = info.endOffSet.coerceIn(start, length)
        val top = layout.getLineTop(layout.getLineForOffset(start)) + textView.totalPaddingTop
        val bottom = layout.getLineBottom(layout.getLineForOffset(end)) + textView.totalPaddingTop
        drawBar(info, child, textView, container, top, bottom)
    }

    private fun drawBar(info: HighlightedInfo, child: HighlightedChildInfo, view: View, container: ViewGroup?, top: Int, bottom: Int) {
        if (!enabled || container == null) return
        val tag = info.highlight.id + "|" + child.selectedResId
        container.findViewWithTag<View>(tag)?.let { container.removeView(it) }
        val bounds = Rect(0, top, view.width, bottom)
        if (isDescendant(container, view)) {
            container.offsetDescendantRectToMyCoords(view, bounds)
        }
        val bar = View(container.context)
        bar.tag = tag
        bar.setBackgroundColor(colorOf(info.highlight.color))
        val params = FrameLayout.LayoutParams(barWidth, (bounds.bottom - bounds.top).coerceAtLeast(barWidth))
        params.topMargin = bounds.top
        params.leftMargin = barMargin
        container.addView(bar, params)
    }

    private fun isDescendant(parent: ViewGroup, view: View): Boolean {
        var current = view.parent
        while (current is View) {
            if (current === parent) return true
            current = current.parent
        }
        return false
    }

    private fun colorOf(color: String?): Int = try {
        Color.parseColor(if (color != null && !color.startsWith("#") && color.matches(Regex("[0-9a-fA-F]{6,8}"))) "#$color" else color)
    } catch (e: Exception) {
        Color.YELLOW
    }
}
