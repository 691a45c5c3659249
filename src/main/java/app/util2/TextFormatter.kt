/*
 * Applies styled text to TextViews. One function copies a TextForm's text, size, colour and
 * typeface. The other two render an HTML string into a spannable with a strikethrough tag handler,
 * choosing the Html.fromHtml overload by API level, and the visible variant also hides the view
 * when the source is empty.
 */
package app.util2

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dratetia.aquila.common.ui.text.StrikethroughTagHandler
import com.skydoves.balloon.TextForm

fun TextView.applyTextForm(textForm: TextForm) {
    text = textForm.text
    // The TextView setter reads this value as sp.
    textSize = textForm.textSize
    setTextColor(textForm.textColor)
    val newTypeface = textForm.textTypeface
    if (newTypeface != null) {
        typeface = newTypeface
    } else {
        // Without a typeface, the view's current typeface is kept and only textForm.textStyle is
        // applied to it.
        setTypeface(typeface, textForm.textStyle)
    }
}

fun setHtmlText(tv: TextView?, source: String?) {
    // A null view makes the call a no-op.
    if (null != tv) {
        val result = when {
            // A null or empty source yields an empty string instead of being parsed.
            TextUtils.isEmpty(source) -> ""
            // From API 24 the flags overload is used. FROM_HTML_MODE_LEGACY gives the same layout
            // as the older overload, so both branches render alike.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
                Html.fromHtml(
                    source,
                    Html.FROM_HTML_MODE_LEGACY,
                    null,
                    StrikethroughTagHandler()
                )
            else -> Html.fromHtml(source, null, StrikethroughTagHandler())
        }
        tv.setText(result, TextView.BufferType.SPANNABLE)
    }
}


fun setHtmlTextVisible(tv: TextView?, source: String?) {
    if (null != tv) {
        val result = when {
            TextUtils.isEmpty(source) -> ""
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
                Html.fromHtml(
                    source,
                    Html.FROM_HTML_MODE_LEGACY,
                    null,
                    StrikethroughTagHandler()
                )

            else -> Html.fromHtml(
                source,
                null,
                StrikethroughTagHandler()
            )
        }
        tv.setText(result, TextView.BufferType.SPANNABLE)
        // GONE rather than INVISIBLE, so an empty view takes no layout space.
        tv.visibility = if (TextUtils.isEmpty(source)) View.GONE else View.VISIBLE
    }
}
