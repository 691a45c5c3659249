/*
 * Singleton holding the current ThemeConfig and optional callback hooks, plus a helper resolving a
 * theme attribute to a color. config is set to LIGHT with MOJO in init and may be replaced later.
 * Each listener field stays null until assigned, so readers must null-check.
 */
package ui

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import app.callbacks.CompletionListener
import app.callbacks.DeckCallbacks
import app.callbacks.ItemCallbacks
import app.callbacks.RefreshListener
import app.createcard.CreateDeckDialog
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcard.listener.DeckSyncListener

object ThemeManager {

    private fun Context.resolveThemeAttribute(attr: Int): TypedValue {
        val value = TypedValue()
        theme.resolveAttribute(attr, value, true)
        return value
    }

    /**
     * A non-zero resourceId means the attribute points at a resource, loaded through
     * ContextCompat; otherwise data holds the value directly, as for an inline color. An attribute
     * absent from the theme leaves both zero, giving 0.
     */
    fun getThemeColor(context: Context, attr: Int): Int {
        val typedValue = context.resolveThemeAttribute(attr)
        val color = typedValue.resourceId
            .takeIf { it != 0 }?.let { ContextCompat.getColor(context, it) } ?: typedValue.data
        return color
    }

    lateinit var config: ThemeConfig
    var flashcardsInteractionListener: DeckSyncListener? = null
    var deckCallback: DeckCallbacks? = null
    var cardCallback: ItemCallbacks? = null
    var backPressedListener: CompletionListener? = null
    var flashcardsCallback: RefreshListener? = null
    var activityCallback: ActivityBase.StyleProvider? = null
    var createNewDeckListener: CreateDeckDialog.DeckCreatedListener? = null

    init {
        config = ThemeConfig(Theme.LIGHT, AppType.MOJO)
    }
}
