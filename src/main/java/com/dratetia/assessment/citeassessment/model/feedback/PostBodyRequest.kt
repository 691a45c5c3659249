/*
 * Holds a request body: a type string and untyped content items.
 */
package com.dratetia.assessment.citeassessment.model.feedback

class PostBodyRequest {
    var type :String = ""
    var contentItems : ArrayList<Any>? = null
}
