package com.dratetia.assessment.mediashare.service.response.solbevo

class SolbeVoFeedback {
    @JvmField
    var message: String ?= null
}
