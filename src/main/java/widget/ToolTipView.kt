package widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import theme.ThemeMode

/**
 * The content selector's limit tooltip: one label on a rounded card whose colours follow the
 * reader theme (dark text on light and sepia cards, light text on the dark card).
 */
class ToolTipView(context: Context) : AppCompatTextView(context) {

    init {
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        setTheme(ThemeMode.LIGHT_MODE)
    }

    fun setLabel(label: String) {
        text = label
        contentDescription = label
    }

    fun setTheme(theme: ThemeMode) {
        val (card, label) = when (theme) {
            ThemeMode.DARK_MODE -> Color.parseColor("#FF424242") to Color.WHITE
            ThemeMode.SEPHIA_MODE -> Color.parseColor("#FFF4ECD8") to Color.parseColor("#FF5B4636")
            else -> Color.WHITE to Color.parseColor("#FF212121")
        }
        background = GradientDrawable().apply {
            setColor(card)
            cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
        }
        setTextColor(label)
    }
}
