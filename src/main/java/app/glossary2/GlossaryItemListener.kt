package app.glossary2

import com.dratetia.ada.glossary.model.GlossaryItem

/**
 * Told when a glossary term is tapped in the list, so the host can show its definition or jump to
 * it.
 */
interface GlossaryItemListener {
    fun onItemTapped(glossaryItem: GlossaryItem?)
}
