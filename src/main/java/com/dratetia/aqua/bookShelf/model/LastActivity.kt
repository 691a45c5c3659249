/*
 * Enumerates activity kinds, each with its own string value.
 */
package com.dratetia.aqua.bookShelf.model

enum class LastActivity(var value: String){
    READ("read"),
    AUDIO("audio"),
    STUDY("study"),
    TITLE_CARD("Title card"),
    CONTINUE("Continue")
}
