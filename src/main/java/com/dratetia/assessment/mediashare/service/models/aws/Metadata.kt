package com.dratetia.assessment.mediashare.service.models.aws

import sc.c_2

/**
 * productModel stays null when it is never set.
 */
class Metadata {
    @c_2("productModel")
    var productModel: String? = null
}
