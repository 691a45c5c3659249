/*
 * Maps the view types that stand for a result section to SearchResultSection. All other types,
 * Video included, map to null.
 */
package com.dratetia.ada.search2.ui

fun ViewType2.toResultType(): SearchResultSection? = when (this) {
    ViewType2.Chapter -> SearchResultSection.Chapter
    ViewType2.Content -> SearchResultSection.Content
    ViewType2.Glossary -> SearchResultSection.Glossary
    ViewType2.Figure -> SearchResultSection.Figure
    ViewType2.Note -> SearchResultSection.Note
    ViewType2.Page -> SearchResultSection.Page
    ViewType2.Interactive -> SearchResultSection.Interactive
    ViewType2.FlashCard -> SearchResultSection.FlashCard
    else -> null
}

/**
 * True for exactly the eight types that have a section.
 */
fun ViewType2.hasResultType(): Boolean = toResultType() != null
