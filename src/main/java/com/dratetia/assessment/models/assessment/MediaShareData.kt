package com.dratetia.assessment.models.assessment

/**
 * A media-share submission card (assessment type 10): the media uploaded for it with their
 * transcode status, and which kinds of media the assignment allows or requires.
 */
class MediaShareData : AssessmentData() {
    var mediaStatus: String? = null
    var hasComments: Boolean = false
    var isUploadAudioAllowed: Boolean = false
    var isUploadAudioRequired: Boolean = false
    var isUploadDocumentAllowed: Boolean = false
    var isUploadDocumentRequired: Boolean = false
    var isUploadImageAllowed: Boolean = false
    var isUploadImageRequired: Boolean = false
    var isUploadVideoAllowed: Boolean = false
    var isUploadVideoRequired: Boolean = false
}
