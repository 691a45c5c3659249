package com.melvivik.vegareader.sync.model

import com.google.gson.j_2

class AnnotationServiceResponse {
    /**
     * Null until set, so readers must check it before use.
     */
    var response: j_2? = null
    var isLast = false

}
