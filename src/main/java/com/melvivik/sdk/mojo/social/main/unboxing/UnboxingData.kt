/*
 * Value form of UnboxingDataInterface; UnboxingHolder builds one from each collected item when it
 * emits a screen.
 */
package com.melvivik.sdk.mojo.social.main.unboxing

import android.view.View

internal data class UnboxingData(
    override val view: View,
    override val title: String,
    override val description: String,
    override val hyperlinkInfoList: List<HyperlinkInfo>?,
) : UnboxingDataInterface
