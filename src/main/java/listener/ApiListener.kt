package listener

import model.ExpandableItem2

/**
 * A TOC row's click listener: onAdded for a tap on the row (open or close it), onRemoved for a
 * tap on its title (go to the item).
 */
interface ApiListener {
    fun onAdded(expandableItem: ExpandableItem2)
    fun onRemoved(expandableItem: ExpandableItem2)
}
