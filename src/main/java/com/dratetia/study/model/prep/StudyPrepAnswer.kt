/*
 * Describes one answer; value is mutable and type defaults to TEXT.
 */
package com.dratetia.study.model.prep

data class StudyPrepAnswer(
    val correct: Boolean,
    val id: Long,
    val type: String = "TEXT",
    var value: String
)
