package com.dratetia.study.model.viewmodels

import androidx.lifecycle.z_2

/**
 * Factory for the term/definition set input live data.
 */
internal object DordaLiaSetInputLiveDataFactory : () -> z_2<String> {
    /**
     * Each call builds a new instance, and none is cached or shared.
     */
    override fun invoke(): z_2<String> = z_2()
}
