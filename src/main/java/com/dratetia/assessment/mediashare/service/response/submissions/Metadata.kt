/*
 * Keeps an assignment id plus a map for any further named properties.
 */
package com.dratetia.assessment.mediashare.service.response.submissions

class Metadata {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var assignmentId: String
    val additionalProperties: MutableMap<String, Any> = HashMap()

    fun setAdditionalProperty(name: String, value: Any) {
        // A repeated name overwrites the earlier value.
        additionalProperties[name] = value
    }
}
