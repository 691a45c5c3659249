/*
 * Resolves a theme color attribute for a Context, and copies a header's counts into the
 * overall-progress and recent-score progress models.
 */
package com.dratetia.study.model.ext

import android.content.Context
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.StudyDeckOverallProgress
import com.dratetia.study.model.StudyDeckRecentScoreProgress

/**
 * Returns the attribute's color value, or 0 if it resolves to no color. The TypedArray is recycled
 * before returning and must not be used afterwards.
 */
fun Context.getColorFromAttribute(attrColor: Int): Int {
    val typedValue = theme.obtainStyledAttributes(intArrayOf(attrColor))
    val colorResId = typedValue.getColor(0, 0)
    typedValue.recycle()
    return colorResId
}

fun StudyCardHeaderInfo.toOverAllProgress() : StudyDeckOverallProgress {
    return StudyDeckOverallProgress(
        totalCardsCount = this.totalCardsCount,
        learnedCardsCount = this.learnedCardsCount,
        startedCardsCount = this.startedCardsCount,
        unStartedCardsCount = this.unStartedCardsCount
    )
}

fun StudyCardHeaderInfo.toRecentScoreProgress() : StudyDeckRecentScoreProgress {
    return StudyDeckRecentScoreProgress(
        correctCardCount = this.recentCorrectCardsCount,
        totalCardCount = this.recentTotalCardsCount
    )
}
