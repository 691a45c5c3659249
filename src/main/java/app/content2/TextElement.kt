/*
 * Content element read by Gson. Its nullable fields hold nested elements, sections, media details
 * and styling. getTypeCode maps the JSON type string to one of four companion codes so that
 * callers can branch on the kind of element.
 */
package app.content2

import app.content.Element2
import com.google.gson.annotations.SerializedName

class TextElement : Element2() {
    @SerializedName("type")
    val type: String? = null
    /**
     * Never assigned in this class; outside code sees it only through toString.
     */
    private val rawText: String? = null
    val textRef: String? = null
    val parentElement: TextElement? = null
    val nextElement: TextElement? = null
    val nestedElements: List<TextElement>? = null
    val cssClass: String? = null
    val level: Int? = null
    val title: String? = null
    val styleName: String? = null
    val footer: String? = null
    val format: String? = null
    val language: String? = null
    val sections: List<ContentSection>? = null
    val header: String? = null
    val altTag: String? = null
    val sidebars: List<TextElement>? = null
    val captions: List<TextElement>? = null
    val examples: List<TextElement>? = null
    val notes: List<TextElement>? = null
    val footnotes: List<TextElement>? = null
    /**
     * "header" and "titleGroup" both give CODE_SECTION. A null or unknown type falls through to
     * CODE_TEXT, the same code "textBlock" gets.
     */
    override fun getTypeCode(): Int {
        when (type) {
            "textBlock" -> return CODE_TEXT
            "header", "titleGroup" -> return CODE_SECTION
            "list" -> return CODE_LIST
            "table" -> return CODE_TABLE
        }
        return CODE_TEXT
    }

    val mediaInfo: MediaInfo? = null
    val sidebarInfo: MediaPlayerController? = null

    val tocReferences: List<TextElement>? = null
    val tables: List<TextElement>? = null
    val tableEntries: List<TextElement>? = null

    val variantSections: List<TextElement>? = null

    val glossaryItems: List<TextElement>? = null
    val exercises: List<TextElement>? = null
    val images: List<TextElement>? = null
    val anchorId: String? = null
    val role: String? = null
    val interactive: TextElement? = null

    /**
     * Prints only rawText, followed by the Element2 string.
     */
    override fun toString(): String {
        return "Text{" +
                "text='" + rawText + '\'' +
                "} " + super.toString()
    }

    companion object {
        const val CODE_TEXT = 1042
        const val CODE_SECTION = 1043
        const val CODE_LIST = 1044
        const val CODE_TABLE = 1045
    }
}
