/*
 * Holds the media links Gson reads from a submission response; every field is nullable and stays
 * null when its key is missing from the JSON.
 */
package com.dratetia.assessment.mediashare.service.response.submissions

import com.google.gson.annotations.SerializedName

class MediaUrl {
    @SerializedName("dataUrl")
    var dataUrl: String? = null

    @SerializedName("downloadUrl")
    var downloadUrl: String? = null

    @SerializedName("mobileStreamingUrl")
    var mobileStreamingUrl: String? = null

    /**
     * Typed Any, so Gson stores whatever JSON value arrives (string, number, object or array) as
     * its own generic type, not as a String.
     */
    @SerializedName("orginalUrl")
    var orginalUrl: Any? = null

    @SerializedName("transcodedUrl")
    var transcodedUrl: Any? = null

    @SerializedName("thumbnailUrl")
    var thumbnailUrl: String? = null

}
