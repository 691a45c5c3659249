/*
 * Holds one board card's text, media fields, card type and visible/selected flags, and carries
 * them across Android Parcel boundaries. Equality and hashing look only at term and card type, so
 * the term card and the definition card of one pair differ, while two cards with the same term and
 * type count as equal even if other fields differ. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.dratetia.aquila.belvivio.match.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The data for a single card on the tile board.
 */
public class CardData implements Parcelable {
    /**
     * Values stored in cardType to tell the two cards of one pair apart.
     */
    public static final String TYPE_DEFINITION = "DEFINITION";
    public static final String TYPE_TERM = "TERM";

    /**
     * Android uses this to rebuild cards from a Parcel through the protected constructor below,
     * and to size arrays for parcelled lists.
     */
    public static final Parcelable.Creator<CardData> CREATOR = new Parcelable.Creator<CardData>() {
        @Override
        public CardData createFromParcel(Parcel source) {
            return new CardData(source);
        }

        @Override
        public CardData[] newArray(int size) {
            return new CardData[size];
        }
    };

    public String term;
    public String definition;
    public String mediaUrl;
    public String mediaType;
    public String mediaAlt;
    public String cardType;
    public Boolean isVisible = true;
    public Boolean isSelected = false;

    public CardData() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        CardData data = (CardData) obj;
        // TextUtils.equals treats two nulls as equal, so cards whose terms are both null still
        // match on term.
        return TextUtils.equals(term, data.term) && TextUtils.equals(cardType, data.cardType);
    }

    @Override
    public int hashCode() {
        return term.hashCode() * 31 + cardType.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.term);
        dest.writeString(this.definition);
        dest.writeString(this.mediaUrl);
        dest.writeString(this.mediaType);
        dest.writeString(this.mediaAlt);
        dest.writeString(this.cardType);
        // Booleans travel as ints, 1 for true and 0 for false; selected goes before visible, and
        // the constructor reads them in that same order.
        dest.writeInt(this.isSelected ? 1 : 0);
        dest.writeInt(this.isVisible ? 1 : 0);
    }

    protected CardData(Parcel in) {
        this.term = in.readString();
        this.definition = in.readString();
        this.mediaUrl = in.readString();
        this.mediaType = in.readString();
        this.mediaAlt = in.readString();
        this.cardType = in.readString();
        this.isSelected = in.readInt() != 0;
        this.isVisible = in.readInt() != 0;
    }

    @Override
    public String toString() {
        return "CardData {" +
                "term='" + term + '\'' +
                ", cardType='" + cardType + '\'' +
                '}';
    }
}
