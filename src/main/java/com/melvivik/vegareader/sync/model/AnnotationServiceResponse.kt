/*
 * Pairs an unparsed Gson JSON tree with an isLast flag that defaults to false.
 */
package com.melvivik.vegareader.sync.model

import com.google.gson.JsonElement

class AnnotationServiceResponse {
    var response: JsonElement? = null
    var isLast = false

}
