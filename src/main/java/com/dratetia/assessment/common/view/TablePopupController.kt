/*
 * Builds a popup that shows a table in the middle of the screen, dims the screen behind it, and
 * closes from its own close button. createView must be called first: it stores the context and
 * tableData, inflates the layout, creates the window, wires the close button and adds the table
 * view. The window's width comes from computeWidth, which reads both stored fields. show centers
 * the window and then dims behind it, updateWidth recomputes the width while the window is
 * showing, and dismiss closes it if it is showing.
 */
package com.dratetia.assessment.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.assessment2.DisplayUtils
import app.assessment2.ThemeSettings
import app.question.mapping.AssessmentContentRenderer
import com.dratetia.assessment.R
import com.dratetia.assessment.models.assessment.DisplayCardUtil
import com.dratetia.assessment.models.assessment.TableData
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

class TablePopupController {

    private lateinit var parentLayout: LinearLayout
    private lateinit var popupClose: ImageView
    private lateinit var context: Context
    private lateinit var popUpContainer: View
    /**
     * Null until createView runs; show, dismiss and updateWidth do nothing while it is null.
     */
    private var popupWindow: PopupWindow? = null

    private var tableData: TableData? = null

    companion object Factory {
        fun create(): TablePopupController = TablePopupController()
    }

    // Table width plus margin when the screen is wide enough, otherwise the screen width less 70px.
    private fun computeWidth(): Int {
        // Null tableData counts as width 0, so the popup is just the margin wide unless the screen
        // is no wider than that.
        val tableWidth = tableData?.tableOuterWidth ?: 0
        val margins = context.resources.getInteger(R.integer.popup_media_card_table_margin)
        val widthMetrics = DisplayUtils.getDisplayMetrics2(context).widthPixels

        // Worked example: with a screen 1080 wide, a table 1000 wide and margins of 100, 1080 is
        // not above 1100, so the width is 1010. On a screen 1200 wide the width is 1100. The first
        // branch matches only cases the second also matches.
        return when {
            widthMetrics < tableWidth || widthMetrics == tableWidth -> widthMetrics - 70
            widthMetrics < tableWidth + margins || widthMetrics == tableWidth + margins -> widthMetrics - 70
            else -> tableWidth + margins
        }
    }

    private fun createPopup(customView: View): PopupWindow {
        return PopupWindow(customView, computeWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isTouchable = true
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
    }

    // Dims the content behind the shown popup window.
    private fun applyDimming(popupWindow: PopupWindow) {
        // The window's top-level view is found by walking up from the content view, one parent
        // further when a background is set and one further again from API 23.
        val rootView = if (popupWindow.background == null) {
            if (Build.VERSION.SDK_INT >= 23)
                popupWindow.contentView.parent as View
            else
                popupWindow.contentView
        } else {
            if (Build.VERSION.SDK_INT >= 23)
                popupWindow.contentView.parent.parent as View
            else
                popupWindow.contentView.parent as View
        }
        val wManager =
            popupWindow.contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The cast holds only for the window's top-level view, and that view exists only once the
        // window is showing, so this must run after showing.
        val layoutParams: WindowManager.LayoutParams = rootView.getLayoutParams() as WindowManager.LayoutParams
        layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        // Dims the content behind the popup by 30 percent.
        layoutParams.dimAmount = .30f
        wManager.updateViewLayout(rootView, layoutParams)
    }

    fun dismiss() {
        popupWindow?.let { if (it.isShowing) it.dismiss() }
    }

    fun show() {
        popupWindow?.showAtLocation(popUpContainer, Gravity.CENTER, 0, 0)
        // Dimming comes after showAtLocation because the window's root view is attached only once
        // the popup is shown.
        popupWindow?.let { applyDimming(it) }
    }

    fun updateWidth() {
        // Height stays WRAP_CONTENT; when the popup is hidden nothing changes.
        popupWindow?.let { if (it.isShowing) it.update(computeWidth(), WindowManager.LayoutParams.WRAP_CONTENT) }
    }

    private fun dismissOnClose(tableController: TablePopupController, view: View?) {
        if(tableController.popupWindow != null) tableController.popupWindow!!.dismiss()
    }

    @SuppressLint("InflateParams")
    fun createView(context: Context, tableData: TableData?, typeTable: String): View {
        this.context = context
        this.tableData = tableData
        val theme = ThemeSettings.instance.currentTheme
        val popupContext = ThemeContextWrapper(context, AssessmentContentRenderer.getAssessmentStyle(theme))
        val inflater = popupContext.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        popUpContainer = inflater.inflate(R.layout.media_card_popup_layout, null)
        parentLayout = popUpContainer.findViewById(R.id.popupTable)
        popupClose = popUpContainer.findViewById(R.id.popupClose)
        popupWindow = createPopup(popUpContainer)
        // The close button dismisses this popup; the clicked view is passed along but not used.
        popupClose.setOnClickListener{ view -> dismissOnClose(this, view) }
        addTable(tableData, typeTable)
        return popUpContainer
    }

    /**
     * Only the type "table" adds a view; any other string leaves popupTable empty. Each call
     * appends another table view rather than replacing the last one.
     */
    fun addTable(tableData: TableData?, typeTable: String) {
        if ("table" == typeTable) {
            parentLayout.addView(DisplayCardUtil.createTableView(context, tableData))
        }
    }
}
