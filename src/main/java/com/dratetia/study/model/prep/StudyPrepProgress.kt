/*
 * Holds optional deck ids and student id plus a required includeRecent flag.
 */
package com.dratetia.study.model.prep

import java.util.ArrayList

data class StudyPrepProgress(
    val deckIds: ArrayList<String>? = null,
    val includeRecent: Boolean,
    val studentId: String? = null
)
