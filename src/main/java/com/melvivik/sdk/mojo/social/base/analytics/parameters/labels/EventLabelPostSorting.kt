/*
 * Post sorting labels; POSTS_MOST_POPULAR shares its "Rank" text with reply sorting.
 */
package com.melvivik.sdk.mojo.social.base.analytics.parameters.labels

enum class EventLabelPostSorting(override val label: String) : EventLabel {

  POSTS_MOST_RECENT("Recent"),
  POSTS_MOST_POPULAR("Rank"),
  POSTS_BOOK_ORDER("Book order")
}
