/*
 * Holds one node of a nested content tree that is read from JSON with Gson and passed between
 * Android components as a Parcelable. toString and the private textOf call each other to turn a
 * node and all its descendants into plain text. flattenParagraphs turns a list of paragraph nodes
 * into one list of their first children, separated by break markers built with createText.
 */
package com.melvivik.audiobook.data.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import audiobook.HtmlTag;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DLEAudioContent implements Parcelable {
    public String id;
    public String type;
    public String label;
    public String text;
    public String urn;
    /**
     * Gson maps the JSON key "$ref" to this field.
     */
    @SerializedName("$ref")
    public String ref;
    /**
     * Each child is itself a DLEAudioContent, so the tree can nest to any depth; toString recurses
     * through it.
     */
    public List<DLEAudioContent> children;
    public DLESimpleMediaItem mediaItem;
    public int level;
    public boolean hidden;

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value.
     */
    protected DLEAudioContent(Parcel in) {
        id = in.readString();
        type = in.readString();
        label = in.readString();
        text = in.readString();
        urn = in.readString();
        ref = in.readString();
        children = in.createTypedArrayList(DLEAudioContent.CREATOR);
        mediaItem = in.readParcelable(DLESimpleMediaItem.class.getClassLoader());
        level = in.readInt();
        // The boolean travels as an int, 1 for true and 0 for false, to match writeToParcel.
        hidden = in.readInt() == 1;
    }

    public DLEAudioContent() {}

    /**
     * Returns null for a null or empty input. A list whose first node is not a paragraph comes
     * back as the same list object.
     */
    public static List<DLEAudioContent> flattenParagraphs(List<DLEAudioContent> aContents) {
        List<DLEAudioContent> contents = new ArrayList<>();
        if (aContents != null && !aContents.isEmpty()) {
            // Only the first element's type is checked; the whole list is then treated as
            // paragraphs.
            if (aContents.get(0).type.equals("paragraph")) {
                for (int i = 0; i < aContents.size(); i++) {
                    // Every paragraph after the first is wrapped in the BREAK tag's open and close
                    // strings. For paragraphs A, B and C the result is [A0, open, B0, close, open,
                    // C0, close], where A0 is A's first child.
                    if (i != 0) contents.add(createText(HtmlTag.BREAK.openTag));
                    // Only the first child of each paragraph is kept, so each paragraph needs at
                    // least one child.
                    contents.add(aContents.get(i).children.get(0));
                    if (i != 0) contents.add(createText(HtmlTag.BREAK.closeTag));
                }
            } else {
                contents = aContents;
            }
        } else contents = null;
        return contents;
    }

    /**
     * Returns null for a null or empty string; otherwise it builds a leaf node of type "text" with
     * a fixed urn.
     */
    public static DLEAudioContent createText(String aText) {
        DLEAudioContent textContent = null;
        if (!TextUtils.isEmpty(aText)) {
            textContent = new DLEAudioContent();
            textContent.text = aText;
            textContent.type = "text";
            textContent.urn = "urn";
        }
        return textContent;
    }

    /**
     * Picks the text source by node type. The text types use text, the math types use the media
     * item's mathMl, and paragraph recurses through toString. Null input, unknown types and
     * missing sources all give "", and any other result is trimmed.
     */
    private String textOf(DLEAudioContent aContent) {
        String result = null;
        if (aContent != null) {
            switch (aContent.type) {
                case "MEDIA":
                case "HTML":
                case "text":
                    result = aContent.text;
                    break;
                case "mathML":
                case "mathExpression":
                    result = aContent.mediaItem != null ? aContent.mediaItem.mathMl : null;
                    break;
                case "paragraph":
                    // This recursion goes back into toString, so nested paragraphs flatten depth
                    // first.
                    result = aContent.children != null ? aContent.toString() : null;
                    break;
            }
        }
        return result != null ? result.trim() : "";
    }

    @Override
    public String toString() {
        // A node with children joins the text of each child with one space; a leaf returns its own
        // text. For children "Hello " and "world", the result is "Hello world", because each part
        // is trimmed first.
        StringBuilder builder = new StringBuilder();
        if (children != null) {
            for (DLEAudioContent aContent : children) {
                // The space is added only when something has already been appended. A leading
                // empty child therefore adds no separator, but a later empty child still leaves a
                // trailing space.
                if (builder.length() > 0 ) builder.append(" ");
                builder.append(textOf(aContent));
            }
        } else {
            builder.append(textOf(this));
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(label);
        dest.writeString(text);
        dest.writeString(urn);
        dest.writeString(ref);
        // Written as a typed list so that createTypedArrayList in the Parcel constructor can
        // rebuild it with CREATOR.
        dest.writeTypedList(children);
        dest.writeParcelable(mediaItem, flags);
        dest.writeInt(level);
        dest.writeInt(hidden ? 1 : 0);
    }

    public static final Creator<DLEAudioContent> CREATOR = new Creator<DLEAudioContent>() {
        @Override
        public DLEAudioContent createFromParcel(Parcel in) {
            return new DLEAudioContent(in);
        }

        @Override
        public DLEAudioContent[] newArray(int size) {
            return new DLEAudioContent[size];
        }
    };
}
