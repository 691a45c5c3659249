/*
 * A parcelable card for the matching game, holding a term, its definition, optional example, hint
 * and subtitle, a card type, two flags and a view mode. Equality and hashCode use only term and
 * cardType, so two cards with the same pair are one key in a set or map. writeToParcel and the
 * Parcel constructor must use the same field order. viewMode is not written, so a card read back
 * from a parcel has a null viewMode.
 */
package com.dratetia.study.match.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.study.match.ui.StudyMatchView;

public class StudyMatchCardData implements Parcelable {

    public String term;
    public String definition;
    public String example;
    public String hint;
    public String subtitle;
    public String cardType;
    /**
     * Boxed flags. writeToParcel unboxes them, so they must not be set to null before parceling.
     */
    public Boolean flagged = Boolean.FALSE;
    public Boolean enabled = Boolean.TRUE;
    public StudyMatchView.ViewMode viewMode;

    public StudyMatchCardData() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StudyMatchCardData cardData = (StudyMatchCardData) o;

        // TextUtils.equals treats two null values as equal, so two cards with null terms and the
        // same cardType are equal.
        return TextUtils.equals(term, cardData.term)
            && TextUtils.equals(cardType, cardData.cardType);
    }

    @Override
    public int hashCode() {
        // Like equals, this accepts a null term or cardType. A null counts as 0.
        return 31 * (term != null ? term.hashCode() : 0)
            + (cardType != null ? cardType.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six strings and then two ints. The Parcel constructor reads them back in exactly this
        // order, so adding a field means changing both places.
        dest.writeString(this.term);
        dest.writeString(this.definition);
        dest.writeString(this.example);
        dest.writeString(this.hint);
        dest.writeString(this.subtitle);
        dest.writeString(this.cardType);
        // Booleans travel as 1 or 0, and reading treats any nonzero value as true.
        dest.writeInt(this.flagged ? 1 : 0);
        dest.writeInt(this.enabled ? 1 : 0);
    }

    protected StudyMatchCardData(Parcel in) {
        this.term = in.readString();
        this.definition = in.readString();
        this.example = in.readString();
        this.hint = in.readString();
        this.subtitle = in.readString();
        this.cardType = in.readString();
        this.flagged = in.readInt() != 0;
        this.enabled = in.readInt() != 0;
    }

    /**
     * Android builds instances through this field when unparceling, including arrays of cards.
     */
    public static final Parcelable.Creator<StudyMatchCardData> CREATOR = new Parcelable.Creator<StudyMatchCardData>() {
        @Override
        public StudyMatchCardData createFromParcel(Parcel source) {
            return new StudyMatchCardData(source);
        }

        @Override
        public StudyMatchCardData[] newArray(int size) {
            return new StudyMatchCardData[size];
        }
    };

    @Override
    public String toString() {
        return "CardData {" +
                "term='" + term + '\'' +
                ", cardType='" + cardType + '\'' +
                '}';
    }
}
