package com.melvivik.sdk.mojo.social.main.common.ui.state

/**
 * isValid is fixed at construction, so the default 0..0 selection is invalid.
 */
internal data class SelectionState(val start: Int = 0, val end: Int = 0) {
    // A selection is valid only when it is not collapsed to a single position.
    val isValid: Boolean = start != end
}
