package com.dratetia.aquila.common.data

/**
 * A set of terms in some form of its own that can be turned into the TermDefSet the flashcard
 * and glossary screens show.
 */
interface TransformableTermDefSet {
    fun transform(): TermDefSet
}
