package com.dratetia.assessment.mediashare.service.models.aws

import sc.c_2

/**
 * boclips stays null when not set, which is distinct from false.
 */
class Features {
    @c_2("boclips")
    var boclips: Boolean? = null
}
