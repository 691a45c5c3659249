/*
 * Labels for post actions, implementing EventLabel. Votes have separate up and down labels, each
 * with its own unvote variant.
 */
package com.melvivik.sdk.mojo.social.base.analytics.parameters.labels

enum class EventLabelPostActions(override val label: String): EventLabel {

  SAVE("Save"),
  UNSAVE("Unsave"),
  EDIT("Edit Post"),
  DELETE("Delete Post"),
  VIEW("View Post in Content"),
  REPORT("Report Post"),
  OPEN_POST_DETAILS("Show Replies"),
  VOTE_UP("Vote Up"),
  VOTE_DOWN("Vote Down"),
  UNVOTE_UP("Unvote Up"),
  UNVOTE_DOWN("Unvote Down");

}
