package com.dratetia.aquila.belvivio;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.TermDef;

import java.util.ArrayList;

/**
 * A business model class representing a bucket of term-definition items
 *
 */
public class Bucket implements Parcelable {

    /**
     * Shared instance of a subclass with no terms. size() returns 0 and toString reports an empty
     * bucket.
     */
    public static final Bucket         EMPTY  = new EmptyBucket();

    /**
     * A parcelable creator which creates a new {@link Bucket} object.
     */
    public static final Creator<Bucket> CREATOR = new Creator<Bucket>() {
        @Override
        public Bucket createFromParcel(final Parcel source) {
            return new Bucket(source);
        }

        @Override
        public Bucket[] newArray(final int size) {
            return new Bucket[size];
        }
    };

    private ArrayList<TermDef> terms;

    private Bundle             extras;

    /**
     * Protected constructor which creates a bucket object from a parcel.
     *
     * @param source
     *            The parcel to create the object from.
     */
    protected Bucket(final Parcel source) {
        terms = source.createTypedArrayList(TermDef.CREATOR);
        // Read order mirrors writeToParcel: terms, then extras. The bundle is read with the class
        // loader of the runtime class.
        extras = source.readBundle(getClass().getClassLoader());
    }

    protected Bucket() {
    }

    /**
     * Constructor which will construct a new bucket object with given list of {@link TermDef}s.
     *
     * @param terms
     *            The list of {@link TermDef}s to construct this bucket from.
     */
    public Bucket(final ArrayList<TermDef> terms) {
        // Stores the caller's list itself, so later changes to that list show in this bucket.
        this.terms = terms;
    }

    /**
     * Method to get a list of {@link TermDef}s in this bucket.
     *
     * @return A list of {@link TermDef}s in this bucket.
     */
    public ArrayList<TermDef> getTerms() {
        return terms;
    }

    /**
     * Method to get the total number of items in this bucket.
     *
     * @return The total number of items in this bucket.
     */
    public int size() {
        return terms == null ? 0 : terms.size();
    }


    /**
     * Utility method which takes a sublist from a given list of {@link TermDef}s.
     *
     * @param items
     *            The list of items.
     *
     * @return The sliced list.
     */
    public static ArrayList<TermDef> take(final ArrayList<TermDef> items, final int amount) {

        // items must not be null and amount must not be negative. When items holds amount or fewer
        // entries, the same list is returned, not a copy. For example, 5 items with amount 3 give
        // a new list of the first 3, while amount 5 returns items itself.
        if (items.size() <= amount) {
            return items;
        }
        final ArrayList<TermDef> slice = new ArrayList<>(amount);

        for (int i = 0; i < amount; ++i) {
            slice.add(items.get(i));
        }
        return slice;
    }

    @Override
    public String toString() {
        String info = "Empty Bucket!";

        if (terms != null) {
            final StringBuilder sb = new StringBuilder();
            sb.append("Bucket (").append(size()).append(") - ");
            for (final TermDef term : terms) {
                sb.append("[").append(term.toString()).append("] ");
            }
            info = sb.toString();
        }
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(terms);
        dest.writeBundle(extras);
    }

    public TermDef getTerm(final int position) {
        // Null for a position at or past the end. A negative position is passed on to
        // ArrayList.get.
        return size() > position ? terms.get(position) : null;
    }

    /**
     * Subclass used only to build EMPTY.
     */
    private static class EmptyBucket extends Bucket {}
}
