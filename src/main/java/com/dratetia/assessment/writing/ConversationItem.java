package com.dratetia.assessment.writing;

import android.os.Parcelable;

import java.util.List;

/**
 * Top level interface. all the child replies will be part of this same interface
 */
public interface ConversationItem extends Parcelable {

  /**
   * The id of the conversation item.
   */
  public String getId();

  /**
   * The parent id of this reply, or null if it is a root conversation item.
   */
  public String getParentId();

  /**
   * Returns the author's name.
   */
  public String getAuthorName();

  /**
   * Returns the content of the conversation item.
   */
  public String getContent();

  /**
   * Conversation replies.
   */
  public List<ConversationItem> getReplies();

  /**
   * Adds a reply to the conversation.
   */
  public void addReply(ConversationItem reply);

  /**
   * Returns the count of replies.
   */
  public int getReplyCount();

  /**
   * Returns the timestamp of this conversation item.
   */
  public long getTimestamp();

}
