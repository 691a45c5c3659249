package senseofplace

import app.actions.ActionEvent

/**
 * A "sense of place" highlight: the spot of a page that the reader marks briefly so that the
 * user sees where a jump (from search, a note, a link) has landed: the page and the element there.
 */
data class SenseOfPlaceHighlight(val pageId: String?, val elementId: String?) : ActionEvent
