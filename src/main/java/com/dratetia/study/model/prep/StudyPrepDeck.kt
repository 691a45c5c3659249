/*
 * Describes a deck that may link to a book, product, chapter, section or parent deck, with card
 * count, progress, mastery and string timestamps.
 */
package com.dratetia.study.model.prep

/**
 * Only title lacks a default; deckType defaults to USER and archived to false.
 */
data class StudyPrepDeck(
    val id: String? = null,
    val title: String,
    val userId: String? = null,
    val bookId: String? = null,
    val productId: String? = null,
    val bookOrProductId: String? = null,
    val chapterId: String? = null,
    val sectionId: String? = null,
    val noOfCards: Long=0,
    val progress : Int = 0,
    val mastery : Int  =0,
    val parentDeckId : String? = null,
    val createdAt:String? = null,
    val updatedAt:String? = null,
    val createdTime:String? = null,
    val updatedTime:String? = null,
    val archived : Boolean = false,
    val deckType: String = "USER",
    val deckActivity:DeckActivity?=null
    )
