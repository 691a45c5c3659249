/*
 * Puts a custom layout inside a Snackbar in place of its text, with no padding and a transparent
 * background, and returns the inflated view.
 */
package app.annotation2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.melvivik.vegareader.R

fun Snackbar.inflateIntoSnackbar(@LayoutRes layoutId: Int): View {
    val snackbarLayout = view as Snackbar.SnackbarLayout
    val textView =
        snackbarLayout.getChildAt(0) as SnackbarContentLayout
    val snackbarContent = LayoutInflater.from(context)
        .inflate(layoutId, snackbarLayout, false)
    val textView_text =
        textView.findViewById<View>(R.id.snackbar_text) as TextView
    // INVISIBLE rather than GONE, so the hidden text still takes up its space.
    textView_text.visibility = View.INVISIBLE

    snackbarLayout.setPadding(0, 0, 0, 0)
    snackbarLayout.setBackgroundColor(
        Color.TRANSPARENT
    )

    val addView = textView.getChildAt(0) is AppCompatTextView
    // The view is added only when the content's first child is an AppCompatTextView; otherwise it
    // is returned detached.
    if (addView) {
        textView.addView(snackbarContent, 0)
    }

    return snackbarContent

}
