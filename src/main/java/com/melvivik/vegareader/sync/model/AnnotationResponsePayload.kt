/*
 * Holds status, message, nullable success entries with offlineId, id and index, and failures as
 * plain strings.
 */
package com.melvivik.vegareader.sync.model

class AnnotationResponsePayload {
    var status:String=""
    var message:String=""
    var successResults:List<Result>?=null
    var failureResults:List<String>?=null

    class Result {
        var offlineId:String?=null
        var id:String?=null
        var index:String?=null
    }
}
