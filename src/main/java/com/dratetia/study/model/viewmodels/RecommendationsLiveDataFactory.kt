/*
 * Object acting as a no-argument function; each call returns a new, empty MutableLiveData holding
 * StudyRecommendation values.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import com.dratetia.study.model.StudyRecommendation

/**
 * Factory for the recommendations live data.
 */
internal object RecommendationsLiveDataFactory : () -> MutableLiveData<StudyRecommendation> {
    override fun invoke(): MutableLiveData<StudyRecommendation> = MutableLiveData()
}
