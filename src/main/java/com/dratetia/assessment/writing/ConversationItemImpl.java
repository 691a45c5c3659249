package com.dratetia.assessment.writing;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Parcelable implementation of a conversation item, for sending across Intents.
 */
public class ConversationItemImpl implements ConversationItem, Parcelable {

  private String id;
  private String authorName;
  private String parentId;
  private String content;
  private List<ConversationItem> replies;
  private long timestamp;

  /**
   * Left empty so the factories below can fill only the fields they need.
   */
  public ConversationItemImpl() {}

  /**
   * Method which creates and returns a conversation item
   */
  public static ConversationItem createItem(String id, String authorName, String content, long timestamp) {
    ConversationItemImpl item = new ConversationItemImpl();
    item.id = id;
    item.authorName = authorName;
    // parentId stays null, which marks this as a root item.
    item.timestamp = timestamp;
    item.content = content;
    return item;
  }

  /**
   * Method which creates and returns a conversation item
   */
  public static ConversationItem createReply(String id, String authorName, String parentId, String content,
                                             long timestamp) {
    ConversationItemImpl item = new ConversationItemImpl();
    item.id = id;
    item.authorName = authorName;
    item.parentId = parentId;
    item.timestamp = timestamp;
    item.content = content;
    return item;
  }

  /**
   * Returns null for null or empty content. Drafts are authored as "Me" with no parent and a
   * temporary id such as "tmp_1234" taken from the clock.
   */
  public static ConversationItem createDraft(String content) {
    if (TextUtils.isEmpty(content)) {
      // cannot create a conversation item without content.
      return null;
    }
    ConversationItemImpl item = new ConversationItemImpl();
    item.authorName = "Me";
    item.timestamp = System.currentTimeMillis();
    item.content = content;
    item.id = "tmp_" + System.currentTimeMillis();
    return item;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getParentId() {
    return parentId;
  }

  @Override
  public String getAuthorName() {
    return authorName;
  }

  @Override
  public String getContent() {
    return content;
  }

  /**
   * Returns the internal list itself, not a copy. It is null until the first reply is added.
   */
  @Override
  public synchronized List<ConversationItem> getReplies() {
    return replies;
  }

  /**
   * Adds a conversation item as a reply.
   */
  @Override
  public synchronized void addReply(ConversationItem reply) {
    // A null reply is dropped, so replies never holds null.
    if (reply == null) {
      // ignore
      return;
    }
    if (replies == null) {
      // The list is created lazily. Until then getReplyCount reports 0.
      replies = new LinkedList<>();
    }
    replies.add(reply);
  }

  @Override
  public synchronized int getReplyCount() {
    return replies != null ? replies.size() : 0;
  }

  @Override
  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality looks at the id only, ignoring case. No other field takes part.
    return o instanceof ConversationItemImpl
      && id.equalsIgnoreCase(((ConversationItemImpl) o).getId());
  }

  @Override
  public int hashCode() {
    if (id == null) {
      return 0;
    }
    int h = 0;
    for (int i = 0; i < id.length(); i++) {
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
    }
    return h;
  }

  @Override
  public String toString() {
    // Produces text such as "ConversationItem { tmp_1234, Me, 1234 }".
    return String.format(Locale.getDefault(), "ConversationItem { %s, %s, %d }", id, authorName, timestamp);
  }

  /**
   * Describe the kinds of special objects contained in this Parcelable
   * instance's marshaled representation. For example, if the object will
   * include a file descriptor in the output of {@link #writeToParcel(Parcel,
   * int)}, the return value of this method must include the
   * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
   *
   * @return a bitmask indicating the set of special object types marshaled
   * by this Parcelable object instance.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Flatten this object in to a Parcel.
   *
   * @param dest  The Parcel in which the object should be written.
   * @param flags Additional flags about how the object should be written.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the read order in ConversationItemImpl(Parcel). Reordering either
    // side corrupts every field after the change.
    dest.writeString(id);
    dest.writeString(authorName);
    dest.writeString(parentId);
    dest.writeString(content);
    dest.writeLong(timestamp);
    // A null list is written as an empty marker and read back as null. Each reply is flattened
    // through its own writeToParcel.
    dest.writeTypedList(replies);
  }

  /**
   * Used only to read replies back. Every reply is rebuilt as a ConversationItemImpl, whatever
   * class it had when written.
   */
  private static final Parcelable.Creator<ConversationItem> conversationCreator
    = new Parcelable.Creator<ConversationItem>() {

    @Override
    public ConversationItem createFromParcel(Parcel source) {
      return new ConversationItemImpl(source);
    }

    @Override
    public ConversationItem[] newArray(int size) {
      return new ConversationItem[size];
    }
  };

  /**
   * Creator is required for parcels.
   */
  public static final Parcelable.Creator<ConversationItemImpl> CREATOR = new
    Parcelable.Creator<ConversationItemImpl>() {


      @Override
      public ConversationItemImpl createFromParcel(Parcel source) {
        return new ConversationItemImpl(source);
      }

      @Override
      public ConversationItemImpl[] newArray(int size) {
        return new ConversationItemImpl[size];
      }
    };

  /**
   * reading back from parcel object.
   */
  public ConversationItemImpl(Parcel source) {
    id = source.readString();
    authorName = source.readString();
    parentId = source.readString();
    content = source.readString();
    timestamp = source.readLong();
    // The list is read last because it was written last.
    replies = source.createTypedArrayList(conversationCreator);
  }
}
