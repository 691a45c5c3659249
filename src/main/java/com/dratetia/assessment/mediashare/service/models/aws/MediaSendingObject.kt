package com.dratetia.assessment.mediashare.service.models.aws

import sc.c_2

/**
 * All fields are lateinit; reading one before assignment throws
 * UninitializedPropertyAccessException.
 */
class MediaSendingObject {
    @c_2("userId")
    lateinit var userId: String

    @c_2("name")
    lateinit var name: String

    @c_2("priority")
    lateinit var priority: String

    @c_2("mediaType")
    lateinit var mediaType: String

    @c_2("metaData")
    lateinit var metaData: MetaDataObject

}
