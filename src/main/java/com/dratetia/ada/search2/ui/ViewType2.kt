/*
 * Kinds of search rows. The adapter uses each entry's ordinal as its view type, so the order of
 * entries matters.
 */
package com.dratetia.ada.search2.ui

enum class ViewType2 {
    Chapter,
    Content,
    Glossary,
    Figure,
    Video,
    Note,
    Page,
    Interactive,
    FlashCard,
    SectionHeader,
    SectionFooter,
    ViewAll,
    History,
    Carousel,
    Welcome,
    Empty,
    NetworkState,
    ErrorState,
    Undefined
}
