/*
 * Color is a closed set of highlight colours. Most variants are singleton objects holding a theme
 * attribute id, Custom wraps any Int, and None carries 0. Every subtype has its own CREATOR, and
 * the parcel does not record which subtype was written. A reader must therefore use the creator of
 * the subtype it expects. Singletons write a single filler Int that their creators read and
 * discard, while Custom writes its actual value.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.study.R

/**
 * For the named objects, this is an R.attr id that still has to be resolved against a theme, not a
 * colour value. For Custom it is whatever Int was given, and for None it is 0.
 */
sealed class Color(open val color: Int) : Parcelable {
    object Green: Color(R.attr.studyCardListHighlightGreen) {
        override fun describeContents(): Int { return 0 }
        /**
         * The Int 1 is only filler and carries no information. It keeps the layout at one Int for
         * every subtype, matching Custom.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(1) }
        @JvmField
        val CREATOR = object : Parcelable.Creator<Green> {
            override fun createFromParcel(parcel: Parcel): Green {
                // The filler must be consumed, or any fields written after this colour are read
                // one Int early.
                parcel.readInt()
                // Returning the existing singleton keeps == and === comparisons against Green true
                // after a round trip.
                return Green
            }

            override fun newArray(size: Int): Array<Green?> = arrayOfNulls(size)
        }
    }

    /**
     * Yellow uses the same one-Int filler protocol as Green. Only the theme attribute differs.
     */
    object Yellow: Color(R.attr.studyCardListHighlightYellow) {
        override fun describeContents(): Int { return 0 }
        override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(1) }
        @JvmField
        val CREATOR = object : Parcelable.Creator<Yellow> {
            override fun createFromParcel(parcel: Parcel): Yellow {
                parcel.readInt()
                return Yellow
            }

            override fun newArray(size: Int): Array<Yellow?> = arrayOfNulls(size)
        }
    }

    /**
     * Pink, with the same filler write, discard and singleton return as Green.
     */
    object Pink: Color(R.attr.studyCardListHighlightPink) {
        override fun describeContents(): Int { return 0 }
        override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(1) }
        @JvmField
        val CREATOR = object : Parcelable.Creator<Pink> {
            override fun createFromParcel(parcel: Parcel): Pink {
                parcel.readInt()
                return Pink
            }

            override fun newArray(size: Int): Array<Pink?> = arrayOfNulls(size)
        }
    }

    /**
     * Blue, with the same filler protocol. The attribute name has a Color suffix that the plain
     * variants lack.
     */
    object Blue: Color(R.attr.studyCardListHighlightBlueColor) {
        override fun describeContents(): Int { return 0 }
        override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(1) }
        @JvmField
        val CREATOR = object : Parcelable.Creator<Blue> {
            override fun createFromParcel(parcel: Parcel): Blue {
                parcel.readInt()
                return Blue
            }

            override fun newArray(size: Int): Array<Blue?> = arrayOfNulls(size)
        }
    }

    /**
     * The dark variants keep the filler protocol but point at differently named attributes. This
     * one and DarkPink use strip attributes.
     */
    object DarkGreen: Color(R.attr.studyCardListStripHighlightGreen) {
        override fun describeContents(): Int { return 0 }
        override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(1) }
        @JvmField
        val CREATOR = object : Parcelable.Creator<DarkGreen> {
            override fun createFromParcel(parcel: Parcel): DarkGreen {
                parcel.readInt()
                return DarkGreen
            }

            override fun newArray(size: Int): Array<DarkGreen?> = arrayOfNulls(size)
        }
    }

    /**
     * DarkYellow maps to a widget-named attribute, unlike the other dark variants.
     */
    object DarkYellow: Color(R.attr.studyCardListWidgetDarkHighlightYellowColor) {
        override fun describeContents(): Int { return 0 }
        override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(1) }
        @JvmField
        val CREATOR = object : Parcelable.Creator<DarkYellow> {
            override fun createFromParcel(parcel: Parcel): DarkYellow {
                parcel.readInt()
                return DarkYellow
            }

            override fun newArray(size: Int): Array<DarkYellow?> = arrayOfNulls(size)
        }
    }

    object DarkPink: Color(R.attr.studyCardListStripHighlightPink) {
        override fun describeContents(): Int { return 0 }
        override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(1) }
        @JvmField
        val CREATOR = object : Parcelable.Creator<DarkPink> {
            override fun createFromParcel(parcel: Parcel): DarkPink {
                parcel.readInt()
                return DarkPink
            }

            override fun newArray(size: Int): Array<DarkPink?> = arrayOfNulls(size)
        }
    }

    /**
     * DarkBlue is the last singleton using the filler protocol before Custom breaks the pattern.
     */
    object DarkBlue: Color(R.attr.studyCardListHighDarkBlueColor) {
        override fun describeContents(): Int { return 0 }
        override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(1) }
        @JvmField
        val CREATOR = object : Parcelable.Creator<DarkBlue> {
            override fun createFromParcel(parcel: Parcel): DarkBlue {
                parcel.readInt()
                return DarkBlue
            }

            override fun newArray(size: Int): Array<DarkBlue?> = arrayOfNulls(size)
        }
    }

    /**
     * As a data class, Custom(5) equals any other Custom(5). It never equals None, even with color
     * 0, because equals only accepts another Custom.
     */
    data class Custom(override val color: Int) : Color(color) {
        override fun describeContents(): Int { return 0 }
        /**
         * The real value is written here instead of filler, so Custom(5) writes 5 and reads back
         * as a new Custom(5).
         */
        override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(color) }
        companion object CREATOR : Parcelable.Creator<Custom> {
            override fun createFromParcel(parcel: Parcel): Custom = Custom(parcel.readInt())
            override fun newArray(size: Int): Array<Custom?> = arrayOfNulls(size)
        }
    }

    /**
     * The value 0 is not a valid resource id in Android, so None carries no attribute to resolve.
     */
    object None: Color(0) {
        override fun describeContents(): Int { return 0 }
        /**
         * Same filler as the other singletons. The 1 written is unrelated to None's color of 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(1) }
        @JvmField
        val CREATOR = object : Parcelable.Creator<None> {
            override fun createFromParcel(parcel: Parcel): None {
                parcel.readInt()
                return None
            }

            override fun newArray(size: Int): Array<None?> = arrayOfNulls(size)
        }
    }
}
