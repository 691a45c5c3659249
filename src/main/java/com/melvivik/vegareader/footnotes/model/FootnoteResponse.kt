package com.melvivik.vegareader.footnotes.model

import com.melvivik.vegareader.belvivio.model.GlossaryResponse
import sc.c_2

/**
 * Footnote payload: each item pairs a footnote id with content entries whose element data reuses
 * the glossary definition type.
 */
class FootnoteResponse {
    var id: String? = null
    var type: String? = null
    var schema: String? = null
    var items: List<Items>? = null


    inner class Items {
        var footnoteid: String? = null
        var schema: String? = null

        @c_2("footnotecontent")
        var footnoteContent: List<FootnoteContent>? = null
    }


    inner class FootnoteContent {
        var id: String? = null
        var type: String? = null
        var schema: String? = null
        var elementdata: GlossaryResponse.GlossaryDefinition? = null

    }
}
