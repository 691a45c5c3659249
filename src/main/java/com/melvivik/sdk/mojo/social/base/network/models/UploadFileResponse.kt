/*
 * Gson-mapped result of a file upload, exposing one string read from the "file" key.
 */
package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class UploadFileResponse(
        @SerializedName("file")
        val file: String
) : BaseResponse
