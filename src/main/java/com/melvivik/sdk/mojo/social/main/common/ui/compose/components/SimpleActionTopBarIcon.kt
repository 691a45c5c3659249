package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import com.melvivik.sdk.mojo.social.main.R

/**
 * Icons available for a [SimpleActionTopBar].
 */
enum class SimpleActionTopBarIcon {
    CLOSE,
    BACK;

    /**
     * Returns the drawable resource for this icon.
     */
    fun getDrawable(): Int = when (this) {
        // The when has no else branch, so a new icon will not compile until it is mapped here.
        CLOSE -> R.drawable.ic_close
        BACK -> R.drawable.ic_baseline_arrow_back_24
    }
}
