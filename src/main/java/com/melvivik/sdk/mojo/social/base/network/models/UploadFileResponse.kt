package com.melvivik.sdk.mojo.social.base.network.models

import com.melvivik.sdk.mojo.social.base.network.BaseResponse
import sc.c_2

/**
 * file is non-null, unlike most fields in these models.
 */
data class UploadFileResponse(
        @c_2("file")
        val file: String
) : BaseResponse
