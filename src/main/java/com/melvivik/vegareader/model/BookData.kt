/*
 * Carries a book's metadata, file paths, table of contents, last read location and menus as a
 * Parcelable, so it can travel between Android components. The Parcel constructor and
 * writeToParcel form one wire format, and they must read and write the same fields in the same
 * order and types. The fields are parceled in an order that differs from their declaration order.
 * contentSelectorMenu is never written, so a copy rebuilt from a parcel has it null.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.android.vegareader.model.BookToc

class BookData() : Parcelable {

    var bookTitle: String = ""
    var bookId: String = ""
    var authorName: String = ""
    var bookType: Int = -1
    var thumbnailUrl: String = ""
    var citeBookManifestPath: String = ""
    var filePath: String = ""
    var courseId: String = ""
    var userId: String= ""
    var langCodePdf: String = ""
    /**
     * If this is null when written, it comes back as "" because the reading constructor
     * substitutes an empty string.
     */
    var bookPassword: String? = null
    var audioBookMenu: AudioBookMenu? = null

    var layout: Int = 0
    var indexId: String? = null
    var bookToc: BookToc? = null
    var printPageInfo: List<PrintPageChildren>? = null
    var isCollectionType: Boolean = false
    var userLastLocation: UserLastLocation? = null
    var isSocialAvailable: Boolean = false
    var contentSelectorMenu: ContentSelectorMenu? = null
    var launchSocialPost: Boolean = false

    /**
     * Each readString result falls back to "" when the parcel held null, except indexId, which
     * stays nullable.
     */
    constructor(parcel: Parcel) : this() {
        bookTitle = parcel.readString() ?: ""
        bookId = parcel.readString() ?: ""
        authorName = parcel.readString() ?: ""
        bookPassword = parcel.readString() ?: ""
        bookType = parcel.readInt()
        thumbnailUrl = parcel.readString() ?: ""
        layout = parcel.readInt()
        citeBookManifestPath = parcel.readString() ?: ""
        filePath = parcel.readString() ?: ""
        courseId = parcel.readString() ?: ""
        userId = parcel.readString() ?: ""
        indexId = parcel.readString()
        bookToc = parcel.readParcelable(BookToc::class.java.classLoader)
        // A null list is written as a negative length marker, and createTypedArrayList turns that
        // marker back into null.
        printPageInfo = parcel.createTypedArrayList(PrintPageChildren.CREATOR)
        // Booleans travel as one byte, and any nonzero byte reads as true.
        isCollectionType = parcel.readByte() != 0.toByte()
        userLastLocation = parcel.readParcelable(UserLastLocation::class.java.classLoader)
        langCodePdf = parcel.readString() ?: ""
        isSocialAvailable = parcel.readByte()!=0.toByte()
        launchSocialPost = parcel.readByte()!=0.toByte()
        audioBookMenu = parcel.readParcelable(AudioBookMenu::class.java.classLoader)
    }


    /**
     * To add a field, write it here and read it in the Parcel constructor at the same position, or
     * every later field shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookTitle)
        parcel.writeString(bookId)
        parcel.writeString(authorName)
        parcel.writeString(bookPassword)
        parcel.writeInt(bookType)
        parcel.writeString(thumbnailUrl)
        parcel.writeInt(layout)
        parcel.writeString(citeBookManifestPath)
        parcel.writeString(filePath)
        parcel.writeString(courseId)
        parcel.writeString(userId)
        parcel.writeString(indexId)
        parcel.writeParcelable(bookToc, flags)
        parcel.writeTypedList(printPageInfo)
        parcel.writeByte(if (isCollectionType) 1 else 0)
        parcel.writeParcelable(userLastLocation, flags)
        parcel.writeString(langCodePdf)
        parcel.writeByte(if (isSocialAvailable) 1 else 0)
        parcel.writeByte(if (launchSocialPost) 1 else 0)
        parcel.writeParcelable(audioBookMenu, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when it unparcels.
     */
    companion object CREATOR : Parcelable.Creator<BookData> {
        override fun createFromParcel(parcel: Parcel): BookData {
            return BookData(parcel)
        }

        /**
         * The array starts as all nulls, and the caller fills it.
         */
        override fun newArray(size: Int): Array<BookData?> {
            return arrayOfNulls(size)
        }
    }
}
