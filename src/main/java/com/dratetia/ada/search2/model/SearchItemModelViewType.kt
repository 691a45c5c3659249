package com.dratetia.ada.search2.model

import android.view.View
import androidx.core.view.ViewCompat
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.ui.LabelAccessibilityDelegate
import com.dratetia.ada.search2.ui.ViewType2

/**
 * The row type of a search item; the adapters use its ordinal as the RecyclerView view type. A null
 * item is Undefined.
 */
fun SearchItemModel?.getViewType(): ViewType2 = when (this) {
    is SearchItemModel.Chapter -> ViewType2.Chapter
    is SearchItemModel.Content -> ViewType2.Content
    is SearchItemModel.Glossary -> ViewType2.Glossary
    is SearchItemModel.Figure -> ViewType2.Figure
    is SearchItemModel.Video -> ViewType2.Video
    is SearchItemModel.Note -> ViewType2.Note
    is SearchItemModel.Page -> ViewType2.Page
    is SearchItemModel.Interactive -> ViewType2.Interactive
    is SearchItemModel.Flashcard -> ViewType2.FlashCard
    is SearchItemModel.SectionHeader -> ViewType2.SectionHeader
    is SearchItemModel.SectionFooter -> ViewType2.SectionFooter
    is SearchItemModel.ViewAll -> ViewType2.ViewAll
    is SearchItemModel.History -> ViewType2.History
    is SearchItemModel.Carousel -> ViewType2.Carousel
    is SearchItemModel.Welcome -> ViewType2.Welcome
    is SearchItemModel.Empty -> ViewType2.Empty
    is SearchItemModel.NetworkState -> ViewType2.NetworkState
    is SearchItemModel.ErrorState -> ViewType2.ErrorState
    else -> ViewType2.Undefined
}

/** Screen readers announce the view as a button. */
fun View.setA11yButtonRole() = setA11yRole(resources.getString(R.string.a11y_action_button))

/** Screen readers announce the view with the given role. */
fun View.setA11yRole(role: String?) = ViewCompat.setAccessibilityDelegate(this, LabelAccessibilityDelegate(role))

/** Screen readers treat the view as a heading. */
fun View.setA11yHeading() = ViewCompat.setAccessibilityHeading(this, true)
