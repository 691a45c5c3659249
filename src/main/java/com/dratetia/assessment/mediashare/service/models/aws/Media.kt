/*
 * Gson model of the media record returned by the upload POST. Every field is a nullable String, so
 * a key missing from the response leaves that field null instead of failing the parse.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class Media {
    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("priority")
    var priority: String? = null

    @SerializedName("mediaId")
    var mediaId: String? = null

    @SerializedName("mediaType")
    var mediaType: String? = null

    @SerializedName("mediaStatus")
    var mediaStatus: String? = null

    @SerializedName("system")
    var system: String? = null

    @SerializedName("signedUrl")
    var signedUrl: String? = null

    @SerializedName("thumbnailUrl")
    var thumbnailUrl: String? = null

    /**
     * The JSON key mobile_StreamingUrl is spelled differently from this property, so the
     * annotation is what binds the two.
     */
    @SerializedName("mobile_StreamingUrl")
    var mobileStreamingUrl: String? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @SerializedName("updatedBy")
    var updatedBy: String? = null
}
