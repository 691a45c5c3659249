package app.glossary2

import com.dratetia.ada.glossary.model.GlossaryLinkData

/**
 * What a glossary card reports to its popup: close, a term's audio to play or stop, and a link in
 * the definition that was tapped.
 */
interface GlossaryLinkListener {
    fun onDismiss()
    fun onLinkSelected(id: String, audioUrl: String, play: Boolean)
    fun onLinkDataLoaded(data: GlossaryLinkData)
}
