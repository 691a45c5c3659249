/*
 * Reformats the CustomEditText's current text for a given StyleSpan by turning the span into
 * markup flags and applying them to the selection, then stores the result in formatted.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.text.Spannable
import android.text.style.StyleSpan
import androidx.compose.runtime.MutableState
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlParser
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.formatSelectedText
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.spanToMarkup
import com.melvivik.sdk.mojo.social.main.common.ui.state.SelectionState

internal suspend fun styleFormatCoroutine(
    formatted: MutableState<Spannable>,
    it: CustomEditText,
    selection: MutableState<SelectionState>,
    style: StyleSpan
) {
    // When spanToMarkup yields null, a default MarkupFlags() is used; a null text throws here.
    formatted.value = it.text!!.formatSelectedText(
        selection.value,
        style.spanToMarkup() ?: HtmlParser.MarkupFlags()
    )
}
