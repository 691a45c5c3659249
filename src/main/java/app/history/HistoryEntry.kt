/*
 * Mutable row state; HistoryStore.findLabel reads active and label.
 */
package app.history

class HistoryEntry {
    var locked: Boolean = false
    var label: String? = null
    var active: Boolean = false
    var expanded: Boolean = false
}
