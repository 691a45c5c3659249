package com.dratetia.ada.search2.model

/**
 * A simple class that holds the loading state of the repository.
 */
data class NetworkState(val pageIndex: Int, val state: Int) {
    /**
     * state holds one of these three values; pageIndex says which page it applies to.
     */
    companion object {
        const val LOADING = 0
        const val READY = 1
        const val ERROR = 2
    }
}
