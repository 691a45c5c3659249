/*
 * Holds one mutable Int shared through this singleton object, initially -1.
 */
package com.dratetia.assessment.citeassessment.model

object QuestionClickedPositionPrefUtil {
    var position: Int = -1
}
