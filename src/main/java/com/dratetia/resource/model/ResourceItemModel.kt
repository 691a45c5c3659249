package com.dratetia.resource.model

import com.dratetia.resource.ui.ViewType

/**
 * The receiver is nullable. A null item, or any subtype not listed here, maps to ViewType.Unknown
 * instead of throwing. Picture maps to ViewType.Image.
 */
fun ResourceItemModel?.getViewType(): ViewType = when (this) {
    is ResourceItemModel.SectionHeader -> ViewType.SectionHeader
    is ResourceItemModel.Empty -> ViewType.Empty
    is ResourceItemModel.Document -> ViewType.Document
    is ResourceItemModel.Audio -> ViewType.Audio
    is ResourceItemModel.Quiz -> ViewType.Quiz
    is ResourceItemModel.Carousel -> ViewType.Carousel
    is ResourceItemModel.Picture -> ViewType.Image
    is ResourceItemModel.Video -> ViewType.Video
    is ResourceItemModel.NetworkState -> ViewType.NetworkState
    is ResourceItemModel.WebLink -> ViewType.WebLink
    is ResourceItemModel.Page -> ViewType.Page
    is ResourceItemModel.Interactive -> ViewType.Interactive

    else ->  ViewType.Unknown
}
