/*
 * Holds the data for one interactive item, with a converter that fills it from a ContentBase.
 */
package com.melvivik.android.vegareader.model

import app.content.ContentBase
import app.markup.parse.ContentType2
import com.dratetia.aquila.media.gallery.data.Transcript

class InteractiveElement {
    var urn: String = ""
    var contentType: String? = ""
    var dataAssessmentItem: String = ""
    var dataAssessment: String = ""
    var xPath: String = ""
    var type: ContentType2? = null
    var resourceId: String = ""
    var highlightText: String = ""
    var requestHeader: Map<String, String>? = null
    var customBasketType: CustomBasketType? = null
    var imageCaption: String = ""
    var transcriptList: ArrayList<Transcript>? = null

    companion object {
        @JvmStatic
        fun convertToInteractiveElement(citeElement: ContentBase): InteractiveElement {
            val interactiveElement = InteractiveElement()
            interactiveElement.urn = citeElement.urn ?: ""
            interactiveElement.type = citeElement.context
            interactiveElement.dataAssessmentItem = citeElement.dataAssessmentItem ?: ""
            interactiveElement.dataAssessment = citeElement.dataAssessment ?: ""
            interactiveElement.xPath = citeElement.getxPath() ?: ""
            interactiveElement.resourceId = citeElement.resourceid ?: ""
            interactiveElement.highlightText = citeElement.highlightText ?: ""

            return interactiveElement
        }
    }
}
