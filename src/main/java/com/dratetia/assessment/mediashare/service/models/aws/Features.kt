/*
 * Gson model nested in Setting. Its single flag stays null when the JSON omits it.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class Features {
    @SerializedName("boclips")
    var boclips: Boolean? = null
}
