package ui

import android.os.Build
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar

/**
 * Brings a toolbar's buttons in line with the navigation icon and menu that were just set on it:
 * each button gets its label as a tooltip, so it reads and shows the same as its description.
 */
object ToolbarUtils {

    /** The navigation button carries the toolbar's navigation content description. */
    fun updateNavigationButton(toolbar: Toolbar) {
        val description = toolbar.navigationContentDescription
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            if (child is ImageButton && child.drawable != null && child.drawable === toolbar.navigationIcon) {
                child.contentDescription = description
                setTooltip(child, description)
            }
        }
    }

    /** Each action item view shows its description, or else its title, as a tooltip. */
    fun updateMenuItems(toolbar: Toolbar) {
        for (i in 0 until toolbar.childCount) {
            val menuView = toolbar.getChildAt(i) as? ActionMenuView ?: continue
            for (j in 0 until menuView.childCount) {
                val item = menuView.getChildAt(j)
                setTooltip(item, item.contentDescription ?: (item as? android.widget.TextView)?.text)
            }
        }
    }

    private fun setTooltip(view: View, text: CharSequence?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) view.tooltipText = text
    }
}
