/*
 * Gson model nested in Setting. access is null when the JSON omits it.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class ProductSubscription {
    @SerializedName("access")
    var access: Boolean? = null
}
