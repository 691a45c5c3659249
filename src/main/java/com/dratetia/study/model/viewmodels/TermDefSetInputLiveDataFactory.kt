package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData

/**
 * Factory for the term/definition set input live data.
 */
internal object TermDefSetInputLiveDataFactory : () -> MutableLiveData<String> {
    /**
     * Each call builds a new instance, and none is cached or shared.
     */
    override fun invoke(): MutableLiveData<String> = MutableLiveData()
}
