package app.reader

import android.content.Context
import app.callbacks2.InteractiveContentListener
import app.content.ContainerElement2
import app.content.ContentBase
import app.content.Element2
import app.content.TitleElement
import app.inject.EventTracker
import app.markup.parse.ContentType2
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.altair.sdk.view.ContentViewActivity
import com.dratetia.aquila.common.UserPreferenceTheme
import reader.ReaderView

/**
 * Opens an element tapped in a CITE page: the host's interactive handler first (it opens the
 * interactives it knows and answers non-null), otherwise the element alone in [ContentViewActivity],
 * which takes it from [EventTracker].
 */
object ReaderViewUtils {
    /**
     * While false (set from the reader's interaction flag) taps open nothing.
     */
    @JvmStatic
    var enabled = true

    @JvmStatic
    fun openElement(
        context: Context, handler: InteractiveContentListener?, element: Element2, book: CITBook?,
        page: CITBookPage?, designType: DesignVariant, themeMode: Int, readerView: ReaderView?,
        theme: UserPreferenceTheme, highlightConfig: HighlightConfig?
    ) {
        if (!enabled) return
        // a footnote link's note shows the footnote (the host's glossary/footnote pop-up)
        if (element is TitleElement && element.subtitleText == "GLOSSARY_FOOTNOTE") return handler?.onGlossaryTapped(ContentBase(element.iconText, ContentType2.GLOSSARY_FOOTNOTE)) ?: Unit
        if (handler?.onInteractiveTapped(element) != null) return
        EventTracker.instance.post(element)
        context.startActivity(ContentViewActivity.createIntent(context, book?.id ?: page?.id ?: "", highlightConfig))
    }

    @JvmStatic
    fun openFigure(
        context: Context, handler: InteractiveContentListener?, figure: ContainerElement2, book: CITBook?,
        page: CITBookPage?, readerView: ReaderView?, themeMode: Int, theme: UserPreferenceTheme,
        highlightConfig: HighlightConfig?
    ) {
        openElement(context, handler, figure, book, page, DesignVariant.DESIGN_1, themeMode, readerView, theme, highlightConfig)
    }
}
