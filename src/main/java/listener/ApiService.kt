package listener

import model.ApiHeaders
import model.ExpandableItem2

/**
 * What the TOC list hands to its host: a node chosen (registerListener), a node opened or closed
 * (updateListener; dismiss when the choice closes the list), the header tapped, a failed choice,
 * and the request headers and address lookup for the cover image.
 */
interface ApiService {
    fun registerListener(expandableItem: ExpandableItem2)

    fun updateListener(expandableItem: ExpandableItem2, dismiss: Boolean)

    fun notifyError(eventLabel: String)

    fun registerListenerHeaderData(headerItem: ApiHeaders)

    fun headers(url: String): MutableMap<String, String>

    fun lookupString(mediaUrl: String): String?
}
