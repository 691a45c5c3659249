/*
 * Pairs an optional hint with an optional list of suggested tags.
 */
package com.dratetia.study.model

data class TagSuggestions(val hint: String?
                          , val tags: List<Tag>? = null)
