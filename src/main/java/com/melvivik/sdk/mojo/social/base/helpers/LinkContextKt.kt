package com.melvivik.sdk.mojo.social.base.helpers

import com.melvivik.sdk.mojo.social.base.network.models.LinkContext

/** The text the post quotes: its highlights' texts, joined; null when there is none. */
fun LinkContext.getSelectedText(): String? =
    highlight?.mapNotNull { it.content?.text }?.filter { it.isNotBlank() }?.joinToString(" ")?.takeIf { it.isNotEmpty() }
