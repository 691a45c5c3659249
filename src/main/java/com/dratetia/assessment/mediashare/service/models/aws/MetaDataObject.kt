/*
 * Nested metaData part of the upload body. Assign client before reading it.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class MetaDataObject{
    @SerializedName("client")
    lateinit var client:String
}
