package com.dratetia.aquila.belvivio

/**
 * Each study mode has a unique id, a tag and a type.
 */
enum class StudyMode(@JvmField val id: Int, @JvmField val tag: String, @JvmField val type: String = "") {
    FLASHCARDS(1, "Flashcards", "flashcard"),
    TEXT_INPUT(2, "TextInput", "typeInAnswer"),
    MATCHING(3, "MatchingGame", "(matching)"),
    MCQ(4, "MCQ", "mcq"),
    PREPARE(5, "Prepare", "(practice)"),
    /**
     * UNKNOWN uses id -1, outside the 1 to 5 range of the real modes.
     */
    UNKNOWN(-1, "Unknown", "(unknown)"),
}
