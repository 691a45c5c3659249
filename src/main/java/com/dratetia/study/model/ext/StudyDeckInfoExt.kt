/*
 * Converts StudyPrepDeck records into StudyDeck entries grouped into titled StudyDeckList
 * sections, and into plain Deck id and title lists. toStudyDeckInfo is the main entry point: it
 * splits its input by the deckType string, passes each group to the matching section builder, and
 * puts the sections in a fixed order. In the section builders and toStudyDeck, missing activity
 * counts become 0 and a missing id becomes an empty string. The Deck list builders, however,
 * require every deck to have an id.
 */
package com.dratetia.study.model.ext

import com.melvivik.flashcards.lib.model.Deck
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckInfo
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.StudyDeckOverallProgress
import com.dratetia.study.model.StudyDeckRecentScoreProgress
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.prep.StudyPrepDeck

/**
 * Appends chapter to the deck list of the first section without changing the receiver: the outer
 * list and that section's inner list are both copied, then rebuilt with copy(). decksList must not
 * be empty, or decksCopy[0] throws. Example: sections [A(decks=[x]), B] become [A(decks=[x,
 * chapter]), B].
 */
fun StudyDeckInfo.addCustomDeckIntoStudyDeckInfo(chapter: StudyDeck) : StudyDeckInfo {
    val decksCopy = ArrayList(this.decksList)
    val chapters = decksCopy[0].decks.toMutableList()
    chapters.add(chapter)
    decksCopy.set(0, decksCopy[0].copy(decks = chapters))
    return this.copy(decksList = decksCopy)
}

/**
 * Builds the AI section, titled "AI Flashcards" with id "1". It holds one StudyDeck per input
 * deck, in input order, all typed DeckType.AI. An empty receiver gives a section with no decks.
 */
fun List<StudyPrepDeck>.toAIDeckInfo():StudyDeckList {
    var aiDecks = ArrayList<StudyDeck>()
    for (o in this) {
        val totalCards: Int? = o.deckActivity?.totalCards?.toInt()
        // Each count falls back to 0 when deckActivity or the field itself is null.
        val learnedCards  = o.deckActivity?.learnedCards ?: 0
        val startedCards = o.deckActivity?.seenCards ?: 0
        val unStartedCards = o.deckActivity?.unseenCards ?: 0
        val deckTitle = o.title
        val deckId = o.id ?: ""
        val deckType = DeckType.AI
        // totalCardsCount comes from noOfCards, not from the activity's totalCards, so a deck with
        // no activity still reports its size.
        val cardCount = o.noOfCards
        val recentCorrectCount  = o.deckActivity?.recentActivity?.correctCards ?: 0
        val recentTotalCount = o.deckActivity?.recentActivity?.totalCards ?: 0
        aiDecks.add(StudyDeck(
                deckId = deckId,
                deckTitle = deckTitle,
                totalCardsCount = cardCount,
                learnedCardsCount = learnedCards,
                startedCardsCount = startedCards,
                unStartedCardsCount = unStartedCards,
                deckType = deckType,
                recentActivity_correctCards = recentCorrectCount,
                recentActivity_totalCards = recentTotalCount
            ))
    }
    return StudyDeckList("AI Flashcards", "1", aiDecks)
}

/**
 * Same mapping as toAIDeckInfo, but the decks are typed CUSTOM and go in the "My decks" section
 * with id "2". toStudyDeckInfo uses the same title and id for its empty placeholder section.
 */
