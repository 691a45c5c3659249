/*
 * Describes the shape of a glossary response for Gson mapping: top-level metadata, containers and
 * a list of items. Each item has an id, a term, a plain word, a definition and MathML. Terms and
 * definitions carry text plus styling ranges, and MathML entries may carry a fallback image.
 */
package com.melvivik.vegareader.belvivio.model

import com.dratetia.ada.glossary.model.GlossaryContainer
import com.google.gson.annotations.SerializedName

class GlossaryResponse {
    var schema: String? = null
    var id: String? = null
    var type: String? = null
    var containers: ArrayList<GlossaryContainer>? = null
    var glossarycontainerdisplay: String? = null
    var items: List<GlossaryContent>? = null

    inner class GlossaryContent {
        var itemid: String? = null
        var schema: String? = null
        var type: String? = null
        var term: Term? = null
        var word: String? = null
        /**
         * Maps the JSON key "definition" to this differently named property; without the
         * annotation the value would not reach this field.
         */
        @SerializedName("definition")
        var glossaryDefinition: GlossaryDefinition? = null
        var mathml: List<Mathml>? = null
    }

    inner class GlossaryDefinition {
        var schema: String? = null
        var text: String? = null
        @SerializedName("textsemantics")
        var textSemantics: List<TextSemantic>? = null
        var mathml: List<Mathml>? = null
    }

    inner class Mathml {
        var xml: String? = null
        var charAt: Int? = null
        /**
         * Maps the lower-case JSON key to this camel-case property, as is done for textsemantics.
         */
        @SerializedName("fallbackimage")
        var fallbackImage: FallbackImage? = null
    }

    inner class FallbackImage {
        var schema: String? = null
        var height: Int? = null
        var width: Int? = null
        var path: String? = null
        var imageid: String? = null
        var alttext: String? = null
    }

    inner class Term {
        var schema: String? = null
        var text: String? = null
        @SerializedName("textsemantics")
        var textSemantics: List<TextSemantic>? = null
    }

    inner class TextSemantic {
        var type: String? = null
        var charStart: Int? = null
        var charEnd: Int? = null
    }

}
