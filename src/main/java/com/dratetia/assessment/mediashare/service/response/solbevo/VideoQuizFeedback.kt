/*
 * Holds one nullable feedback message, exposed to Java as a plain field.
 */
package com.dratetia.assessment.mediashare.service.response.solbevo

class VideoQuizFeedback {
    @JvmField
    var message: String ?= null
}
