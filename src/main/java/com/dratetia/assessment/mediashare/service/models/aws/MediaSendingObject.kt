/*
 * Request body for the upload POST. Reading a lateinit property from Kotlin before it is assigned
 * throws, so set all five fields, including metaData, before use.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class MediaSendingObject {
    @SerializedName("userId")
    lateinit var userId: String

    @SerializedName("name")
    lateinit var name: String

    @SerializedName("priority")
    lateinit var priority: String

    @SerializedName("mediaType")
    lateinit var mediaType: String

    @SerializedName("metaData")
    lateinit var metaData: MetaDataObject

}
