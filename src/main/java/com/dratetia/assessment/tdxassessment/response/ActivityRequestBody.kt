/*
 * Mutable request body with launch settings for an activity; mobile flag, play mode, feedback link
 * and type have defaults, while theme, client version and activity URI start null.
 */
package com.dratetia.assessment.tdxassessment.response

class ActivityRequestBody {

    var nativeMobile: Boolean = true
    var theme: String? = null
    var playMode: String = "normal"
    var showIncorrectFeedbackLink: String = "true"
    var type: String = "external"
    var clientVersion: String? = null
    var activityUri: String? = null
    private val freezeCorrectAnswers = true

    override fun toString(): String {
        // The text labels playMode as status and leaves out freezeCorrectAnswers, so it shows only
        // the seven public fields.
        return "ActivityRequestBody [" +
                "nativeMobile = $nativeMobile, " +
                "theme = $theme, " +
                "status = $playMode, " +
                "showIncorrectFeedbackLink = $showIncorrectFeedbackLink, " +
                "type = $type, " +
                "clientVersion = $clientVersion, " +
                "activityUri = $activityUri]"
    }
}
