/*
 * Puts a custom layout inside a snackbar and returns it for the caller to fill. It inflates the
 * layout resource against the snackbar's layout. Then it hides the stock text and clears padding
 * and background. Finally it inserts the custom view first in the content layout.
 */
package notebook.ui2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.dratetia.ada.notebook.R

fun Snackbar.inflateCustomView(view: Int): View {
    val snackBarLayout = this.view as Snackbar.SnackbarLayout
    val snackBarContent = snackBarLayout.getChildAt(0) as SnackbarContentLayout
    val inflater = LayoutInflater.from(context)
    val customView = inflater.inflate(view, snackBarLayout, false)

    // INVISIBLE rather than GONE, so the hidden text still takes up its space.
    snackBarContent.findViewById<TextView>(R.id.snackbar_text).visibility = View.INVISIBLE
    snackBarLayout.setPadding(0, 0, 0, 0)
    snackBarLayout.setBackgroundColor(Color.TRANSPARENT)

    // The view is inserted only while the content's first child is an AppCompatTextView. Otherwise
    // it is inflated and returned but never attached.
    if (snackBarContent.getChildAt(0) is AppCompatTextView)
        snackBarContent.addView(customView, 0)
    return customView
}
