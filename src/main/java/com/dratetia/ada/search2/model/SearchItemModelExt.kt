/*
 * Maps a search model to its ViewType2, with one branch per SearchItemModel subclass. A null
 * receiver or any class not listed falls to ViewType2.Undefined. The JvmName annotation sets the
 * Java class that holds this property's getter to SearchItemModelKt.
 */
@file:JvmName("SearchItemModelKt")

package com.dratetia.ada.search2.model

import com.dratetia.ada.search2.ui.ViewType2

/**
 * Branches test the subclass only, so a model's data never changes its view type.
 */
val SearchItemModel?.viewType: ViewType2
    get() = when (this) {
        is SearchItemModel.SectionHeader -> ViewType2.SectionHeader
        is SearchItemModel.Empty -> ViewType2.Empty
        is SearchItemModel.Welcome -> ViewType2.Welcome
        is SearchItemModel.History -> ViewType2.History
        is SearchItemModel.Chapter -> ViewType2.Chapter
        is SearchItemModel.Content -> ViewType2.Content
        is SearchItemModel.Glossary -> ViewType2.Glossary
        is SearchItemModel.Carousel -> ViewType2.Carousel
        is SearchItemModel.Figure -> ViewType2.Figure
        is SearchItemModel.Video -> ViewType2.Video
        is SearchItemModel.NetworkState -> ViewType2.NetworkState
        is SearchItemModel.ErrorState -> ViewType2.ErrorState
        is SearchItemModel.Note -> ViewType2.Note
        is SearchItemModel.Flashcard -> ViewType2.FlashCard
        is SearchItemModel.Page -> ViewType2.Page
        is SearchItemModel.Interactive -> ViewType2.Interactive
        is SearchItemModel.ViewAll -> ViewType2.ViewAll
        is SearchItemModel.SectionFooter -> ViewType2.SectionFooter
        else -> ViewType2.Undefined
    }
