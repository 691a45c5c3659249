/*
 * Holds paging progress: a null nextPage means no further pages remain.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.state

internal data class PagingState(val nextPage: Int? = null, val totalPostCount: Int = 0) {
    /**
     * Computed from nextPage on each read.
     */
    val hasNext: Boolean
        get() = nextPage != null
}