fun List<StudyPrepDeck>.toCustomDeckInfo():StudyDeckList {
    var customDecks = ArrayList<StudyDeck>()
    for (o in this) {
        val totalCards: Int? = o.deckActivity?.totalCards?.toInt()
        val learnedCards  = o.deckActivity?.learnedCards ?: 0
        val startedCards = o.deckActivity?.seenCards ?: 0
        val unStartedCards = o.deckActivity?.unseenCards ?: 0
        val deckTitle = o.title
        val deckId = o.id ?: ""
        val deckType = DeckType.CUSTOM
        val cardCount = o.noOfCards
        val recentCorrectCount  = o.deckActivity?.recentActivity?.correctCards ?: 0
        val recentTotalCount = o.deckActivity?.recentActivity?.totalCards ?: 0
        customDecks.add(StudyDeck(
            deckId = deckId,
            deckTitle = deckTitle,
            totalCardsCount = cardCount,
            learnedCardsCount = learnedCards,
            startedCardsCount = startedCards,
            unStartedCardsCount = unStartedCards,
            deckType = deckType,
            recentActivity_correctCards = recentCorrectCount,
            recentActivity_totalCards = recentTotalCount
        ))
    }
    return StudyDeckList("My decks", "2", customDecks)
}

/**
 * Same mapping again, with the decks typed PRACTICE, in the "Practice questions" section with id
 * "3".
 */
fun List<StudyPrepDeck>.toExpertDeckInfo():StudyDeckList {
    var expertDecks = ArrayList<StudyDeck>()
    for (o in this) {
        val totalCards: Int? = o.deckActivity?.totalCards?.toInt()
        val learnedCards  = o.deckActivity?.learnedCards ?: 0
        val startedCards = o.deckActivity?.seenCards ?: 0
        val unStartedCards = o.deckActivity?.unseenCards ?: 0
        val deckTitle = o.title
        val deckId = o.id ?: ""
        val deckType = DeckType.PRACTICE
        val cardCount = o.noOfCards
        val recentCorrectCount  = o.deckActivity?.recentActivity?.correctCards ?: 0
        val recentTotalCount = o.deckActivity?.recentActivity?.totalCards ?: 0
        expertDecks.add(StudyDeck(
            deckId = deckId,
            deckTitle = deckTitle,
            totalCardsCount = cardCount,
            learnedCardsCount = learnedCards,
            startedCardsCount = startedCards,
            unStartedCardsCount = unStartedCards,
            deckType = deckType,
            recentActivity_correctCards = recentCorrectCount,
            recentActivity_totalCards = recentTotalCount
        ))
    }
    return StudyDeckList("Practice questions", "3", expertDecks)
}

/**
 * Maps every deck, whatever its type, to a Deck of id and title; because of the !!, a deck with a
 * null id throws NullPointerException.
 */
fun ArrayList<StudyPrepDeck>.toGetDeckList():ArrayList<Deck> {
    var decks = ArrayList<Deck>()
    for (o in this) {
        decks.add(Deck(deckId = o.id!! , deckName = o.title))
    }
    return decks
}

/**
 * Like toGetDeckList, but keeps only decks whose deckType matches "USER" ignoring case. So "user"
 * also passes here, unlike the case-sensitive checks in toStudyDeckInfo.
 */
fun ArrayList<StudyPrepDeck>.toGetMyDeckList():ArrayList<Deck> {
    var decks = ArrayList<Deck>()
    for (o in this) {
        if (o.deckType.equals("USER", true)) {
            decks.add(Deck(deckId = o.id!! , deckName = o.title))
        }
    }
    return decks
}

/**
 * totalCardsCount is narrowed from Long to Int here; the other counts pass through unchanged.
 */
fun StudyDeck.toOverAllProgress() : StudyDeckOverallProgress {
  return StudyDeckOverallProgress(
        totalCardsCount = this.totalCardsCount.toInt(),
        learnedCardsCount = this.learnedCardsCount,
      startedCardsCount = this.startedCardsCount,
      unStartedCardsCount = this.unStartedCardsCount
  )
}

/**
 * Passes the stored recent correct count and recent total count positionally, in that order.
 */
fun StudyDeck.toRecentScoreProgress() : StudyDeckRecentScoreProgress {
    return StudyDeckRecentScoreProgress(
        this.recentActivity_correctCards, this.recentActivity_totalCards
    )
}

/**
 * Converts a single deck, choosing its DeckType from the deckType string. Unlike the section
 * builders, totalCardsCount comes from deckActivity.totalCards, so a deck without activity gets 0.
 */
