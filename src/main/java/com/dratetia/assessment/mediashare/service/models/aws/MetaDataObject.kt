package com.dratetia.assessment.mediashare.service.models.aws

import sc.c_2

/**
 * client has no default; reading it before assignment throws.
 */
class MetaDataObject{
    @c_2("client")
    lateinit var client:String
}
