/*
 * Models each row a search results list can hold: display states (network, error, welcome, empty),
 * structural rows (headers, footers, view-all rows, carousels of nested items, history keywords)
 * and scored hits of several content kinds. Each subtype passes its own id, and scored hits their
 * score, up to the base constructor; the display and structural rows leave score at its default of
 * 0. A nested Parcelable Color hierarchy holds ARGB ints for note tints. getNoteColor maps the
 * companion's tag strings to those ints, ignoring case and falling back to None.
 */
package com.dratetia.ada.search2.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.ada.search2.ui.SearchResultSection
import com.dratetia.ada.search2.ui.ViewType2

// Base & generic models
sealed class SearchItemModel(
    open val id: String,
    open val score: Float = 0f
) {

    // Display states
    object NetworkState : SearchItemModel("")
    /**
     * ErrorState and NetworkState both pass an empty id, so id equality alone cannot tell them
     * apart; data class equality on ErrorState also compares the message.
     */
    data class ErrorState(val message: String) : SearchItemModel("")
    object Welcome : SearchItemModel("welcome")
    /**
     * Empty takes its id from the caller, so several empty placeholders in one list can carry
     * distinct ids.
     */
    data class Empty(override val id: String) : SearchItemModel(id)
    /**
     * Besides its caller-supplied id, a view-all row carries a label, the section it belongs to
     * and a count.
     */
    data class ViewAll(
        override val id: String,
        val label: String,
        val type: SearchResultSection,
        val count: Int
    ) : SearchItemModel(id)

    /**
     * items may hold any subtype, including another Carousel. Data class equality compares the
     * whole nested list element by element.
     */
    data class Carousel(
        override val id: String,
        val type: ViewType2,
        val items: List<SearchItemModel>
    ) : SearchItemModel(id)

    /**
     * The keyword is stored apart from the id, so two history rows with the same keyword stay
     * distinct if their ids differ.
     */
    data class History(
        override val id: String,
        val keyword: String
    ) : SearchItemModel(id)


    /**
     * Only id and title are required; type defaults to null, count to 0, and both flags to false.
     */
    data class SectionHeader(
        override val id: String,
        val type: SearchResultSection? = null,
        val title: String,
        val count: Int = 0,
        val showCount: Boolean = false,
        val enableOption: Boolean = false
    ) : SearchItemModel(id)


    /**
     * Has the same fields and defaults as SectionHeader but is a separate class, so a header and a
     * footer with identical values are never equal.
     */
    data class SectionFooter(
        override val id: String,
        val type: SearchResultSection? = null,
        val title: String,
        val count: Int = 0,
        val showCount: Boolean = false,
        val enableOption: Boolean = false
    ) : SearchItemModel(id)

    // Content types
    data class Content(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val pageNumber: Int,
        val pageUrn: String,
        val pageUrl: String,
        val title: String,
        val content: List<String>,
        val note: String,
        val highlight: String,
        val color: String,
        val type: String,
        val annotationType: String? = null,
        val annotationId: String? = null,
        val pageNo: String? = null,
        val maximumCount: Int
    ) : SearchItemModel(id, score)

    /**
     * deckId and deckTitle are required while card front, back, id and type may be null, so a hit
     * can point at a deck with no card data.
     */
    data class Flashcard(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val pageUrn: String,
        val deckTitle: String,
        val cardFront: String? = null,
        val cardBack: String? = null,
        val deckId: String,
        val cardId: String? = null,
        val type: String? = null
    ) : SearchItemModel(id, score)


    // Standard types
    data class Note(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val annotationId: String,
        val annotationType: String,
        val pageUrn: String,
        val title: String,
        val note: String,
        val highlight: String,
        val color: String
    ) : SearchItemModel(id, score)

    /**
     * Unlike Content, whose content is a List<String>, a chapter hit keeps its content as one
     * String.
     */
    data class Chapter(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val pageUrn: String,
        val chapterUrn: String,
        val pageUrl: String,
        val title: String,
        val chapterNumber: Int,
        val content: String
    ) : SearchItemModel(id, score)

    /**
     * Keeps the numeric pageNumber alongside both a plain title and a formattedTitle.
     */
    data class Page(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val pageUrn: String,
        val pageUrl: String,
        val title: String,
        val pageNumber: Int,
        val formattedTitle: String
    ) : SearchItemModel(id, score)

    /**
     * The var fields can be reassigned after construction, and because this is a data class,
     * equals and hashCode use their current values.
     */
    data class Interactive(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val pageNumber: Int,
        val title: String,
        val label: String,
        val pageUrn: String,
        val src: String,
        val figureType: String,
        val uri: String,
        var contentUrn: String,
        var versionUrn: String,
        var provider: String,
        var vendor: String,
        var width: String,
        var height: String,
        var contentUri: String,
        var mobileReady: String,
        val href: String
    ) : SearchItemModel(id, score)

    /**
     * Carries an itemId in addition to the id passed to the base class.
     */
    data class Glossary(
        override val id: String,
        override val score: Float,
        val itemId: String,
        val glossaryUrn: String,
        val glossaryUrl: String,
        val uuid: String,
        val term: String,
        val definition: String,
        val content: String
    ) : SearchItemModel(id, score)

    /**
     * Shares the page fields of the other hits plus one src.
     */
    data class Figure(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val pageUrn: String,
        val pageUrl: String,
        val title: String,
        val src: String
    ) : SearchItemModel(id, score)

    /**
     * Same shape as Figure with an added thumbnailSrc.
     */
    data class Video(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val pageUrn: String,
        val pageUrl: String,
        val title: String,
        val src: String,
        val thumbnailSrc: String
    ) : SearchItemModel(id, score)

    // Constant
    companion object {
        // These are the tags getNoteColor compares against; COLOR_TRANSPARENT has no branch of its
        // own and reaches None through the else case.
        const val COLOR_TRANSPARENT = "Nocolor"
        const val COLOR_GREEN = "Green"
        const val COLOR_YELLOW = "Yellow"
        const val COLOR_PINK = "Pink"
        const val COLOR_BLUE = "Blue"
    }

    /**
     * color is an ARGB int. Hex literals above Int.MAX_VALUE are Long, so toInt keeps the low 32
     * bits; for example, 0xFF9DE4CD is 4288537805 as a Long and becomes -6429491 as an Int.
     */
    sealed class Color(open val color: Int) : Parcelable {
        /**
         * The singleton writes a placeholder 1 rather than its color, because reading it back only
         * needs to return this same object.
         */
        object Green : Color(0xFF9DE4CD.toInt()) {
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            override fun describeContents(): Int {
                return 0
            }

            @JvmField
            val CREATOR = object : Parcelable.Creator<Green> {
                override fun createFromParcel(parcel: Parcel): Green {
                    // Consumes the placeholder written by writeToParcel so later reads from the
                    // same parcel start at the right position.
                    parcel.readInt()
                    return Green
                }

                // Returns an array of nulls sized for the caller to fill.
                override fun newArray(size: Int): Array<Green?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Uses the same placeholder parcel scheme as Green.
         */
        object Yellow : Color(0xFFFFCB4E.toInt()) {
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            override fun describeContents(): Int {
                return 0
            }

            @JvmField
            val CREATOR = object : Parcelable.Creator<Yellow> {
                override fun createFromParcel(parcel: Parcel): Yellow {
                    parcel.readInt()
                    return Yellow
                }

                override fun newArray(size: Int): Array<Yellow?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Uses the same placeholder parcel scheme as Green.
         */
        object Pink : Color(0xFFFFADBE.toInt()) {
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            override fun describeContents(): Int {
                return 0
            }

            @JvmField
            val CREATOR = object : Parcelable.Creator<Pink> {
                override fun createFromParcel(parcel: Parcel): Pink {
                    parcel.readInt()
                    return Pink
                }

                override fun newArray(size: Int): Array<Pink?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Uses the same placeholder parcel scheme as Green.
         */
        object Blue : Color(0xFFCCF5FD.toInt()) {
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            override fun describeContents(): Int {
                return 0
            }

            @JvmField
            val CREATOR = object : Parcelable.Creator<Blue> {
                override fun createFromParcel(parcel: Parcel): Blue {
                    parcel.readInt()
                    return Blue
                }

                override fun newArray(size: Int): Array<Blue?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Color 0 has alpha 0, so None is fully transparent. It uses the same placeholder parcel
         * scheme as Green.
         */
        object None : Color(0) {
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            override fun describeContents(): Int {
                return 0
            }

            @JvmField
            val CREATOR = object : Parcelable.Creator<None> {
                override fun createFromParcel(parcel: Parcel): None {
                    parcel.readInt()
                    return None
                }

                override fun newArray(size: Int): Array<None?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Unlike the singletons, Custom writes its real color int and rebuilds a new instance from
         * it. A round trip therefore gives an equal but not identical object.
         */
        data class Custom(override val color: Int) : Color(color) {
            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Custom> {
                    override fun createFromParcel(parcel: Parcel): Custom {
                        return Custom(parcel.readInt())
                    }

                    override fun newArray(size: Int): Array<Custom?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(color)
            }

            override fun describeContents(): Int {
                return 0
            }
        }
    }

    /**
     * Determines the display color for a note or highlight based on its string tag.
     *
     * @param colorValue The internal color string (e.g., "Blue", "Green") or null.
     * @return A color int to be used for UI styling.
     */
    fun getNoteColor(colorValue: String? = null): Int {
        // Reads no instance state, so every instance gives the same result. Null or "" returns
        // None (0) before any comparison runs.
        if (colorValue.isNullOrEmpty()) {
            return Color.None.color
        }
        return when {
            // The second argument turns on ignoreCase, so "blue" or "BLUE" both match. For
            // example, "green" yields Green.color (-6429491), while "Nocolor" or an unknown tag
            // falls to else and yields 0.
            colorValue.equals(COLOR_BLUE, true) -> Color.Blue.color
            colorValue.equals(COLOR_GREEN, true) -> Color.Green.color
            colorValue.equals(COLOR_PINK, true) -> Color.Pink.color
            colorValue.equals(COLOR_YELLOW, true) -> Color.Yellow.color
            else -> Color.None.color
        }
    }
}
