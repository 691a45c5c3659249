/*
 * Builds and places a themed popup that shows a feedback message beside a tapped cell.
 * createPopupView inflates the layout with the current assessment theme, wraps it in a focusable
 * PopupWindow, wires the close button to dismiss it and fills in the text. setTappedCell supplies
 * the anchor view. showPopup needs both calls first, since it reads the lateinit context,
 * container, window and anchor. It places the popup below the cell when there is room and above it
 * otherwise.
 */
package app.codeinput.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import app.assessment2.ThemeSettings
import app.question.mapping.AssessmentContentRenderer
import com.dratetia.assessment.R
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

class FeedbackPopup {

    private lateinit var feedbackMessage: TextView
    private lateinit var popUpWindow: PopupWindow
    private lateinit var context: Context
    private lateinit var tappedCell: View
    private lateinit var popUpContainer: View

    /**
     * The layout is inflated with a null parent because the PopupWindow hosts it. Each call
     * replaces the stored context, container and window, and the returned container is the same
     * view the window shows.
     */
    @SuppressLint("InflateParams")
    fun createPopupView(context: Context, feedbackText: String?): View {
        this.context = context
        val themedContext = ThemeContextWrapper(
            context, AssessmentContentRenderer.getAssessmentStyle(
                ThemeSettings.instance.currentTheme
            )
        )
        val inflater = themedContext.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val popUpContainer = inflater.inflate(
            R.layout.feed_back_table_cell_popup_view,
            null
        )
        this.popUpContainer = popUpContainer
        // PopupWindow
        popUpWindow = createPopupWindow(this.popUpContainer)
        val closeBtn = popUpContainer.findViewById<ImageView>(R.id.closeBtn)
        feedbackMessage = popUpContainer.findViewById<TextView>(R.id.feedbackMessage)

        closeBtn.setOnClickListener { view ->
            onCloseClicked(this,view)
        }

        // A null text leaves whatever text the layout defines.
        feedbackText?.let { feedbackMessage.text = it }
        return this.popUpContainer
    }

    private fun createPopupWindow(view: View): PopupWindow {
        val window = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        window.isTouchable = true // to make PopUp interactive
        window.isOutsideTouchable = true
        window.isFocusable = true // to touch outside of the PopUp
        // Shows the layout's own background, and together with outside touches enabled lets a tap
        // outside the popup dismiss it.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return window
    }

    /**
     * The rectangle's bottom is compared with the screen height, so it is expected in screen
     * coordinates. Measuring with 0 specs (unspecified) gives the content's natural height.
     */
    fun showPopup(yPosHolderLayout: Rect) {
        val displayMetrics = context.resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels
        popUpContainer.measure(0, 0)
        val popHeight = popUpContainer.measuredHeight
        val availableSpaceBelow = screenHeight - yPosHolderLayout.bottom
        val spaceBetweenCellAndArrowInDp = 2.5
        val spaceBetweenCellAndArrowInPx = (spaceBetweenCellAndArrowInDp * displayMetrics.density).toInt()
        // Both terms are already in pixels. For example, with density 2 and popHeight 200: 200 / 2
        // = 100, and 2.5 dp becomes 5 px, so offset is 105.
        val offset = popHeight / 2 + spaceBetweenCellAndArrowInPx
        // For example, on a 2000 px screen with the cell's bottom at 1900, there are 100 px below;
        // with an offset of 105 the popup goes above, its top at the cell's top minus the offset.
        if (availableSpaceBelow > offset) {
            // Show popup below hint cell
            popUpWindow.showAsDropDown(tappedCell, 0, 0, Gravity.NO_GRAVITY)
        } else {
            // Show popup above the hint cell
            popUpWindow.showAtLocation(tappedCell,Gravity.NO_GRAVITY,tappedCell.x.toInt(),yPosHolderLayout.top - offset)
        }
    }

    private fun dpToPx(dp: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        return (dp * displayMetrics.density).toInt()
    }

    private fun onCloseClicked(feedbackPopup: FeedbackPopup, view: View) {
        feedbackPopup.popUpWindow.dismiss()
    }

    fun setTappedCell(tappedCell: View) {
        this.tappedCell = tappedCell
    }

    companion object {
        /**
         * Returns a new popup that must still go through createPopupView and setTappedCell before
         * showPopup.
         */
        fun create(): FeedbackPopup {
            return FeedbackPopup()
        }
    }
}
