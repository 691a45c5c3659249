package app.reader.notes

import com.dratetia.ada.glossary.model.GlossaryItem

/** Returns the first [GlossaryItem] in this list whose id matches the given one,
 * or null if none.
 */
fun ArrayList<GlossaryItem>.findItemById(id: String?): GlossaryItem? =
    firstOrNull { it.id == id }
