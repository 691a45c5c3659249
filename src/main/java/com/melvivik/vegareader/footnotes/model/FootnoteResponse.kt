/*
 * Gson-mapped model of a footnote response: a top-level object holds a list of items, each pairing
 * a footnote id with content entries whose elementdata reuses the glossary definition type, so
 * footnote content parses like a glossary definition.
 */
package com.melvivik.vegareader.footnotes.model

import com.melvivik.vegareader.belvivio.model.GlossaryResponse
import com.google.gson.annotations.SerializedName

class FootnoteResponse {
    var id: String? = null
    var type: String? = null
    var schema: String? = null
    var items: List<Items>? = null


    inner class Items {
        var footnoteid: String? = null
        var schema: String? = null

        @SerializedName("footnotecontent")
        var footnoteContent: List<FootnoteContent>? = null
    }


    inner class FootnoteContent {
        var id: String? = null
        var type: String? = null
        var schema: String? = null
        var elementdata: GlossaryResponse.GlossaryDefinition? = null

    }
}
