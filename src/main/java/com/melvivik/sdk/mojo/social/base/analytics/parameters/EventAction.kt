/*
 * Enumerates event action values, each carrying its display string in value. The companion's
 * trackableKey holds the parameter key string that goes with these actions.
 */
package com.melvivik.sdk.mojo.social.base.analytics.parameters

/**
 * Event "action" parameter.
 */
enum class EventAction(val value: String) {

  CONTENT_CREATION_START("Initiate New Post"),
  CONTENT_CREATION_SENT("Create Post"),
  RICH_TEXT_ACTION("Select Rich Text Option"),
  POST_ACTION("Select Post Action"),
  POSTS_LIST_SORTING("Sort Posts"),
  POSTS_LIST_FILTERING("Filter Posts"),
  REPLIES_SORTING("Sort Replies")

  ;

  companion object {

    const val trackableKey = "event_action"
  }
}
