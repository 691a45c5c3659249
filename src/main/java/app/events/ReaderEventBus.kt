package app.events

import app.content.ContentBase
import senseofplace.SenseOfPlaceHighlight

/**
 * The reader's event bus: the reader's content views post what the user does in a page (an
 * element chosen, a sense-of-place highlight), and every registered listener (the reader's view
 * model) hears it. One bus for the process; listeners are held until they remove themselves.
 */
class ReaderEventBus private constructor() {

    /** What the bus delivers. */
    interface Listener {
        fun onSenseOfPlaceHighlight(senseOfPlaceHighlight: SenseOfPlaceHighlight)
        fun onContentElementSelected(element: ContentBase)
    }

    private val listeners = LinkedHashSet<Listener>()

    fun addListener(listener: Listener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun removeListener(listener: Listener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    private fun each(action: (Listener) -> Unit) = synchronized(listeners) { listeners.toList() }.forEach(action)

    fun postSenseOfPlaceHighlight(highlight: SenseOfPlaceHighlight) = each { it.onSenseOfPlaceHighlight(highlight) }

    fun postContentElementSelected(element: ContentBase) = each { it.onContentElementSelected(element) }

    companion object {
        private val bus = ReaderEventBus()

        @JvmStatic
        fun getInstance(): ReaderEventBus = bus
    }
}
