/*
 * Declares the operations on a tool layout: show, hide, report visibility and enabled state, set
 * its mode and tool, and measure a float offset with or without animation.
 */
package tool.layout

import com.melvivik.vegareader.view.ToolLayoutView.ToolOption

interface ToolLayoutController {
    fun isShowing(): Boolean

    fun isEnabled(): Boolean

    fun setMode(mode: ToolOption?)

    fun measureOffset(animate: Boolean): Float

    fun setState(enabled: Boolean, keepOnScreen: Boolean)

    fun hide()

    fun show()

    fun setTool(tool: ToolOption?)

    fun getTool(): ToolOption?
}
