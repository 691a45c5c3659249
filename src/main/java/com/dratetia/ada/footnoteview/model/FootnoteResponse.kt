package com.dratetia.ada.footnoteview.model

import com.google.gson.annotations.SerializedName

/**
 * The footnotes file of one page, read with Gson: its footnotes (items), the containers that group
 * them under a title, and how the containers are shown (footnotecontainerdisplay).
 */
class FootnoteResponse {
    var id: String? = null
    var type: String? = null
    var schema: String? = null
    var items: ArrayList<Items>? = null
    var containers: List<FootNoteContainer>? = null
    var footnotecontainerdisplay: String? = null

    /**
     * One footnote. header and footeNoteIndex are set by the adapter when containers are
     * flattened: the container title on its first item, and the 1-based index in the container.
     */
    class Items {
        @SerializedName("footnoteid")
        var footnoteId: String? = null
        var schema: String? = null

        @SerializedName("footnotecontent")
        var footnoteContent: List<FootnoteContent>? = null
        var header: String? = null
        var footeNoteIndex: String? = null
    }

    class FootnoteContent {
        var id: String? = null
        var type: String? = null
        var schema: String? = null
        var elementdata: ElementData? = null
    }

    /** The text of a footnote, the styled ranges in it and the formulas placed in it. */
    class ElementData {
        var schema: String? = null
        var text: String? = null

        @SerializedName("textsemantics")
        var textSemantics: List<TextSemantics>? = null

        @SerializedName("mathml")
        var mathmlList: List<Mathml>? = null
    }

    /** A styled range [charStart, charEnd) of the text; type names the style (strong, emphasis...). */
    class TextSemantics {
        var type: String? = null
        var charStart: Int = 0
        var charEnd: Int = 0
    }

    /** A formula drawn as its fallback image at character position charAt. */
    class Mathml {
        var xml: String? = null
        var charAt: Int? = null
        var fallbackimage: FallbackImage? = null
    }

    /** width and height are in dp. */
    class FallbackImage {
        var path: String? = null
        var width: String? = null
        var height: String? = null
        var alttext: String? = null
    }
}
