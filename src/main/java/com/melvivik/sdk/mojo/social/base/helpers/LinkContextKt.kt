package com.melvivik.sdk.mojo.social.base.helpers

import com.melvivik.sdk.mojo.social.base.network.models.v2.LinkContextV2

/** The text the post quotes: its highlights' texts, joined; null when there is none. */
fun LinkContextV2.getSelectedText(): String? =
    highlight_2.mapNotNull { it.content?.text }.filter { it.isNotBlank() }.joinToString(" ").takeIf { it.isNotEmpty() }
