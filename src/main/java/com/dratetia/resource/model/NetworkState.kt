/*
 * Pairs a page index with an Int load state compared against these constants.
 */
package com.dratetia.resource.model

data class NetworkState(val pageIndex: Int, val state: Int) {
    companion object {
        const val LOADING = 0
        const val READY = 1
        const val ERROR = 2
    }
}
