/*
 * Holds the state of a matching session: its cards, how many matches and mistakes were made, and
 * the feedback given for each term. It sends that state through a Parcel by extending
 * SessionState. The parent's fields are written and read first, then this class's fields follow in
 * a fixed order. The parcel constructor must read them back in exactly that order, or every later
 * value shifts.
 */
package com.dratetia.aquila.belvivio.composite.ui.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.belvivio.composite.ui.SessionState;
import com.dratetia.aquila.belvivio.match.data.CardData;
import com.dratetia.aquila.quiz.common.Feedback;

import java.util.HashMap;
import java.util.Map;

import java.util.List;

public class MatchingSessionState extends SessionState {

    public List<CardData> cards;

    public int        matchedCount;

    public int        mistakeCount;

    /** The feedback of each term answered so far, keyed by term. */
    public Map<String, Feedback> pairings;

    public static final Creator<MatchingSessionState> CREATOR = new Creator<MatchingSessionState>() {
                                                                  @Override
                                                                  public MatchingSessionState createFromParcel(final Parcel source) {
                                                                      return new MatchingSessionState(source);
                                                                  }

                                                                  @Override
                                                                  public MatchingSessionState[] newArray(final int size) {
                                                                      return new MatchingSessionState[size];
                                                                  }
                                                              };

    public MatchingSessionState() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(cards);
        dest.writeInt(matchedCount);
        dest.writeInt(mistakeCount);
        // A count of -1 marks a null map, so it reads back as null. A count of 0 keeps an empty
        // map that still exists. A count of 2 is followed by two key and feedback pairs.
        dest.writeInt(pairings == null ? -1 : pairings.size());
        if (pairings != null) {
            for (Map.Entry<String, Feedback> e : pairings.entrySet()) {
                dest.writeString(e.getKey());
                dest.writeParcelable(e.getValue(), flags);
            }
        }
    }

    protected MatchingSessionState(final Parcel source) {
        // The parent reads its own fields first, in the order that its writeToParcel wrote them.
        super(source);
        cards = source.createTypedArrayList(CardData.CREATOR);
        matchedCount = source.readInt();
        mistakeCount = source.readInt();
        int size = source.readInt();
        // A negative count leaves pairings null, matching the -1 written for a null map.
        if (size >= 0) {
            pairings = new HashMap<>();
            for (int i = 0; i < size; i++) {
                String key = source.readString();
                // Feedback is read with its own class loader because writeParcelable stored its
                // concrete class.
                pairings.put(key, source.readParcelable(Feedback.class.getClassLoader()));
            }
        }
    }
}
