/*
 * An ImageItem subtype that adds no fields of its own. Its parcel constructor reads everything
 * through ImageItem, and CREATOR builds ChoiceContent objects, so a choice read back from a parcel
 * keeps this type rather than becoming a plain ImageItem.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;

import com.dratetia.aquila.media.gallery.data.ImageItem;

/**
 * The image of one image-identifier choice, with its title and alt text.
 */
public class ChoiceContent extends ImageItem {

    public ChoiceContent() {
    }

    protected ChoiceContent(Parcel in) {
        super(in);
    }

    public static final Creator<ChoiceContent> CREATOR = new Creator<ChoiceContent>() {
        @Override
        public ChoiceContent createFromParcel(Parcel in) {
            return new ChoiceContent(in);
        }

        @Override
        public ChoiceContent[] newArray(int size) {
            return new ChoiceContent[size];
        }
    };
}
