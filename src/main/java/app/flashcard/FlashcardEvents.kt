/*
 * Builds the AnalyticsEvent objects recorded for flashcard actions and one content-selector
 * action. Each factory function creates a new AnalyticsEvent and fills it in the same order:
 * category, action text, event name, optional params and screen name, then a fixed label. Calls
 * share no state, so they can be made in any order, and each one returns its own event without
 * sending anything.
 */
package app.flashcard

import ui.AnalyticsEvent

class FlashcardEvents {

    /**
     * Naming the companion EventFactory lets callers write either
     * FlashcardEvents.createDeckEvent(...) or FlashcardEvents.EventFactory.createDeckEvent(...).
     */
    companion object EventFactory {
        // Card Events
        fun createFlipEvent(deckId: String?, deckType: String): AnalyticsEvent {
            return AnalyticsEvent().apply {
                eventCategory = "Flashcard"
                eventAction = "Flashcard Flip Front and Back in Add Card"
                eventName = "flashcardevent"
                // deck_type goes into params only when it is non-empty, so an empty deckType
                // leaves that key out instead of storing a blank value.
                if (deckType.isNotEmpty()) {
                    // Bundle parameters
                    params["deck_type"] = deckType
                }
                eventLabel = "1EAB60C2-E828-4C47-8A23-70504D4112F9"
            }
        }

        fun addToDeckEvent(deckId: String?, buttonType: String): AnalyticsEvent {
            return AnalyticsEvent().apply {
                eventCategory = "Flashcard"
                eventAction = "Flashcard Add to Deck"
                eventName = "flashcardevent"

                // Bundle parameters
                if (!deckId.isNullOrEmpty()) {
                    params["deck_id"] = deckId
                }

                // Screen name
                if (buttonType == "save_and_close") {
                    screenName = "Save Method : Save and Close"
                } else if (buttonType == "add_another") {
                    screenName = "Save Method : Add Another"
                }

                eventLabel = "1EAB60C2-E828-4C47-8A23-70504D4112F9"
            }
        }

        /**
         * The screen name records where the deck was created from. fromSelection true gives
         * "Create From : Selected Text", and false gives "Create From : Study".
         */
        fun createDeckEvent(fromSelection: Boolean): AnalyticsEvent {
            return AnalyticsEvent().apply {
                eventCategory = "Flashcard"
                eventAction = "Flashcard Create Deck"
                eventName = "flashcardevent"

                // Screen name
                screenName = if (fromSelection) {
                    "Create From : Selected Text"
                } else {
                    "Create From : Study"
                }

                params["deck_id"] = ""
                eventLabel = "C0CFB1B1-1193-4089-86BD-9D02D3E51785"
            }
        }

        fun deleteDeckEvent(deckId: String): AnalyticsEvent {
            return AnalyticsEvent().apply {
                eventCategory = "Flashcard"
                eventAction = "Flashcard Delete Deck"
                eventName = "flashcardevent"
                // Unlike addToDeckEvent, this stores deckId with no emptiness check because the
                // parameter is non-null.
                params["deck_id"] = deckId
                eventLabel = "CE8DE05C1-90D8-498C-BC5C-ED14F428E755"
            }
        }

        fun deleteCardEvent(deckId: String, cardId: String, deckType: String): AnalyticsEvent {
            return AnalyticsEvent().apply {
                eventCategory = "Flashcard"
                eventAction = "Flashcard Delete in Edit Card"
                eventName = "flashcardevent"
                if (deckType.isNotEmpty()) {
                    // Bundle parameters
                    params["deck_type"] = deckType
                }
                eventLabel = "BD020DA0-EA91-48B8-B43A-A32560CC5AE5"
            }
        }

        fun flipInEditCardEvent(deckId: String?, cardId: String?, deckType: String): AnalyticsEvent {
            return AnalyticsEvent().apply {
                eventCategory = "Flashcard"
                eventAction = "Flashcard Flip Front and Back in Edit Card"
                eventName = "flashcardevent"
                if (deckType.isNotEmpty()) {
                    // Bundle parameters
                    params["deck_type"] = deckType
                }
                eventLabel = "4F1F1D88-F3FC-4EDD-8D3F-61A5C6BA45F1"
            }
        }

        fun saveInEditCardEvent(deckId: String, cardId: String, deckType: String): AnalyticsEvent {
            return AnalyticsEvent().apply {
                eventCategory = "Flashcard"
                eventAction = "Flashcard Save in Edit Card"
                eventName = "flashcardevent"
                if (deckType.isNotEmpty()) {
                    // Bundle parameters
                    params["deck_type"] = deckType
                }
                // This uses the same label as flipInEditCardEvent, so the two events differ only
                // in eventAction.
                eventLabel = "4F1F1D88-F3FC-4EDD-8D3F-61A5C6BA45F1"
            }
        }

        // Deck Events
        fun editDeckEvent(deckId: String): AnalyticsEvent {
            return AnalyticsEvent().apply {
                eventCategory = "Flashcard"
                eventAction = "Flashcard Edit Deck"
                eventName = "flashcardevent"

                // Bundle parameters
                params["deck_id"] = deckId
                // The same deck id is written under two keys, deck_id and container_id.
                params["container_id"] = deckId
                screenName = "Save"

                eventLabel = "518864F8-0CA0-4980-A2FA-0946FD9265A5"
            }
        }

        // Content Selector
        fun initiateContentFlashcardEvent(selected: Boolean, deckName: String, highlightedText: String): AnalyticsEvent {
            return AnalyticsEvent().apply {
                // This event uses its own category and event name, separate from the "Flashcard"
                // ones above, and its only param is the fixed note_type value ContentFlashcard.
                eventCategory = "Content Selector"
                eventAction = "Initiate Create Content Flashcard"
                eventName = "contentselectorevent"
                eventLabel = "E303F364-6411-4116-BF80-ADA0507D5523"
                params["note_type"] = "ContentFlashcard"
            }
        }
    }
}
