package com.dratetia.assessment.mediashare.service.models.aws

import sc.c_2

/**
 * Every field defaults to null, so callers must null-check each one, signedUrl included.
 */
class Media {
    @c_2("userId")
    var userId: String? = null

    @c_2("name")
    var name: String? = null

    @c_2("priority")
    var priority: String? = null

    @c_2("mediaId")
    var mediaId: String? = null

    @c_2("mediaType")
    var mediaType: String? = null

    @c_2("mediaStatus")
    var mediaStatus: String? = null

    @c_2("system")
    var system: String? = null

    @c_2("signedUrl")
    var signedUrl: String? = null

    @c_2("thumbnailUrl")
    var thumbnailUrl: String? = null

    /**
     * The wire key mixes case and an underscore, unlike the property name, so keep the annotation
     * string unchanged.
     */
    @c_2("mobile_StreamingUrl")
    var mobileStreamingUrl: String? = null

    @c_2("createdAt")
    var createdAt: String? = null

    @c_2("updatedAt")
    var updatedAt: String? = null

    @c_2("updatedBy")
    var updatedBy: String? = null
}
