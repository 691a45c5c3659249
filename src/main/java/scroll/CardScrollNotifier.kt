package scroll

/**
 * Tells a card list where to scroll: to the card whose answer was just updated, or to the last
 * card once the assessment is finished.
 */
interface CardScrollNotifier {
    enum class CardScroll {
        CARD_UPDATE,
        FINISH
    }
}
