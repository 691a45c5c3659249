/*
 * Holds an optional retry setting whose type and attempt count may each be null; RetrySettings is
 * an inner class, so each instance belongs to a QuizPollOption.
 */
package com.dratetia.assessment.mediashare.service.response.assessmentdetails

class QuizPollOption {
    var retrySettings: RetrySettings? = null

    inner class RetrySettings {
        var type: String? = null
        var attempts: Int? = null
    }
}
