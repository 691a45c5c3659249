/*
 * Process-wide history list. findLabel resolves a position to the label of the nearest active
 * entry at or before it.
 */
package app.history

object HistoryStore {

    val historyEntries: MutableList<HistoryEntry> =  ArrayList()


    open fun findLabel(pos: Int) : String? {

        var label : String? = null
        val list = getEntries()
        // A pos outside the list throws IndexOutOfBoundsException. If no entry up to pos is
        // active, the result is null.
        if ( list[pos].active ){
            label = list[pos].label
            return label
        }

        // Otherwise take the label of the last active entry at or before pos
        list.forEachIndexed { id, entry ->
            if (id <= pos){
                if (entry.active) {
                    label = entry.label
                }

            }
        }

        return label
    }

    open fun getEntries(): List<HistoryEntry> {
        // Builds a fresh list holding the same entry objects, so adding to or removing from it
        // leaves historyEntries unchanged.
        val entryList : MutableList<HistoryEntry> = ArrayList()
        entryList.clear()
        historyEntries.forEach { entry ->
            entryList.add(entry)
        }

        return entryList;
    }
}
