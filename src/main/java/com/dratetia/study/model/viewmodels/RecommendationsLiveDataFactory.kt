package com.dratetia.study.model.viewmodels

import androidx.lifecycle.z_2
import com.dratetia.study.model.StudyRecommendation

/**
 * Factory for the recommendations live data.
 */
internal object RecommendationsLiveDataFactory : () -> z_2<StudyRecommendation> {
    /**
     * Each call builds a new instance, and none is cached or shared.
     */
    override fun invoke(): z_2<StudyRecommendation> = z_2()
}
