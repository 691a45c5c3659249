/*
 * String keys naming search result kinds; they are declared var, so any caller can reassign them
 * globally.
 */
package com.melvivik.vegareader.model

class SearchResultType {

    companion object {
        var PAGE_NO: String = "page_no"
        var CHAPTER: String = "chapter"
        var SUGGESTED_WORD: String = "suggested_word"
        var GLOSSARY: String = "glossary"
        var CONTENT_RESULT: String = "content_result"

    }
}
