/*
 * Lists the text formatting kinds a Semantics span can carry.
 */
package com.dratetia.ada.glossary.model

enum class SemanticsType {
    SUBSCRIPT, SUPERSCRIPT, STRONG, ITALIC, UNDERLINE, STRIKETHROUGH, CODE
}
