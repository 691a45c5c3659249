/*
 * Inflates the link popover layout into itself and keeps its text view, which shows a single URL.
 * setValue replaces that text each time it is called.
 */
package notebook.ui2

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.dratetia.ada.notebook.R

class LinkPopupView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private lateinit var linkText: TextView

    init {
        LayoutInflater
                .from(context)
                .inflate(R.layout.view_note_link_popover, this, true)
        
        linkText = findViewById(R.id.hyperLinkText)
        // The web-URL mask is set before any text, so every later setValue is scanned for web
        // addresses when its text is applied.
        linkText.autoLinkMask = Linkify.WEB_URLS
    }

    fun setValue(url: String) {
        linkText.text = url
    }
}
