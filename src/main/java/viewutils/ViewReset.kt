package viewutils

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes

/** Puts a view back in its unbound state: hidden until a bind shows it again. */
fun reset(view: View) {
    view.visibility = View.GONE
}

/** The colour that the context's theme gives to a colour attribute (0 when the theme has none). */
fun Context.themeColor(@AttrRes attr: Int): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) return 0
    return if (value.resourceId != 0) getColor(value.resourceId) else value.data
}
