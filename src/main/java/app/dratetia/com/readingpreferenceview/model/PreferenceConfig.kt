/*
 * Holds a reader's display and reading settings and carries them across Android Parcel boundaries.
 * The no-argument constructor sets the defaults. The Parcel constructor runs it first, then
 * overwrites each parceled field in the same order that writeToParcel wrote them, so the two lists
 * must always change together. CREATOR is the entry point the framework uses to rebuild instances.
 */
package app.dratetia.com.readingpreferenceview.model

import android.os.Parcel
import android.os.Parcelable

class PreferenceConfig : Parcelable {

    var fontSize: Int
    var lineSpacing: Int
    var justifyText: Boolean
    var dyslexiaFont: Boolean
    var animation: Boolean
    var boldText: Boolean
    var italicText: Boolean
    var underlineText: Boolean
    var highlightEnabled: Boolean
    var scrollEnabled: Boolean
    var stickyToolbar: Boolean
    var nightTheme: Boolean
    var tapToTurn: Boolean
    var volumeKeyPaging: Boolean
    var keepAwake: Boolean
    var hyphenation: Boolean

    // Not written to the parcel.
    var readAloud: Boolean
    var pageMargin: Int
    var paragraphSpacing: Int
    var pageTurnSpeed: Int

    /**
     * Defaults: fontSize starts at 1 and scrollEnabled at true, and every other Int is 0 and every
     * other Boolean false.
     */
    constructor() {
        fontSize = 1
        lineSpacing = 0
        justifyText = false
        dyslexiaFont = false
        animation = false
        boldText = false
        italicText = false
        underlineText = false
        highlightEnabled = false
        scrollEnabled = true
        stickyToolbar = false
        nightTheme = false
        tapToTurn = false
        volumeKeyPaging = false
        keepAwake = false
        hyphenation = false
        readAloud = false
        pageMargin = 0
        paragraphSpacing = 0
        pageTurnSpeed = 0
    }

    /**
     * Delegating to this() decides readAloud: it is never read here, so an unparceled copy always
     * has readAloud false even if the sender's copy had true.
     */
    constructor(parcel: Parcel) : this() {
        // Reads must follow the write order exactly: two Ints, then fourteen Boolean bytes, then
        // three Ints; a missed or swapped step shifts every later value.
        fontSize = parcel.readInt()
        lineSpacing = parcel.readInt()
        // Any nonzero byte decodes as true, so only 0 means false.
        justifyText = parcel.readByte() != 0.toByte()
        dyslexiaFont = parcel.readByte() != 0.toByte()
        animation = parcel.readByte() != 0.toByte()
        boldText = parcel.readByte() != 0.toByte()
        italicText = parcel.readByte() != 0.toByte()
        underlineText = parcel.readByte() != 0.toByte()
        highlightEnabled = parcel.readByte() != 0.toByte()
        scrollEnabled = parcel.readByte() != 0.toByte()
        stickyToolbar = parcel.readByte() != 0.toByte()
        nightTheme = parcel.readByte() != 0.toByte()
        tapToTurn = parcel.readByte() != 0.toByte()
        volumeKeyPaging = parcel.readByte() != 0.toByte()
        keepAwake = parcel.readByte() != 0.toByte()
        hyphenation = parcel.readByte() != 0.toByte()
        pageMargin = parcel.readInt()
        paragraphSpacing = parcel.readInt()
        pageTurnSpeed = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fontSize)
        parcel.writeInt(lineSpacing)
        // Each Boolean is stored as byte 1 or 0, which matches the nonzero test in the Parcel
        // constructor.
        parcel.writeByte(if (justifyText) 1 else 0)
        parcel.writeByte(if (dyslexiaFont) 1 else 0)
        parcel.writeByte(if (animation) 1 else 0)
        parcel.writeByte(if (boldText) 1 else 0)
        parcel.writeByte(if (italicText) 1 else 0)
        parcel.writeByte(if (underlineText) 1 else 0)
        parcel.writeByte(if (highlightEnabled) 1 else 0)
        parcel.writeByte(if (scrollEnabled) 1 else 0)
        parcel.writeByte(if (stickyToolbar) 1 else 0)
        parcel.writeByte(if (nightTheme) 1 else 0)
        parcel.writeByte(if (tapToTurn) 1 else 0)
        parcel.writeByte(if (volumeKeyPaging) 1 else 0)
        parcel.writeByte(if (keepAwake) 1 else 0)
        parcel.writeByte(if (hyphenation) 1 else 0)
        parcel.writeInt(pageMargin)
        parcel.writeInt(paragraphSpacing)
        parcel.writeInt(pageTurnSpeed)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PreferenceConfig> = object : Parcelable.Creator<PreferenceConfig> {
            override fun createFromParcel(parcel: Parcel): PreferenceConfig = PreferenceConfig(parcel)
            // Returns an array of the requested size whose slots are all null.
            override fun newArray(size: Int): Array<PreferenceConfig?> = arrayOfNulls(size)
        }
    }
}
