/*
 * Holds a status and message, both defaulting to empty strings, plus two nullable lists of
 * entries; failure entries also carry an index.
 */
package com.melvivik.vegareader.sync.model

class AnnotationDeleteResponse{
    var status: String=""
    var message:String=""
    var successResults: List<SuccessResult>?=null
    var failureResults: List<FailureResult>?=null
    class SuccessResult{
        var offlineId:String?=null
        var id:String?=null
    }

    class FailureResult{
        var offlineId:String?=null
        var id:String?=null
        var index:String?=null
    }
}
