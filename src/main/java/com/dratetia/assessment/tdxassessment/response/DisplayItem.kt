/*
 * Parcelable description of one displayed item: its type, id, graph JSON strings, interactive ids,
 * a Config and a media index. writeToParcel and the Parcel constructor share one field order,
 * starting with the id list and then the config. CREATOR rebuilds items through that constructor,
 * so any change to one side must be made on the other.
 */
package com.dratetia.assessment.tdxassessment.response

import android.os.Parcel
import android.os.Parcelable

class DisplayItem() : Parcelable {

    var type: String? = null
    var interactiveIdList: List<String>? = null
    var graphJson: String? = null
    private var fullScreenGraphJson: String? = null
    var id: String? = null
    var displayConfig: Config? = null
    /**
     * Starts at -1 and survives the parcel round trip as an int.
     */
    var mediaIndex: Int = -1

    constructor(parcel: Parcel) : this() {
        interactiveIdList = parcel.createStringArrayList()
        // writeParcelable records the concrete class, so readParcelable returns the same Config
        // subclass, such as a TextConfig or FigureConfig, and uses that class's CREATOR.
        displayConfig = parcel.readParcelable(Config::class.java.classLoader)
        type = parcel.readString()
        graphJson = parcel.readString()
        fullScreenGraphJson = parcel.readString()
        id = parcel.readString()
        mediaIndex = parcel.readInt()
    }

    override fun toString(): String {
        // displayConfig and mediaIndex are left out of this text.
        return "DisplayItem [" +
                "type = $type, " +
                "interactiveIdList = $interactiveIdList, " +
                "graphJson = $graphJson, " +
                "fullScreenGraphJson = $fullScreenGraphJson, " +
                "id = $id]"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(interactiveIdList)
        parcel.writeParcelable(displayConfig, flags)
        parcel.writeString(type)
        parcel.writeString(graphJson)
        parcel.writeString(fullScreenGraphJson)
        parcel.writeString(id)
        parcel.writeInt(mediaIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DisplayItem> {
        override fun createFromParcel(parcel: Parcel): DisplayItem {
            return DisplayItem(parcel)
        }

        override fun newArray(size: Int): Array<DisplayItem?> {
            return arrayOfNulls(size)
        }
    }
}
