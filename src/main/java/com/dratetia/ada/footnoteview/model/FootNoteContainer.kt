package com.dratetia.ada.footnoteview.model

/**
 * A titled group of footnotes; the adapter shows the title above the group's first footnote.
 */
class FootNoteContainer {
    var id: String? = null
    var title: Title? = null
    var items: List<FootnoteResponse.Items> = emptyList()

    class Title {
        var text: String? = null
    }
}
