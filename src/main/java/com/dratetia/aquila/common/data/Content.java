/*
 * A parcelable rich-text node: a type, optional text, optional child nodes, and a fallback image
 * used by the math types. The static from factories build nodes from a string, a child list, a
 * media item or a GuidedExampleContent. create turns a list of paragraphs into a flat list
 * separated by break tags. toString flattens a node to plain text through toText, recursing into
 * paragraphs. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so the two must change together.
 */
package com.dratetia.aquila.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.HtmlTag;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Content implements Parcelable {

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_HTML = "HTML";
    public static final String TYPE_MEDIA = "MEDIA";
    public static final String TYPE_PARAGRAPH = "paragraph";
    public static final String TYPE_MATHML = "mathML";
    public static final String TYPE_MATH_EXPRESSION = "mathExpression";


    public String id;
    public String type;
    public String label;
    public String text;
    public String urn;
    /**
     * Gson maps the JSON key "$ref" onto this field.
     */
    @SerializedName("$ref")
    public String ref;

    /**
     * Child nodes; null for leaves. size() and get() treat null as an empty list.
     */
    public List<Content> content;

    public SimpleMediaItem fallbackImage;

    //For Likert
    public int likertScore;

    public boolean correct;

    public static Content from(String text) {
        // Null or empty text gives null, not an empty node.
        if (TextUtils.isEmpty(text)) return null;
        Content content = new Content();
        content.text = text;
        content.type = TYPE_TEXT;
        content.urn = "urn";
        return content;
    }

    public static Content from(List<Content> contents) {
        if (contents != null && !contents.isEmpty()) {
            Content content = new Content();
            content.content = contents;
            // a paragraph: its text is its children's, joined (toText switches on the type)
            content.type = TYPE_PARAGRAPH;
            return content;
        }
        // An empty or null list falls back to a single-space text node. " " is not empty, so
        // from(String) keeps it, and toText later trims it to "".
        return from(" ");
    }

    public int size() {
        return content != null ? content.size() : 0;
    }

    public Content get(int position) {
        // Positions at or beyond size() return null instead of throwing.
        return size() > position ? content.get(position) : null;
    }

    public static List<Content> create(List<Content> contents) {
        List<Content> res = new ArrayList<>();
        if (contents != null && !contents.isEmpty()) {
            // Only the first element's type decides the branch. In the paragraph branch every
            // element is replaced by its first child, and each child after the first is wrapped in
            // break open and close tag nodes. Example with paragraphs P0, P1, P2: [c0, open, c1,
            // close, open, c2, close]. In the other branch the input list itself is returned, and
            // null or empty input gives null.
            if (contents.get(0).type.equals(TYPE_PARAGRAPH)) {
                for (int position = 0; position < contents.size(); position++) {
                    if (position != 0) {
                        res.add(Content.from(HtmlTag.BREAK.openTag));
                    }
                    res.add(contents.get(position).content.get(0));
                    if (position != 0) {
                        res.add(Content.from(HtmlTag.BREAK.closeTag));
                    }

                }
            } else {
                res = contents;
            }
        } else {
            res = null;
        }
        return res;
    }


    protected Content(Parcel in) {
        id = in.readString();
        type = in.readString();
        label = in.readString();
        text = in.readString();
        urn = in.readString();
        ref = in.readString();
        // Children are read recursively through CREATOR, matching writeTypedList in writeToParcel.
        content = in.createTypedArrayList(Content.CREATOR);
        fallbackImage = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        likertScore = in.readInt();
        // The boolean is stored as the int 1 or 0.
        correct = in.readInt() == 1;
    }
    public Content() {

    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };



    private String toText(Content content) {
        String res = null;
        if (content != null) {
            // A type not listed here leaves res null, which becomes "" after trimming.
            switch (content.type) {
                case TYPE_TEXT:
                case TYPE_HTML:
                case TYPE_MEDIA:
                    res = content.text;
                    break;
                case TYPE_PARAGRAPH:
                    // Paragraphs recurse through toString, which joins their own children.
                    res = content.toString();
                    break;
                case TYPE_MATHML:
                case TYPE_MATH_EXPRESSION:
                    // Math nodes contribute their fallback image's alt text, or "" without an
                    // image.
                    res = content.fallbackImage != null ? content.fallbackImage.alt : null;
                    break;
            }
        }
        return res != null ? res.trim() : "";
    }

    public static Content from(SimpleMediaItem simpleMediaItem) {
        Content content = new Content();
        content.fallbackImage = simpleMediaItem;
        // Marked as MathML so that toText reads the image's alt text.
        content.type = TYPE_MATHML;
        return content;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        // When children exist, this node's own text is ignored and each child's text is appended
        // after a single space. Example: children "a" and "b" give "a b". An empty first child
        // adds nothing, but an empty later child still adds a space, so "a", "", "c" gives "a  c".
        if (content != null) {
            for (Content c : content) {
                if (text.length() > 0) {
                    text.append(" ");
                }
                text.append(toText(c));
            }
        } else {
            text.append(toText(this));
        }
        return text.toString();
    }

    /**
     * Create Content object from GuidedExampleContent
     */
    public static Content from(GuidedExampleContent guidedContent) {
        if (guidedContent == null) return null;
        Content content = new Content();
        SimpleMediaItem media = new SimpleMediaItem();
        content.type = guidedContent.type;
        // Types other than text and the two math types keep only their type.
        if (content.type.equals(Content.TYPE_TEXT)) {
            content.text = guidedContent.text;
        } else if (content.type.equals(Content.TYPE_MATHML) || content.type.equals(Content.TYPE_MATH_EXPRESSION)) {
            media.alt = guidedContent.getAltText();
            media.src = guidedContent.getFallbackImagePath();
            // Height and width come as strings and are parsed to ints; a non-numeric value throws
            // NumberFormatException.
            media.height = Integer.parseInt(guidedContent.getHeight());
            media.width = Integer.parseInt(guidedContent.getWidth());
            content.fallbackImage = media;
        }
        return content;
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
        dest.writeTypedList(content);
        dest.writeParcelable(fallbackImage, flags);
        dest.writeInt(likertScore);
        dest.writeInt(correct ? 1 : 0);
    }

    public static final String DEFAULT_CONDITION = "default";
}
