/*
 * Wraps a list of ServerAnnotation objects under notes, starting empty rather than null.
 */
package com.melvivik.vegareader.sync.model

class AnnotationRequestPayload {
    var notes: List<ServerAnnotation> = ArrayList()
}
