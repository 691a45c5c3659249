/*
 * Holds the chosen highlight style and note-indicator style, normalizes them at construction and
 * mirrors the indicator choice into a global flag on VerticalBarRenderer. It travels through a
 * Parcel as the two enum names, written and read back in the same order. Two configs compare equal
 * by value on both fields, and hashCode matches that equality.
 */
package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable
import highlightbars.VerticalBarRenderer

/**
 * A configuration POJO class used to configure the various types of highlights available in the SDK
 */
class HighlightConfig(var highlightType : HighlightType = HighlightType.V2,
                      var noteType : NoteType = NoteType.InvertedTriangle) : Parcelable {

    /**
     * Used to define the possible types of highlights
     */
    enum class HighlightType {
        V1,
        V2,
        V3
    }

    /**
     * Used to define the types of note indicators
     */
    enum class NoteType {
        InvertedTriangle,
        VerticalBar
    }

    override fun describeContents(): Int {
        return 0
    }

    init {
        // V1 always uses the inverted triangle note indicator
        if(highlightType == HighlightType.V1){
            noteType = NoteType.InvertedTriangle
        }
        // Runs on every construction, including createFromParcel, so the most recently built
        // config sets the shared flag for all renderers. For example, HighlightConfig(V1,
        // VerticalBar) becomes InvertedTriangle and sets enabled to false.
        VerticalBarRenderer.enabled = noteType == NoteType.VerticalBar
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(highlightType.name)
        out.writeString(noteType.name)
    }

    class HighlightConfigCreator : Parcelable.Creator<HighlightConfig> {
        override fun createFromParcel(parcel: Parcel): HighlightConfig {
            // Reads must stay in writeToParcel's order, highlight type first. A null string fails
            // at !! and an unknown name fails in valueOf.
            return HighlightConfig(
                HighlightType.valueOf(parcel.readString()!!),
                NoteType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<HighlightConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is HighlightConfig) return false

        if (highlightType != other.highlightType) return false
        if (noteType != other.noteType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = highlightType.hashCode()
        result = 31 * result + noteType.hashCode()
        return result
    }

    override fun toString(): String {
        return "HighlightConfig(highlightType=$highlightType, noteType=$noteType)"
    }

    companion object {
        /**
         * Parcelable [Creator]
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HighlightConfig> = HighlightConfigCreator()
    }
}
