/*
 * Carries the reader's feature switches, coach-mark flags, identifiers and font and position
 * settings as one mutable object that Android can pass between components as a Parcelable. The
 * writeToParcel method flattens every field into a Parcel in a fixed order, and the Parcel
 * constructor, reached through CREATOR.createFromParcel, reads them back in that same order.
 * Booleans travel as single bytes, ints and the float travel as themselves, strings go through
 * writeString, and the audio setting travels as its enum constant name. The Parcel keeps no field
 * names or tags, so the two sequences must stay aligned entry for entry whenever a field is added,
 * removed or moved.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Model class for all configurations used in the reader.
 */

class ReaderConfiguration : Parcelable {

    /**
     * This is the first value written to and read from the Parcel, so it anchors the position of
     * every value after it.
     */
    var searchAppId: String = ""
    var isStudyToolsEnabled = false
    var isScheduledReadingEnabled = false
    var isSearchEnabled = false
    var isHighlightEnabled = false
    var isHighlightNoteEnabled = false
    /**
     * One of four flags that default to true; the others are isIllustrationEnabled, enableGotoPage
     * and enableSearchFilter. The Parcel constructor overwrites all four, so these defaults hold
     * only for objects built with the no-argument constructor.
     */
    var isHotspotEnabled = true
    var isBookmarkEnabled = false
    var isMOEnabled = false
    var isTooltipEnabled = false
    var isWebViewerEnabled = false
    var isVoiceNoteEnabled = false
    var isVideoPlayerEnabled = false
    var isAudioPlayerEnabled = false
    var isResourceViewEnabled = false
    var isSettingsEnabled = false
    var isDoublePageSupportEnabled = false
    var isResourceTooltipUserCanceled = false
    var isHighlightHintEnabled = false
    /**
     * Despite the boolean-style name, this holds an AudioPlayerType constant, starting at OFF, and
     * crosses the Parcel as that constant's name.
     */
    var isAudioBookEnabled = AudioPlayerType.OFF
    var isHighlightCrossRefEnabled = false
    var isScheduleReadingDeepLinked = false

    /**
     * Starts at -1 and is sent as a plain int. No range check is made on either side, so any value
     * set here comes back unchanged.
     */
    var lastReadPageIndex = -1
    var syncUserLocationIntervalInMinitues = 10

    /**
     * Defaults to 1500. It is sent as an int right after syncUserLocationIntervalInMinitues and
     * before the scroll and font values.
     */
    var copyCharLimit = 1500
    var showCopyEnabled = false

    var scrollPosition = -1.0f
    var bookTheme = -1
    var fontScale = 5

    var assessmentApiKey: String = ""
    var offlineSearchEnabled = false
    var bookId: String = ""
    var courseId: String = ""
    var isLegacyAnnotation: Boolean = false
    /**
     * Stays nullable through a round trip, because writeString accepts null and the read side has
     * no fallback to an empty string.
     */
    var businessModelCode: String? = null
    var enableTOCCoachMark = false
    var enableSearchCoachMark = false
    var enablePDFSettingsCoachMark = false
    var enableFontSettingsCoachMark = false
    var enableAudioPlayListCoachMark = false
    var enableScheduledReadingCoachMark = false
    var enableNotebookCoachMark = false
    var enableStudyToolsCoachMark = false
    var isCiteHtmlViewEnabled = false
    var isStudyGuideShuffleEnabled = false
    var isFontOptionEnabled = false
    var isFontCharacterCaseEnabled = false
    var isLineSpaceEnabled = false
    var fontOptions = 0
    var fontCharacterCase = 0
    var fontLineSpace = 0
    var isPageDecryptionRequired = false
    var showCoachMark = false
    var enableScrubberCoachMark = false
    var entitlementSource: String = ""
    var isIllustrationEnabled = true
    var isBeta = false
    var isGlobalApp = false
    var isSocialEnabled = false
    var isSocialNewBadgeEnabled = false
    var isNewCopyBadgeEnabled = false
    var enableReaderLandscapeSupport = false
    var enableInteractiveLandscapeSupport = false
    var enablePageProgression = false
    var legacyBookId: String? = null
    var enableSocialCoachMark = false
    var enableGotoPage = true
    var communityGuidelinesUrl = ""
    var isReadAlongEnabled = false
    var enableResourceCoachMark = false
    var actualBookId = ""
    var actualProductId = ""
    var enableSearchFilter = true
    var enableChapterFilter = false
    var isNewStartAudioHereBadgeEnabled = false
    var enableUserLastLocation = false
    var enableStudyViewInContent = false
    var enableMobileLandscapeSupport = false
    var userRole = ""
    var showAiCreatedDecks = false

