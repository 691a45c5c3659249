/*
 * Parcelable event with no payload. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so the two stay in step and unparcelling yields an equal empty event.
 */
package com.melvivik.android.readerplusapi.event;

import android.os.Parcel;
import android.os.Parcelable;

public class HideHighlightPopupEvent implements Parcelable {

    private HideHighlightPopupEvent(Parcel in){

    }

    /**
     * Callers use this constructor; the Parcel one serves CREATOR.
     */
    public HideHighlightPopupEvent(){

    }

    public static final Parcelable.Creator<HideHighlightPopupEvent> CREATOR= new Parcelable.Creator<HideHighlightPopupEvent>(){
        public HideHighlightPopupEvent createFromParcel(Parcel in){ 
            return new HideHighlightPopupEvent(in);  
      }  

        public HideHighlightPopupEvent[] newArray(int size){
            return new HideHighlightPopupEvent[size];  
      } 
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


    }	


}
