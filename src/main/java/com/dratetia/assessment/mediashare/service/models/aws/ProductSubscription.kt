package com.dratetia.assessment.mediashare.service.models.aws

import sc.c_2

/**
 * access stays null when not set, which is distinct from false.
 */
class ProductSubscription {
    @c_2("access")
    var access: Boolean? = null
}