fun StudyPrepDeck.toStudyDeck(): StudyDeck {
    val totalCards = this.deckActivity?.totalCards ?: 0
    val learnedCards  = this.deckActivity?.learnedCards ?: 0
    val startedCards = this.deckActivity?.seenCards ?: 0
    val unStartedCards = this.deckActivity?.unseenCards ?: 0
    var deckType: DeckType
    // Any other value, matched case-sensitively, maps to KEY_TERMS.
    deckType = when (this.deckType) {
        "USER" -> DeckType.CUSTOM
        "AI" -> DeckType.AI
        "PURCHASED" -> DeckType.PRACTICE
        else -> DeckType.KEY_TERMS
    }
    val deckTitle = this.title
    val deckId = this.id ?: ""
    val recentCorrectCount  = this.deckActivity?.recentActivity?.correctCards ?: 0
    val recentTotalCount = this.deckActivity?.recentActivity?.totalCards ?: 0
    return StudyDeck(
        deckId = deckId,
        deckTitle = deckTitle,
        totalCardsCount = totalCards.toLong(),
        learnedCardsCount = learnedCards,
        startedCardsCount = startedCards,
        unStartedCardsCount = unStartedCards,
        deckType = deckType,
        recentActivity_correctCards = recentCorrectCount,
        recentActivity_totalCards = recentTotalCount)
}

/**
 * Builds the sections in this order: AI (only when isShowAiDecks is true), custom, an empty "My
 * decks" placeholder when needed, practice, and finally myDecks. Decks with any other deckType are
 * left out. A null or empty receiver skips straight to the myDecks step.
 */
fun ArrayList<StudyPrepDeck>?.toStudyDeckInfo(myDecks : StudyDeckList? = null, isShowAiDecks: Boolean): StudyDeckInfo {
    val studyDecks = ArrayList<StudyDeckList>()
    this?.apply {
        if (!this.isEmpty()) {
            // Filter AI Decks
            val aiDecks = ArrayList<StudyPrepDeck>()
            this.forEach(){
                // The type checks here are case-sensitive, so "ai" or "user" would not match and
                // the deck would be dropped.
                if (it.deckType.equals("AI")) {
                    aiDecks.add(it)
                }
            }
            // AI decks are collected even when hidden; the flag only decides whether their section
            // is added.
            if (!aiDecks.isEmpty() && isShowAiDecks) {
                studyDecks.add(aiDecks.toAIDeckInfo())
            }


            // Filter Custom decks
            val customDecks = ArrayList<StudyPrepDeck>()
            this.forEach(){
                if (it.deckType.equals("USER")) {
                    customDecks.add(it)
                }
            }
            if (!customDecks.isEmpty()) {
                studyDecks.add(customDecks.toCustomDeckInfo())
            }

            // Filter Expert Decks
            val expertDecks = ArrayList<StudyPrepDeck>()
            this.forEach(){
                if (it.deckType.equals("PURCHASED")) {
                    expertDecks.add(it)
                }
            }

            // Keeps a "My decks" slot when there are no USER decks but practice decks or myDecks
            // follow. Example: an input with one PURCHASED deck and myDecks null gives [My decks
            // (empty), Practice questions].
            if (customDecks.isEmpty() && (!expertDecks.isEmpty() || myDecks != null)) {
                studyDecks.add(StudyDeckList("My decks", "2", emptyList()))
            }

            if (!expertDecks.isEmpty()) {
                studyDecks.add(expertDecks.toExpertDeckInfo())
            }
        }
    }

    myDecks?.apply {
        // this@toStudyDeckInfo is the receiver list, because inside apply this refers to myDecks.
        // The placeholder is added here only when that list is null or empty; otherwise the branch
        // above has already added it if there were no USER decks, so it never appears twice.
        val showEmptyState = this@toStudyDeckInfo.isNullOrEmpty()
        if(showEmptyState) {
            studyDecks.add(StudyDeckList("My decks", "2", emptyList()))
        }
        studyDecks.add(this)
    }

    // Example: a null receiver with myDecks M returns the sections [My decks (empty), M].
    return StudyDeckInfo(0, studyDecks)
}
