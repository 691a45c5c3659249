/*
 * Pairs a range, given as two Int ends, with the kind of hyperlink it marks.
 */
package com.melvivik.sdk.mojo.social.main.unboxing

internal data class HyperlinkInfo(val range: Pair<Int, Int>, val type: HyperlinkType)
