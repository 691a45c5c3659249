/*
 * Object acting as a function that returns a new java.util.Random on each call.
 */
package com.dratetia.study.model.viewmodels

import java.util.Random

/**
 * Factory for recommendation randomizer.
 */
internal object RecommendationRandomFactory : () -> Random {
    override fun invoke(): Random = Random()
}
