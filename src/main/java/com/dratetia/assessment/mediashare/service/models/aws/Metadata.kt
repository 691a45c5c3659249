/*
 * Gson model nested in Setting. productModel is null when the JSON omits it.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class Metadata {
    @SerializedName("productModel")
    var productModel: String? = null
}
