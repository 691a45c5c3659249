/*
 * Defines the list items of a resource screen as one sealed hierarchy: ten content variants
 * (Picture through Document) share the same fields, alongside header, carousel, empty, welcome,
 * history and network-state rows. Base-class constructor defaults fill whatever a variant does not
 * override, so the lighter rows carry fixed download and extraction values. getViewType maps each
 * instance to a ViewType, falling back to Unknown. getNoteColor turns a colour name into an int
 * through the nested Color constants.
 */
package com.dratetia.resource.model

import android.os.Parcelable
import com.dratetia.resource.ui.ResultType
import com.dratetia.resource.ui.ViewType
import kotlinx.parcelize.Parcelize

/**
 * Subclasses redeclare these as overriding properties, so for an overridden field, reads return
 * the value passed to the subclass constructor. Only fields a subclass leaves alone keep what is
 * passed here or the default, such as pageLabel for content items or score for SectionHeader.
 */
sealed class ResourceItemModel(
    open val id: String,
    open val score: Float = 0f,
    open var isDownloadable: Boolean = false,
    open var downloadState: Int = 1,
    open var uiState: Int = 0,
    open var resourceContentType: String = "",
    open var extractionState: Int = -11,
    open var downloadProgress: Int = -1,
    open val remoteUrl : String = "",
    open var localUrl : String = "",
    open var viewRefreshRequired: Boolean = false,
    open var title: String = "",
    open var pageLabel: String = ""
) {

    /**
     * Content item. pageLabel is not a constructor parameter but is set from pageUrn. As a data
     * class, its equals and hashCode include the mutable fields, so after downloadProgress changes
     * from -1 to 40, a copy taken before the change no longer equals the item.
     */
    data class Picture(
        override val id: String, override val score: Float,
        override var isDownloadable: Boolean,
        override var downloadState: Int,
        override var uiState: Int,
        override var extractionState: Int,
        override var downloadProgress: Int,
        override val remoteUrl: String,
        override var localUrl: String,
        override var resourceContentType: String,
        override var viewRefreshRequired: Boolean,
        val uuid: String,
        val pageUrn: String,
        val pageUrl: String,
        override var title: String,
        val src: String,
        val thumbnailSrc: String,
    ) : ResourceItemModel(
        id = id,
        score = score,
        pageLabel = pageUrn
    )

    /**
     * Same fields as Picture, but getViewType has no branch for it, so it maps to
     * ViewType.Unknown.
     */
    data class SparkLab(
        override val id: String, override val score: Float,
        override var isDownloadable: Boolean,
        override var downloadState: Int,
        override var uiState: Int,
        override var extractionState: Int,
        override var downloadProgress: Int,
        override val remoteUrl: String,
        override var localUrl: String,
        override var resourceContentType: String,
        override var viewRefreshRequired: Boolean,
        val uuid: String,
        val pageUrn: String,
        val pageUrl: String,
        override var title: String,
        val src: String,
        val thumbnailSrc: String
    ) : ResourceItemModel(
        id = id, score = score, pageLabel = pageUrn
    )

    data class Video(
        override val id: String, override val score: Float,
        override var isDownloadable: Boolean,
        override var downloadState: Int,
        override var uiState: Int,
        override var extractionState: Int,
        override var downloadProgress: Int,
        override val remoteUrl: String,
        override var localUrl: String,
        override var resourceContentType: String,
        override var viewRefreshRequired: Boolean,
        val uuid: String,
        val pageUrn: String,
        val pageUrl: String,
        override var title: String,
        val src: String,
        val thumbnailSrc: String
    ) : ResourceItemModel(
        id = id,
        score = score,
        pageLabel = pageUrn
    )

    data class Audio(
        override val id: String, override val score: Float,
        override var isDownloadable: Boolean,
        override var downloadState: Int,
        override var uiState: Int,
        override var extractionState: Int,
        override var downloadProgress: Int,
        override val remoteUrl: String,
        override var localUrl: String,
        override var resourceContentType: String,
        override var viewRefreshRequired: Boolean,
        val uuid: String,
        val pageUrn: String,
        val pageUrl: String,
        override var title: String,
        val src: String,
        val thumbnailSrc: String
    ) : ResourceItemModel(
        id = id, score = score, pageLabel = pageUrn
    )

    data class WebLink(
        override val id: String, override val score: Float,
        override var isDownloadable: Boolean,
        override var downloadState: Int,
        override var uiState: Int,
        override var extractionState: Int,
        override var downloadProgress: Int,
        override val remoteUrl: String,
        override var localUrl: String,
        override var resourceContentType: String,
        override var viewRefreshRequired: Boolean,
        val uuid: String, val pageUrn: String, val pageUrl: String, override var title: String,
        val src: String,
        val thumbnailSrc: String
    ) : ResourceItemModel(
        id = id, score = score, pageLabel = pageUrn
    )

    data class Interactive(
        override val id: String, override val score: Float,
        override var isDownloadable: Boolean,
        override var downloadState: Int,
        override var uiState: Int,
        override var extractionState: Int,
        override var downloadProgress: Int,
        override val remoteUrl: String,
        override var localUrl: String,
        override var resourceContentType: String,
        override var viewRefreshRequired: Boolean,
        val uuid: String,
        val pageUrn: String, val pageUrl: String, override var title: String, val src: String,
        val thumbnailSrc: String
    ) : ResourceItemModel(
        id = id, score = score,
        pageLabel = pageUrn
    )

    data class Page(
        override val id: String, override val score: Float,
        override var isDownloadable: Boolean,
        override var downloadState: Int,
        override var uiState: Int,
        override var extractionState: Int,
        override var downloadProgress: Int,
        override val remoteUrl: String,
        override var localUrl: String,
        override var resourceContentType: String,
        override var viewRefreshRequired: Boolean,
        val uuid: String, val pageUrn: String, val pageUrl: String, override var title: String,
        val src: String,
        val thumbnailSrc: String
    ) : ResourceItemModel(
        id = id, score = score, pageLabel = pageUrn
    )

    data class Quiz(
        override val id: String, override val score: Float,
        override var isDownloadable: Boolean,
        override var downloadState: Int,
        override var uiState: Int,
        override var extractionState: Int,
        override var downloadProgress: Int,
        override val remoteUrl: String,
        override var localUrl: String,
        override var resourceContentType: String,
        override var viewRefreshRequired: Boolean,
        val uuid: String, val pageUrn: String, val pageUrl: String, override var title: String,
        val src: String,
        val thumbnailSrc: String
    ) : ResourceItemModel(
        id = id, score = score, pageLabel = pageUrn
    )

    /**
     * getViewType has no branch for Misc, so it resolves to ViewType.Unknown.
     */
    data class Misc(
        override val id: String, override val score: Float,
        override var isDownloadable: Boolean,
        override var downloadState: Int,
        override var uiState: Int,
        override var extractionState: Int,
        override var downloadProgress: Int,
        override val remoteUrl: String,
        override var localUrl: String,
        override var resourceContentType: String,
        override var viewRefreshRequired: Boolean,
        val uuid: String, val pageUrn: String, val pageUrl: String, override var title: String,
        val src: String,
        val thumbnailSrc: String
    ) : ResourceItemModel(
        id = id, score = score, pageLabel = pageUrn
    )

    data class Document(
        override val id: String, override val score: Float,
        override var isDownloadable: Boolean,
        override var downloadState: Int,
        override var uiState: Int,
        override var extractionState: Int,
        override var downloadProgress: Int,
        override val remoteUrl: String,
        override var localUrl: String,
        override var resourceContentType: String,
        override var viewRefreshRequired: Boolean,
        val uuid: String, val pageUrn: String, val pageUrl: String, override var title: String,
        val src: String,
        val thumbnailSrc: String
    ) : ResourceItemModel(
        id = id, score = score, pageLabel = pageUrn
    )

    /**
     * Overrides the download fields but not score, remoteUrl, localUrl, resourceContentType or
     * pageLabel, so those read the base defaults: 0f and empty strings. type defaults to null and
     * count to 0; count and the option flags stay mutable after construction.
     */
    data class SectionHeader(
        override val id: String,
        override var isDownloadable: Boolean,
        override var downloadState: Int,
        override var uiState: Int,
        override var extractionState: Int,
        override var viewRefreshRequired: Boolean,
        override var downloadProgress: Int,
        val type: ResultType? = null,
        override var title: String,
        var count: Int = 0, val showCount: Boolean = false,
        var enableOption: Boolean = false,
        var isExpendable: Boolean = false
    ) : ResourceItemModel(
        id = id
    )
    /**
     * Nests other items. items is a var list, and data-class equality compares it element by
     * element, so replacing or reordering items changes equals. Its own download fields are the
     * base defaults: downloadState 1, extractionState -11, downloadProgress -1.
     */
    data class Carousel(override val id: String, val type: ViewType, var items: List<ResourceItemModel>) :
        ResourceItemModel(
            id = id
        )

    /**
     * Carries only an id; every other field is a base default.
     */
    data class Empty(override val id: String) : ResourceItemModel(
        id = id
    )

    /**
     * A single shared instance with the fixed id "welcome". Its inherited vars, such as uiState,
     * are shared by every place that uses it.
     */
    object Welcome : ResourceItemModel(
        id = "welcome"
    )

    /**
     * Holds a past keyword. getViewType has no branch for it, so it resolves to ViewType.Unknown.
     */
    data class History(override val id: String, val keyword: String) : ResourceItemModel(
        id = id
    )

    /**
     * A singleton like Welcome, so mutating its inherited fields affects every reference to it.
     */
    object NetworkState : ResourceItemModel(
        id = ""
    )

    /**
     * Fixed colour ints for notes. The type is Parcelable so a choice can be passed in a Parcel;
     * Custom carries any int and None holds 0.
     */
    sealed class Color(open val color: Int) : Parcelable {

        // Custom is the only variant that parcels a value; the objects restore as their single
        // instance.
        @Parcelize
        data class Custom(override val color: Int) : Color(color)

        @Parcelize
        object Blue : Color(0xffCCF5FD.toInt())

        @Parcelize
        object Yellow : Color(0xffFFCB4E.toInt())

        @Parcelize
        object Green : Color(0xff9de4cd.toInt())

        @Parcelize
        object Pink : Color(0xffffADBE.toInt())

        @Parcelize
        object None : Color(0)
    }

    /**
     * Names that getNoteColor accepts, matched ignoring case.
     */
    companion object {
        const val COLOR_BLUE = "Blue"
        const val COLOR_GREEN = "Green"
        const val COLOR_YELLOW = "Yellow"
        const val COLOR_PINK = "Pink"

        const val COLOR_TRANSPARENT = "Nocolor"

    }

    /**
     * Returns a colour int for a name matched ignoring case; for example, "green" or "GREEN" gives
     * Color.Green.color. Null, empty and unknown names all give Color.None.color, which is 0. The
     * method uses no instance state, so any item, including Welcome, gives the same result.
     */
    fun getNoteColor(noteColor: String? = null): Int {
        noteColor?.let {
            // An empty string skips the when and falls through to the final return.
            if (it.isNotEmpty()) {
                return when {
                    it.equals(
                        COLOR_BLUE, ignoreCase = true
                    ) -> {Color.Blue.color}
                    it.equals(
                        COLOR_GREEN, ignoreCase = true
                    ) -> {Color.Green.color}
                    it.equals(
                        COLOR_PINK, ignoreCase = true
                    ) -> {Color.Pink.color}
                    it.equals(
                        COLOR_YELLOW, ignoreCase = true
                    ) -> {Color.Yellow.color}
                    else -> {
                        // Non-empty names that match none of the four constants, such as "purple",
                        // land here.
                        Color.None.color
                    }
                }
            }
        }
        // Reached for null or empty input.
        return Color.None.color
    }

}

/**
 * The receiver may be null. Null, SparkLab, Misc and History all match no branch and return
 * ViewType.Unknown. Picture maps to ViewType.Image rather than to a constant named after it.
 * Because of the else branch, a new subclass without its own branch here yields Unknown with no
 * compile error.
 */
fun ResourceItemModel?.getViewType(): ViewType = when (this) {
    is ResourceItemModel.SectionHeader -> ViewType.SectionHeader
    is ResourceItemModel.Empty -> ViewType.Empty
    is ResourceItemModel.Welcome -> ViewType.Welcome
    is ResourceItemModel.Document -> ViewType.Document
    is ResourceItemModel.Audio -> ViewType.Audio
    is ResourceItemModel.Quiz -> ViewType.Quiz
    is ResourceItemModel.Carousel -> ViewType.Carousel
    is ResourceItemModel.Picture -> ViewType.Image
    is ResourceItemModel.Video -> ViewType.Video
    is ResourceItemModel.NetworkState -> ViewType.NetworkState
    is ResourceItemModel.WebLink -> ViewType.WebLink
    is ResourceItemModel.Page -> ViewType.Page
    is ResourceItemModel.Interactive -> ViewType.Interactive

    else ->  ViewType.Unknown
}
