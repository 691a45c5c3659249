package app.cardactions

import app.mojo.DismissibleBottomSheet
import card.CardItem

/**
 * What a title card asks of its host (the bookshelf): its cover request, and the actions of its
 * menu, buttons and info sheet.
 */
interface CardActions {
    /** The URL to load the cover from, or null to load the raw one. */
    fun resolveCoverUrl(url: String): String?

    /** Headers to send with the cover request, or null for none. */
    fun headers(url: String): Map<String, String>?

    fun onDefaultAction(card: CardItem)

    fun onStudy(card: CardItem)

    fun onShowInfo(card: CardItem)

    fun onRemoveFromDevice(card: CardItem)

    fun onRemoveTitle(card: CardItem)

    /** The card's chat (its social discussion) was tapped. */
    fun onChatClicked(card: CardItem)

    fun downloadBook(card: CardItem, isFirstPurchaseDownload: Boolean)

    fun updateBook(card: CardItem, isFirstPurchaseDownload: Boolean)

    fun cancelDownload(card: CardItem)

    /** Delete from the info sheet: removes the downloaded title from the device. */
    fun delete(card: CardItem)

    /** Remove the title from the list; the info sheet that asked is passed to be closed. */
    fun removeTitle(card: CardItem, sheet: DismissibleBottomSheet)

    fun addMultimedia(card: CardItem)
}
