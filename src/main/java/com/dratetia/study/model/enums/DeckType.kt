/*
 * Enumerates the deck categories, each pairing a display name with a GAEventDeckType label.
 */
package com.dratetia.study.model.enums

enum class DeckType (val deckTypeName: String, val GAEventDeckType: String) {
    CUSTOM("My decks", "Custom"),
    KEY_TERMS("Key terms", "Key Term"),
    PRACTICE("Practice questions", "Expert"),
    AI("AI Flashcards", "AI Generated")
}
