/*
 * A process-wide singleton of mutable settings and session state for the reader: user and tenant
 * identity, book metadata, table-of-contents data, audio position, display options and many
 * feature and coach-mark flags. It has no methods or logic, so every value is a public var that
 * any code can read or overwrite at any time. Reads return the declared default until something
 * assigns the field, and nothing here enforces an order of assignment. Nothing is synchronized, so
 * values written on one thread carry no visibility guarantee for another.
 */
package com.melvivik.vegareader.auth

import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.vegareader.model.AudioBookMenu
import com.melvivik.vegareader.model.AudioPlayerType
import com.melvivik.vegareader.model.ContentSelectorMenu
import app.config.SyncConfigurator
import model.ExpandableItem
import model.ExpandableItem2
import app.annotation2.BookReaderUtils

/**
 * As a Kotlin object, this is created lazily on first access, and all its fields then live until
 * the process ends, so values from one book or user stay until they are overwritten.
 */
object DataManager {
    var userId: String = ""
    var tenantId: String = ""
    var tenantKey: String = ""
    var studyTenantId: String = ""
    var studyTenantKey: String = ""
    var xRole: String = ""
    var clientApp: String = ""
    var productId: String = ""
    var courseId: String = ""
    var searchAppId: String = ""
    var citeDataDirectory: String = ""
    /**
     * Plain Int settings with no range checks here, so callers must keep any values they assign
     * within the limits they rely on.
     */
    var currentTheme: Int = 1
    var fontScale: Int = 5
    var assessmentApiKey: String = ""
    var offlineSearchEnabled: Boolean = true
    /**
     * Nullable with no default value, so every reader has to handle null until some code assigns
     * an ApiType.
     */
    var serverEndPoint: SyncConfigurator.ApiType? = null
    var bookTitle: String = ""
    var serverPath: String = ""
    var syncUserLocationInterval: Int = 1
    var isFitToPage: Boolean = false
    var isOrientationChanged: Boolean = false
    /**
     * The type is AudioPlayerType, not Boolean, so callers compare it against enum constants,
     * starting from OFF.
     */
    var isAudioPlayerEnable: AudioPlayerType = AudioPlayerType.OFF
    var isBeta: Boolean = false
    var isrotated: Boolean = false

    var isCoachMarkEnabled: Boolean = false
    var showCoachMark:Boolean = false
    var enableTOCCoachMark:Boolean = false
    var enableSearchCoachMark:Boolean = false
    var enableAudioPlayListCoachMark:Boolean = false
    var enableResourceCoachMark:Boolean = false
    var enableNotebookCoachMark:Boolean = false
    var enableStudyToolsCoachMark:Boolean = false
    var enableSocialCoachMark:Boolean = false
    var showSocialPostCoachMark:Boolean = false
    var enableFontSettingsCoachMark:Boolean = false
    var enablePDFSettingsCoachMark:Boolean = false
    var enableScrubberCoachMark:Boolean = false
    var enableScheduledReadingCoachMark:Boolean = false
    var enableMobileLandscapeSupport:Boolean = false
    var hasDoublePageSupports:Boolean = false
    var isVersoStartSupports:Boolean = false
    var isDoublePage:Boolean = false
    var isSideBarCollapsed:Boolean = false
    var isHighlightEnabled:Boolean = false
    var isLegacyAnnotation:Boolean = false
    var isHighlightNoteEnabled:Boolean = false
    var isPageDecryptionRequired:Boolean = false
    var isResourceViewEnabled:Boolean = false
    var isScrubberViewEnabled:Boolean = false
    var enableUserLastLocation: Boolean = false
    var isHotspotEnabled: Boolean = false
    var showHighlight: Boolean = true
    var showHotspot: Boolean = true
    var isTooltipEnabled:Boolean = false
    var appId:String = ""
    var appBrand:String = ""
    var userIdentity: String = ""
    var entitlementSource: String = ""
    var appVersion:String = ""
    var bookDirPath: String = ""
    var businessModelCode: String? = null
    var bookType: Int = 0
    var isSocialEnabled: Boolean = false
    var isSocialAvailable: Boolean = false
    var isSocialNewBadgeEnabled: Boolean = false
    var bookthumbnailURL:String = ""
    var bookAuthor:String = ""
    /**
     * These three table-of-contents and location fields stay null until assigned, and nothing
     * keeps them consistent with each other or with bookTitle.
     */
    var pageLocation: PageLocation? = null
    var bookToc: BookToc? = null
    var pdfToc: Toc? = null
    /**
     * Unlike the nullable models nearby, this is built eagerly when the object initializes, so it
     * is never null unless replaced.
     */
    var preferenceConfig: PreferenceConfig = PreferenceConfig()
    var lastActivity: String? = null
    /**
     * The four audio fields are set independently, so any subset may be non-null at once; readers
     * should not assume that a non-null offset implies a title, URN or duration.
     */
    var audioOffset: Long? = null
    var audioTitle: String? = null
    var audioUrn: String? = null
    var audioDuration: Long? = null
    var searchQuery: String = ""
    /**
     * Starts at -1, which no zero-based index can equal.
     */
    var launchPageIndex: Int = -1
    var langCodePdf:String = "en"
    var enableChapterFilter: Boolean = false
    var legacyBookId: String = ""
    var launchUserLastLocationActivity: Boolean = false
    var enableGotoPage: Boolean = true

