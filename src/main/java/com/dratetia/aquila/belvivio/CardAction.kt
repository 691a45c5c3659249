package com.dratetia.aquila.belvivio

/**
 * Actions that can be taken on a card
 */
enum class CardAction(val id: Int) {
    ANSWER(0),
    SKIP(1),
    FAVORITE(2),
    UN_FAVORITE(3),
    /**
     * Uses -1, so it never collides with a real action id.
     */
    UNKNOWN(-1);
}