    /**
     * Leaves every field at its declared default. The Parcel constructor calls this one first and
     * then overwrites each field.
     */
    constructor()

    /**
     * Naming the companion CREATOR gives Java callers the static CREATOR field that the Parcelable
     * mechanism looks up when rebuilding the object. The same object also holds shared constants
     * that nothing in this class reads.
     */
    companion object CREATOR : Parcelable.Creator<ReaderConfiguration> {
        const val CONFIGURATION = "configuration"
        const val TYPE_EPUB = 10
        const val TYPE_PDF = 11
        const val TYPE_CITE = 12
        const val TYPE_PXE = 13
        const val TYPE_EPUB3 = 14
        const val FIXED = 1
        const val FLOWABLE = 2

        // Hands the whole Parcel to the secondary constructor, which consumes values from the
        // Parcel's current read position in writeToParcel's order.
        override fun createFromParcel(parcel: Parcel): ReaderConfiguration {
            return ReaderConfiguration(parcel)
        }

        // Returns an array of the requested size with every slot null, ready for the framework to
        // fill when unparcelling arrays.
        override fun newArray(size: Int): Array<ReaderConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads values strictly in the order writeToParcel wrote them. If one read is missing or out
     * of place, every later read picks up the wrong value, for example a byte flag taken as an
     * int, which silently corrupts the rest of the object. Strings read back as null become empty
     * strings, except businessModelCode.
     */
    constructor(writeToParcel: Parcel) : this() {
        searchAppId = writeToParcel.readString() ?: ""
        // A byte of 0 reads as false and any other byte reads as true, so the 1 that writeToParcel
        // writes for true comes back as true.
        isStudyToolsEnabled = writeToParcel.readByte() != 0.toByte()
        isScheduledReadingEnabled = writeToParcel.readByte() != 0.toByte()
        isSearchEnabled = writeToParcel.readByte() != 0.toByte()
        isHighlightEnabled = writeToParcel.readByte() != 0.toByte()
        isHighlightNoteEnabled = writeToParcel.readByte() != 0.toByte()
        isHotspotEnabled = writeToParcel.readByte() != 0.toByte()
        isBookmarkEnabled = writeToParcel.readByte() != 0.toByte()
        isMOEnabled = writeToParcel.readByte() != 0.toByte()
        isTooltipEnabled = writeToParcel.readByte() != 0.toByte()
        isWebViewerEnabled = writeToParcel.readByte() != 0.toByte()
        isVoiceNoteEnabled = writeToParcel.readByte() != 0.toByte()
        isVideoPlayerEnabled = writeToParcel.readByte() != 0.toByte()
        isAudioPlayerEnabled = writeToParcel.readByte() != 0.toByte()
        isResourceViewEnabled = writeToParcel.readByte() != 0.toByte()
        isSettingsEnabled = writeToParcel.readByte() != 0.toByte()
        isDoublePageSupportEnabled = writeToParcel.readByte() != 0.toByte()
        isResourceTooltipUserCanceled = writeToParcel.readByte() != 0.toByte()
        isHighlightHintEnabled = writeToParcel.readByte() != 0.toByte()
        // valueOf needs an exact constant name. A missing string turns into an empty string here,
        // and valueOf throws IllegalArgumentException for that or for any name the enum lacks.
        isAudioBookEnabled = AudioPlayerType.valueOf(writeToParcel.readString() ?: "")
        isHighlightCrossRefEnabled = writeToParcel.readByte() != 0.toByte()
        isScheduleReadingDeepLinked = writeToParcel.readByte() != 0.toByte()

        lastReadPageIndex = writeToParcel.readInt()
        syncUserLocationIntervalInMinitues = writeToParcel.readInt()

        copyCharLimit = writeToParcel.readInt()

        // readFloat pairs with writeFloat, so the default of -1.0f or any stored fraction comes
        // back bit-for-bit.
        scrollPosition = writeToParcel.readFloat()
        bookTheme = writeToParcel.readInt()
        fontScale = writeToParcel.readInt()

        assessmentApiKey = writeToParcel.readString() ?: ""
        offlineSearchEnabled = writeToParcel.readByte() != 0.toByte()
        bookId = writeToParcel.readString() ?: ""
        courseId = writeToParcel.readString() ?: ""
        isLegacyAnnotation = writeToParcel.readByte() != 0.toByte()
        businessModelCode = writeToParcel.readString()
        enableTOCCoachMark = writeToParcel.readByte() != 0.toByte()
        enableSearchCoachMark = writeToParcel.readByte() != 0.toByte()
        enablePDFSettingsCoachMark = writeToParcel.readByte() != 0.toByte()
        enableFontSettingsCoachMark = writeToParcel.readByte() != 0.toByte()
        enableAudioPlayListCoachMark = writeToParcel.readByte() != 0.toByte()
        enableScheduledReadingCoachMark = writeToParcel.readByte() != 0.toByte()
        enableNotebookCoachMark = writeToParcel.readByte() != 0.toByte()
        enableStudyToolsCoachMark = writeToParcel.readByte() != 0.toByte()
        isCiteHtmlViewEnabled = writeToParcel.readByte() != 0.toByte()
        isStudyGuideShuffleEnabled = writeToParcel.readByte() != 0.toByte()
        isFontOptionEnabled = writeToParcel.readByte() != 0.toByte()
        isFontCharacterCaseEnabled = writeToParcel.readByte() != 0.toByte()
        isLineSpaceEnabled = writeToParcel.readByte() != 0.toByte()
        fontOptions = writeToParcel.readInt()
        fontCharacterCase = writeToParcel.readInt()
        fontLineSpace = writeToParcel.readInt()
        isPageDecryptionRequired = writeToParcel.readByte() != 0.toByte()
        showCoachMark = writeToParcel.readByte() != 0.toByte()
        enableScrubberCoachMark = writeToParcel.readByte() != 0.toByte()
        entitlementSource = writeToParcel.readString() ?: ""
        isIllustrationEnabled = writeToParcel.readByte() != 0.toByte()
        isBeta = writeToParcel.readByte() != 0.toByte()
        isGlobalApp = writeToParcel.readByte() != 0.toByte()
        isSocialEnabled = writeToParcel.readByte() != 0.toByte()
        isSocialNewBadgeEnabled = writeToParcel.readByte() != 0.toByte()
        isNewCopyBadgeEnabled = writeToParcel.readByte() != 0.toByte()
        // Read here, after isNewCopyBadgeEnabled, rather than where it is declared, because this
        // is the position writeToParcel gives it. Parcel order follows writeToParcel, not
        // declaration order.
        showCopyEnabled = writeToParcel.readByte() != 0.toByte()
        enableReaderLandscapeSupport = writeToParcel.readByte() != 0.toByte()
        enableInteractiveLandscapeSupport = writeToParcel.readByte() != 0.toByte()
        enablePageProgression = writeToParcel.readByte() != 0.toByte()
        legacyBookId = writeToParcel.readString() ?: ""
        enableSocialCoachMark = writeToParcel.readByte() != 0.toByte()
        enableGotoPage = writeToParcel.readByte() != 0.toByte()
        communityGuidelinesUrl = writeToParcel.readString() ?: ""
        isReadAlongEnabled = writeToParcel.readByte() != 0.toByte()
        actualBookId = writeToParcel.readString() ?: ""
        actualProductId = writeToParcel.readString() ?: ""
        isNewStartAudioHereBadgeEnabled = writeToParcel.readByte() != 0.toByte()
        enableUserLastLocation = writeToParcel.readByte() != 0.toByte()
        enableStudyViewInContent = writeToParcel.readByte() != 0.toByte()
        // Read before enableSearchFilter, which matches the write order even though the
        // declarations list the two the other way round.
        enableChapterFilter = writeToParcel.readByte() != 0.toByte()
        enableSearchFilter = writeToParcel.readByte() != 0.toByte()
        showAiCreatedDecks = writeToParcel.readByte() != 0.toByte()
        enableMobileLandscapeSupport = writeToParcel.readByte() != 0.toByte()
        userRole = writeToParcel.readString() ?: ""
        // The last value in the stream. A new field belongs after this read and after the matching
        // write, added in the same commit on both sides.
        enableResourceCoachMark = writeToParcel.readByte() != 0.toByte()
    }

    /**
     * Returns 0 because every field is a primitive, a String or an enum name, so the Parcel
     * carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes one Parcel entry per field, and flags is ignored because no nested Parcelable is
     * written. The sequence here defines the layout that the Parcel constructor replays, so
     * reordering lines on either side breaks unparcelling without any compile-time error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(searchAppId)
        // Booleans become byte 1 or 0. For example, isHotspotEnabled left at true writes 1 in the
        // sixth flag position, right after searchAppId and five earlier flags.
        parcel.writeByte(if (isStudyToolsEnabled) 1 else 0)
        parcel.writeByte(if (isScheduledReadingEnabled) 1 else 0)
        parcel.writeByte(if (isSearchEnabled) 1 else 0)
        parcel.writeByte(if (isHighlightEnabled) 1 else 0)
        parcel.writeByte(if (isHighlightNoteEnabled) 1 else 0)
        parcel.writeByte(if (isHotspotEnabled) 1 else 0)
        parcel.writeByte(if (isBookmarkEnabled) 1 else 0)
        parcel.writeByte(if (isMOEnabled) 1 else 0)
        parcel.writeByte(if (isTooltipEnabled) 1 else 0)
        parcel.writeByte(if (isWebViewerEnabled) 1 else 0)
        parcel.writeByte(if (isVoiceNoteEnabled) 1 else 0)
        parcel.writeByte(if (isVideoPlayerEnabled) 1 else 0)
        parcel.writeByte(if (isAudioPlayerEnabled) 1 else 0)
        parcel.writeByte(if (isResourceViewEnabled) 1 else 0)
        parcel.writeByte(if (isSettingsEnabled) 1 else 0)
        parcel.writeByte(if (isDoublePageSupportEnabled) 1 else 0)
        parcel.writeByte(if (isResourceTooltipUserCanceled) 1 else 0)
        parcel.writeByte(if (isHighlightHintEnabled) 1 else 0)
        // Writes only the enum constant's name, so renaming a constant in AudioPlayerType makes
        // older parcelled data fail in valueOf on the read side.
        parcel.writeString(isAudioBookEnabled.name)
        parcel.writeByte(if (isHighlightCrossRefEnabled) 1 else 0)
        parcel.writeByte(if (isScheduleReadingDeepLinked) 1 else 0)

        parcel.writeInt(lastReadPageIndex)
        parcel.writeInt(syncUserLocationIntervalInMinitues)

        parcel.writeInt(copyCharLimit)

        // The single float in the layout sits between copyCharLimit and bookTheme. Changing its
        // type to int on only one side would shift every later read.
        parcel.writeFloat(scrollPosition)
        parcel.writeInt(bookTheme)
        parcel.writeInt(fontScale)

        parcel.writeString(assessmentApiKey)
        parcel.writeByte(if (offlineSearchEnabled) 1 else 0)
        parcel.writeString(bookId)
        parcel.writeString(courseId)
        parcel.writeByte(if (isLegacyAnnotation) 1 else 0)
        parcel.writeString(businessModelCode)
        parcel.writeByte(if (enableTOCCoachMark) 1 else 0)
        parcel.writeByte(if (enableSearchCoachMark) 1 else 0)
        parcel.writeByte(if (enablePDFSettingsCoachMark) 1 else 0)
        parcel.writeByte(if (enableFontSettingsCoachMark) 1 else 0)
        parcel.writeByte(if (enableAudioPlayListCoachMark) 1 else 0)
        parcel.writeByte(if (enableScheduledReadingCoachMark) 1 else 0)
        parcel.writeByte(if (enableNotebookCoachMark) 1 else 0)
        parcel.writeByte(if (enableStudyToolsCoachMark) 1 else 0)
        parcel.writeByte(if (isCiteHtmlViewEnabled) 1 else 0)
        parcel.writeByte(if (isStudyGuideShuffleEnabled) 1 else 0)
        parcel.writeByte(if (isFontOptionEnabled) 1 else 0)
        parcel.writeByte(if (isFontCharacterCaseEnabled) 1 else 0)
        parcel.writeByte(if (isLineSpaceEnabled) 1 else 0)
        parcel.writeInt(fontOptions)
        parcel.writeInt(fontCharacterCase)
        parcel.writeInt(fontLineSpace)
        parcel.writeByte(if (isPageDecryptionRequired) 1 else 0)
        parcel.writeByte(if (showCoachMark) 1 else 0)
        parcel.writeByte(if (enableScrubberCoachMark) 1 else 0)
        parcel.writeString(entitlementSource)
        parcel.writeByte(if (isIllustrationEnabled) 1 else 0)
        parcel.writeByte(if (isBeta) 1 else 0)
        parcel.writeByte(if (isGlobalApp) 1 else 0)
        parcel.writeByte(if (isSocialEnabled) 1 else 0)
        parcel.writeByte(if (isSocialNewBadgeEnabled) 1 else 0)
        parcel.writeByte(if (isNewCopyBadgeEnabled) 1 else 0)
        parcel.writeByte(if (showCopyEnabled) 1 else 0)
        parcel.writeByte(if (enableReaderLandscapeSupport) 1 else 0)
        parcel.writeByte(if (enableInteractiveLandscapeSupport) 1 else 0)
        parcel.writeByte(if (enablePageProgression) 1 else 0)
        parcel.writeString(legacyBookId)
        parcel.writeByte(if (enableSocialCoachMark) 1 else 0)
        parcel.writeByte(if (enableGotoPage) 1 else 0)
        parcel.writeString(communityGuidelinesUrl)
        parcel.writeByte(if (isReadAlongEnabled) 1 else 0)
        parcel.writeString(actualBookId)
        parcel.writeString(actualProductId)
        parcel.writeByte(if (isNewStartAudioHereBadgeEnabled) 1 else 0)
        parcel.writeByte(if (enableUserLastLocation) 1 else 0)
        parcel.writeByte(if (enableStudyViewInContent) 1 else 0)
        parcel.writeByte(if (enableChapterFilter) 1 else 0)
        parcel.writeByte(if (enableSearchFilter) 1 else 0)
        parcel.writeByte(if (showAiCreatedDecks) 1 else 0)
        parcel.writeByte(if (enableMobileLandscapeSupport) 1 else 0)
        parcel.writeString(userRole)
        // Must stay the final write to match the constructor's final read of
        // enableResourceCoachMark.
        parcel.writeByte(if (enableResourceCoachMark) 1 else 0)
    }

}
