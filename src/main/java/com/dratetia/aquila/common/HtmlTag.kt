/*
 * Pairs each HTML formatting element with its opening and closing tag strings, for wrapping text
 * in markup.
 */
package com.dratetia.aquila.common

enum class HtmlTag(@JvmField val openTag: String, @JvmField val closeTag: String) {
    BLOCK_QUOTE("<blockquote>", "</blockquote>"),
    BOLD("<b>", "</b>"),
    CODE("<code>" , "</code>"),
    ITALIC("<i>", "</i>"),
    PARAGRAPH("<p>","</p>"),
    SPAN("<span>", "</span>"),
    SUB_SCRIPT("<sub>", "</sub>"),
    SUPER_SCRIPT("<sup>","</sup>"),
    STRIKE_THROUGH("<s>","</s>"),
    UNDERLINE("<u>","</u>"),
    BREAK("<br>","</br>")
}
