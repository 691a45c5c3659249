/*
 * Holds the tag strings and regular expressions that HtmlParser matches against, plus charHash for
 * placeholder characters.
 */
@file:JvmName("HtmlParserKt")

package com.melvivik.sdk.mojo.social.main.common.ui.extensions

const val YOUTUBE_TAG = "youtube"
const val YOUTUBE_BEGIN = "youtube class=\"ql-video\""
const val YOUTUBE_URL = "https://www.youtube.com/watch?v="
const val YOUTUBE_REGEX = "<youtube.*?>(.*?)</youtube>"

const val FORMULA_TAG_BEGIN = "ql-formula class=\"ql-formula\""
const val FORMULA_TAG_END = "/ql-formula"
const val FORMULA_REGEX = "<$FORMULA_TAG_BEGIN>(.*?)<$FORMULA_TAG_END>"

const val LINK_TAG_BEGIN = "a href=\"%s\""
const val LINK_TAG_END = "/a"
const val LINKS_REGEX = "<a.*?href=\"(.*?)\".*?>(.*?)</a>"

const val TAGS_REGEX = "<(.*?)>"

const val TAG_HTML_PARSER = "+++"

/**
 * Adds up all character codes into one Char, wrapping at 16 bits; for example, "abc" gives code
 * 294.
 */
fun charHash(formula: CharSequence): Char {
    var sum = 0.toChar()
    for (char in formula) {
        sum += char.code
    }
    return sum
}
