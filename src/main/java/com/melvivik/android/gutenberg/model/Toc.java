/*
 * Wraps a list of TOCItem entries and carries it across Android parcels as a typed list.
 * writeToParcel writes the list, and the Parcel constructor fills the already-created list through
 * readFromParcel.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/*
 * Base model object for table of contents
 */
public class Toc implements Parcelable{

    /**
     * Initialised here so readFromParcel, called from the Parcel constructor after field
     * initialisers run, always has a list to fill.
     */
    public ArrayList<TOCItem> tocItems = new ArrayList<TOCItem>();

    public Toc() {}
    
    public Toc(Parcel in) {
        readFromParcel(in);
    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * readTypedList reuses the existing list, overwriting and trimming its entries to match the
	 * parcel, so tocItems must not be null when this is called.
	 */
	public void readFromParcel(Parcel in) {
        in.readTypedList(this.tocItems, TOCItem.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(this.tocItems);
	}

	public static final Creator<Toc> CREATOR = new Creator<Toc>()
    {
        public Toc createFromParcel(Parcel in)
        {
            return new Toc(in);
        }

        public Toc[] newArray(int size)
        {
            return new Toc[size];
        }
    };
}
