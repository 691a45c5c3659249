/*
 * Node of a rich-text tree tagged by kind, which may hold children, an embedded media item and
 * quiz metadata. toString flattens a node to plain text by joining its children with single spaces
 * and rendering each child by kind: HTML is stripped to text, mathML comes from its media
 * description, and a paragraph recurses into its own children.
 */
package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.QuizPollOption;

import java.util.List;

public class Content implements Parcelable {

  public String id;
  public String kind;
  public String title;
  public String text;
  public String source;
  @SerializedName("$ref")
  public String ref;
  public List<Content> children;
  public SimpleMediaItem media;
  public int sortOrder;
  public boolean isInline;
  public boolean isHidden;
  public QuizPollOption quizPollOption;
  public String type;
  public String questionType;
  public Integer level;
  public boolean isMarked;
  public String alternateText;

  /**
   * Builds a plain text node, or returns null for null or empty input so callers can skip it.
   */
  public static Content ofText(String text) {
    if (TextUtils.isEmpty(text)) {
      return null;
    }

    Content ret = new Content();
    ret.text = text;
    ret.kind = "text";
    ret.source = "urn";
    return ret;
  }

  /**
   * Renders one node to trimmed plain text. A null node, a null or unknown kind, or a paragraph
   * without children yields an empty string; kind text with "<b>Hi</b> " gives "Hi".
   */
  private String textOf(Content content) {
    String ret = null;
    if (content != null && content.kind != null) {
      switch (content.kind) {
        case "text":
          ret = Html.fromHtml(content.text).toString();
          break;
        case "mathML":
          ret = content.media != null ? content.media.description : null;
          break;
        case "paragraph":
          // Recursion through toString stops at nodes without children, which render by their own
          // kind.
          ret = content.children != null ? content.toString() : null;
          break;
      }
    }
    return ret != null ? ret.trim() : "";
  }

  @Override
  public String toString() {
    StringBuilder ret = new StringBuilder();
    if (children != null) {
      for (Content child : children) {
        // The separator goes in only after text exists, so children rendering "a" and "b" give "a
        // b", and an empty first child leaves no leading space.
        if (ret.length() > 0) {
          ret.append(" ");
        }
        ret.append(textOf(child));
      }
    } else {
      ret.append(textOf(this));
    }

    return ret.toString();
  }

  public Content() {}

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.kind);
    dest.writeString(this.title);
    dest.writeString(this.text);
    dest.writeString(this.source);
    dest.writeString(this.ref);
    // Children are written as a typed list and read back through this class's CREATOR, so nested
    // nodes are rebuilt recursively.
    dest.writeTypedList(this.children);
    dest.writeParcelable(this.media, flags);
    dest.writeInt(this.sortOrder);
    // Each boolean travels as one byte and is read back as true for any nonzero value.
    dest.writeByte(this.isInline ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isHidden ? (byte) 1 : (byte) 0);
  }

  protected Content(Parcel in) {
    this.id = in.readString();
    this.kind = in.readString();
    this.title = in.readString();
    this.text = in.readString();
    this.source = in.readString();
    this.ref = in.readString();
    this.children = in.createTypedArrayList(Content.CREATOR);
    this.media = in.readParcelable(SimpleMediaItem.class.getClassLoader());
    this.sortOrder = in.readInt();
    this.isInline = in.readByte() != 0;
    this.isHidden = in.readByte() != 0;
  }

  public static final Parcelable.Creator<Content> CREATOR =
      new Parcelable.Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
          return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
          return new Content[size];
        }
      };

  public int getChildCount() {
    return children != null ? children.size() : 0;
  }
}
