package com.dratetia.study.model.viewmodels

import androidx.lifecycle.z_2

/**
 * Factory for the favourite recommendation input live data.
 */
internal object FavRecommendationInputLiveDataFactory : () -> z_2<String> {
    /**
     * Each call builds a new instance, and none is cached or shared.
     */
    override fun invoke(): z_2<String> = z_2()
}