    var isSearchEnabled: Boolean = false
    var isStudyToolsEnabled: Boolean = false
    var isPauseAtEnd: Boolean = false
    var isSettingsEnabled: Boolean = false
    var isScheduledReadingEnabled: Boolean = false
    var showCopyEnabled: Boolean = true
    var communityGuidelinesUrl: String = ""
    var applicationType: SyncConfigurator.AppType? = null
    var searchPageUrn: String = ""
    var actualBookId: String = ""
    var actualProductId: String = ""
    /**
     * Only the list reference is stored, so changes made through another holder of the same list
     * show up here.
     */
    var citeExpandableItemToc: List<ExpandableItem2> ?=null
    var isCollectionType:Boolean = false
    var deckId: String? = null
    var indexId: String? = null
    var isReadAlongEnabledForElement: Boolean = false
    /**
     * The three read-along levels have independent defaults: element is off, while sentence and
     * word are on.
     */
    var isReadAlongEnabledForSentence: Boolean = true
    var isReadAlongEnabledForWord: Boolean = true
    var deckTitle: String? = null
    var isCiteHtmlViewEnabled: Boolean = false
    var userRole: String = ""
    var dashboardLessTabItemSelectedPosition: Int = 0
    var launchSocialPost : Boolean= false
    var enableStudyViewInContent:Boolean = false
    var showAiCreatedDecks:Boolean = false
    /**
     * These maps are stored by reference and are plain HashMaps, so concurrent mutation from
     * several threads is not safe.
     */
    var mainChapterMapper: HashMap<BookReaderUtils.MainChapterKey, ArrayList<String>>? = null
    var tocSortOrderMap: HashMap<String, String>? = null
    var useColorCode:Boolean = false
    var audioBookMenu:AudioBookMenu? = null
    var contentSelectorMenu:ContentSelectorMenu? = null
    var showAudioSettingsView:Boolean = false
    var fontOptions:Int = 0
    var isFontScaleEnabled:Boolean = true
    var fontLineSpace:Int=0
    var isLineSpaceEnabled:Boolean = false
    var fontCharacterCase:Int=0
    var isFontCharacterCaseEnabled:Boolean = false
    var isFontOptionEnabled:Boolean = false
    /**
     * A list reference kept between loads; stale contents stay until it is reassigned or set back
     * to null.
     */
    var lastLoadedExpandableItemList:List<ExpandableItem>?=null
    var isNewStartAudioHereBadgeEnabled:Boolean = false
    var isContinueScrollPage:Boolean = false
    var isThemeEnabled: Boolean = true
    var isNewCopyBadgeEnabled:Boolean = false
    /**
     * With no declared type, Kotlin infers Boolean from the false default.
     */
    var isBookmarkEnabled = false
    var glossaryItemUrn:String ? = null
    var enableDoublePageSupport:Boolean = false
    var enableSearchFilter: Boolean = false
    var enablePageProgression: Boolean = false
    var isGlobalApp : Boolean = false
    var isIllustrationEnabled :Boolean = false
    var isStudyGuideShuffleEnabled: Boolean = false
    var enableReaderLandscapeSupport: Boolean = false
    var enableInteractiveLandscapeSupport: Boolean = false
    var isMOEnabled: Boolean = false
    var isRTLEnabled: Boolean = false
    var enableReadAlongEnabled: Boolean = false
    var enableReadAlongSettings: Boolean = false
}
