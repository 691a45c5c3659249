/*
 * Reply sorting labels; the text "New" also appears as a post-type label.
 */
package com.melvivik.sdk.mojo.social.base.analytics.parameters.labels

enum class EventLabelReplySorting(override val label: String) : EventLabel {

  REPLIES_NEW_TO_OLD("New"),
  REPLIES_OLD_TO_NEW("Old"),
  REPLIES_MOST_POPULAR("Rank")

}
