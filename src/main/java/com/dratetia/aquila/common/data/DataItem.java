package com.dratetia.aquila.common.data;

import android.os.Parcelable;

/**
 * An interactive's data set as it is loaded from content and handed between screens: its id, its
 * title and its caption.
 */
public interface DataItem extends Parcelable {
    String id();

    String title();

    String caption();
}
