/*
 * Holds the display data for one card: identity, text, images, a CardState, timestamps and many UI
 * flags, most of which stay mutable after construction. Equality and hashing look only at id, so
 * two items with the same id but different titles or states compare equal and collapse into one
 * entry in a set or map key. Optional extra detail sits in CardItemInfo. toString prints every
 * constructor field but leaves out status, details and isEnabled.
 */
package card

/**
 * Class depicted for information used while rendering a card
 */
class CardItem(
    val id: String = "",
    val title: String = "",
    val subTitle: String = "",
    val coverImage: String? = null,
    val thumbnailImage: String? = null,
    var state: CardState,
    var isShowRemoveTitleAction: Boolean = false,
    var isShowActionIcon: Boolean = false,
    var showCancelIcon: Boolean = false,
    var actionIconText: String?,
    var labelText: String? = null,
    var lastLocationLabel: String? = null,
    var lastActivity: String? = "read",
    val lastAccessTime: Long? = 0L,
    val startTime: Long? = 0L,
    val lastDownloadTime: Long? = 0L,
    var isMojoCard: Boolean = false,
    var showAudioButton: Boolean = true,
    var isShowStudyButton: Boolean = false,
    var semantics: List<Any>? = null,
    var cardItemInfo: CardItemInfo? = null,
    var anyData: Any? = null,
    val businessModelCode: String? = null,
    var isUpdate: Boolean = false,
    var isSocialEnabled: Boolean = false,
    var isSocialLabelExpand: Boolean = false,
    var isDownloading: Boolean = false,
    var isBookDownloaded: Boolean = false,
    var isDownloadExtraContent: Boolean = false,
    var isContentUpdateAvailable: Boolean = false,
    var contentUpdateTitle: String = "",
    var isManageMultimediaAccess : Boolean = false,
    var copyRightYear: String = ""
) : ContentItem {
    /** The card's download status line, details line and whether its actions are enabled (set by the home list). */
    var status: String? = null
    var details: String? = null
    /**
     * Starts true, so a card's actions count as enabled until something clears this flag.
     */
    var isEnabled: Boolean = true

    /**
     * Null and non-CardItem arguments go to Any.equals, which compares references and so gives
     * false for them; any other CardItem matches on id alone. For example, an ACTIVE item and an
     * EXPIRED item that share one id are equal.
     */
    override fun equals(other: Any?): Boolean = when (other) {
        null -> super.equals(other)
        !is CardItem -> super.equals(other)
        else -> other.id == this.id
    }

    /**
     * Built from id only, to stay consistent with equals; changing state or any other var leaves
     * the hash unchanged, so an item already in a hash set can still be found.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "CardItem(id=$id, title=$title, subTitle=$subTitle, coverImage=$coverImage, thumbnailImage=$thumbnailImage, state=$state, showRemoveTitleAction=$isShowRemoveTitleAction, showActionIcon=$isShowActionIcon, showCancelIcon=$showCancelIcon, actionIconText=$actionIconText, labelText=$labelText, lastLocationLabel=$lastLocationLabel, lastActivity=$lastActivity, lastAccessTime=$lastAccessTime, startTime=$startTime, lastDownloadTime=$lastDownloadTime, isMojoCard=$isMojoCard, showAudioButton=$showAudioButton, showStudyButton=$isShowStudyButton, semantics=$semantics, cardItemInfo=$cardItemInfo, anyData=$anyData, businessModelCode=$businessModelCode, isUpdate=$isUpdate, isSocialEnabled=$isSocialEnabled, isSocialLabelExpand=$isSocialLabelExpand, isDownloading=$isDownloading, isBookDownloaded=$isBookDownloaded, isDownloadExtraContent=$isDownloadExtraContent, isContentUpdateAvailable=$isContentUpdateAvailable, contentUpdateTitle=$contentUpdateTitle, isManageMultimediaAccess=$isManageMultimediaAccess, copyRightYear=$copyRightYear)"
    }
}
