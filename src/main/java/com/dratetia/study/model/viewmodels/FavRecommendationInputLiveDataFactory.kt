package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData

/**
 * Factory for the favourite recommendation input live data.
 */
internal object FavRecommendationInputLiveDataFactory : () -> MutableLiveData<String> {
    /**
     * Each call builds a new instance, and none is cached or shared.
     */
    override fun invoke(): MutableLiveData<String> = MutableLiveData()
}
