package com.melvivik.vegareader.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.text.TextUtils
import android.util.Patterns
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.main.unboxing.UnboxingData
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.belvivio.view.StudyFragment
import app.annotation2.AnnotationMapper
import app.annotation2.CiteBookUtils
import app.annotation2.ContentHelpers
import app.annotation2.ContentLauncher
import app.annotation2.HyperlinkMapper
import app.config.SyncConfigurator
import coachmark.CoachMark
import app.coachmark.CoachMarkInfo
import app.coachmark.OverlayShape2
import overlay.CoachMarkOverlay
import app.reader2.ReaderViewModel
import app.text2.AnnotationLinkHelper2
import app.text2.LinkType
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView

class VegaReaderActivity :
    BaseReaderActivity(),
    ReaderCallbacks,
    AudioFragmentListener,
    VegaAudioPlayerView.TrackSelectionHandler {

    private lateinit var vegaReaderViewModel: ReaderViewModel
    private lateinit var sharedPrefCoachMarkMenu: SharedPreferences
    private var isSocialCoachMarkShown = false
    private var isStarted = false
    private var coachMarkPending = false
    private var coachMarkShow = false
    private var coachMarkAlreadyShown = false
    private var coachMarkNextClicked = false

    fun launchTool(
        toolOption: ToolLayoutView.ToolOption,
        flashCardInfo: StudyFragment.FlashcardInfo?,
        socialUrl: String?
    ) {
        // Search and font settings get their own request codes (103 and 10002); every other tool
        // shares 10001, except resource, which uses 300 below.
        val requestCode = if (toolOption == ToolLayoutView.ToolOption.SEARCH) 103 else 10001
        val intent = Intent(this, ComponentContainerActivity::class.java)
        intent.putExtra("Tool_Option", toolOption)
        // The zoom state is passed to the tool and then cleared, so only the next launch sees it
        // as coming from the content selector.
        intent.putExtra("IS_LAUNCHED_FROM_CONTENT_SELECTOR", vegaReaderViewModel.isZoomed)
        vegaReaderViewModel.isZoomed = false
        // FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.addFlags(131072)

        if (toolOption == ToolLayoutView.ToolOption.SEARCH) {
            ComponentContainerActivity.putSearchExtras(
                intent,
                vegaReaderViewModel.book.title,
                getContentFormat(),
                vegaReaderViewModel.contentId,
                getPageLabels()
            )
        }
        if (toolOption == ToolLayoutView.ToolOption.STUDY_GUIDE) {
            intent.putExtra("flash_card_info", flashCardInfo)
            intent.putExtra("isInitFromSearch", true)
        }
        val code = if (toolOption == ToolLayoutView.ToolOption.FONT_SETTINGS) 10002 else requestCode
        if (toolOption == ToolLayoutView.ToolOption.SOCIAL) {
            val pageId = vegaReaderViewModel.bookController.getPageID()
            intent.putExtra(
                "SOCIAL_INFO",
                SocialInfo(
                    pageId,
                    getPageLabel(vegaReaderViewModel.bookController.getCurrentPageIndex()),
                    socialUrl
                )
            )
        }
        // Resource returns early with request code 300 and never uses the code picked above.
        if (toolOption == ToolLayoutView.ToolOption.RESOURCE) {
            intent.putStringArrayListExtra("page_label_list", getPageLabels())
            intent.addFlags(131072)
            startActivityForResult(intent, 300)
            overridePendingTransition(R.anim.slide_in_up, R.anim.activity_stay)
            return
        }
        intent.addFlags(131072)
        startActivityForResult(intent, code)
        overridePendingTransition(R.anim.slide_in_up, R.anim.activity_stay)
    }

    /**
     * The page ID always comes from the current page, whatever index is passed; a missing ID or
     * label list is passed on as empty.
     */
    private fun getPageLabel(pageIndex: Int): String? {
        return CiteBookUtils.resolvePageLabel(
            vegaReaderViewModel.book,
            vegaReaderViewModel.bookController.getCurrentPageID() ?: "",
            pageIndex,
            vegaReaderViewModel.bookController.getPageLabelList() ?: ArrayList(),
            false
        )
    }

    private fun onAnnotationChanged(annotation: Annotations?) {
        if (annotation != null) {
            val note = vegaReaderViewModel.annotationToNote(annotation)
            vegaReaderViewModel.openNoteEditor(
                note,
                !TextUtils.isEmpty(annotation.getProductId()) &&
                    annotation.getProductId().equals(DataManager.legacyBookId, ignoreCase = false)
            )
        }
    }

    private fun showCoachMark(coachMark: CoachMark, index: Int) {
        // Pending, shown and next-clicked state is reset before the overlay opens, so earlier
        // coach mark state does not carry over.
        coachMarkPending = false
        coachMarkShow = true
        coachMarkNextClicked = false
        CoachMarkOverlay.show(this, CoachMarkDialogSetup(coachMark, index, this))
    }

    private fun indexOfPageLabel(label: String): Int {
        // Returns the first label that matches, ignoring case; empty labels are skipped, and -1
        // means no match.
        for ((index, value) in getPageLabels().withIndex()) {
            if (!TextUtils.isEmpty(value) && value.equals(label, ignoreCase = true)) {
                return index
            }
        }
        return -1
    }

    private fun shareHighlight(highlight: Highlight) {
        val resourceType = getContentFormat()
        // Format 12 targets the first selected resource ID; other formats target the paragraph ID.
        // An empty target means no post is started.
        var targetId = if (resourceType == 12) {
            val ids = highlight.getSelectedResourceIds()
            if (ids == null) {
                ""
            } else {
                ids.firstOrNull() ?: ""
            }
        } else {
            highlight.getParagraphId() ?: ""
        }
        if (targetId.length > 0) {
            val sectionID = getSectionId(highlight.getPageIndex()) ?: ""
            val productId = DataManager.productId
            // Throws if the book TOC has not been loaded.
            val bookToc = DataManager.bookToc!!
            val pageId = highlight.getPageId()
            val tocPathIds = CiteBookUtils.findTocPathIds(sectionID, bookToc, pageId ?: "")
            val chain = AnnotationLink(targetId)
            var annotationLink = AnnotationLinkHelper2.buildLinkChain(tocPathIds, productId, chain)
            // If no link chain can be built, an empty link is posted instead.
            if (annotationLink == null) {
                annotationLink = AnnotationLink()
            }
            val postSelectionData = PostSelectionData(
                annotationLink,
                highlight.getHighlightText() ?: "",
                AnnotationMapper.toRangeMap(highlight)
            )
            startActivityForResult(
                CreateSocialPostActivity.createIntent(this, postSelectionData, productId, sectionID),
                336
            )
        }
    }

    private fun handleInteractiveElement(element: InteractiveElement) {
        // Plain links go to URL handling. internalURL, table and community-guidelines types,
        // matched ignoring case, go in-app. A null content type always counts as a plain link, so
        // the branches below always see a non-null type.
        if (!(element.getContentType() != null &&
                element.getContentType().equals("internalURL", ignoreCase = true)) &&
            !(element.getContentType() != null &&
                element.getContentType().equals(LinkType.TABLE.getType(), ignoreCase = true)) &&
            !(element.getContentType() != null &&
                element.getContentType().equals(
                    LinkType.COMMUNITY_GUIDELINES_URL.name,
                    ignoreCase = true
                ))
        ) {
            if (Patterns.WEB_URL.matcher(element.getUrn()).matches()) {
                if (CiteBookUtils.isNetworkConnected(this)) {
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(element.getUrn())
                    )
                    // An empty MIME type is passed when the extension is unknown.
                    openUrl(element.getUrn(), mimeType ?: "")
                } else {
                    Toast.makeText(this, R.string.hotspot_offline_msg, Toast.LENGTH_LONG).show()
                }
            } else if (element.getUrn().startsWith("file://")) {
                ContentLauncher.openFile(this, element.getUrn())
            } else {
                Toast.makeText(this, R.string.msg_invalid_url, Toast.LENGTH_SHORT).show()
            }
        } else if (SyncConfigurator.isEnabled()) {
            handleInternalLink()
        } else {
            val title = vegaReaderViewModel.book.title
            val bookId = vegaReaderViewModel.book.id
            val text = element.getHighlightText()
            val urn = element.getUrn()
            val bookType = vegaReaderViewModel.bookData.getBookType()
            // Community guidelines links open with an empty page title.
            val currentPageTitle = if (
                element.getContentType() != null &&
                element.getContentType().equals(
                    LinkType.COMMUNITY_GUIDELINES_URL.name,
                    ignoreCase = true
                )
            ) {
                ""
            } else {
                vegaReaderViewModel.currentPageTitle
            }
            VegaReaderWebActivity.Companion.launch(
                this,
                title,
                bookId,
                text,
                urn,
                bookType,
                currentPageTitle,
                element.getContentType()!!
            )
        }
    }

    private fun showCoachMarkDialog(context: Context, coachMark: CoachMark, index: Int) {
        val dialog = Dialog(context)
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        dialog.requestWindowFeature(1)
        // The dialog cannot be cancelled, so only its two buttons close it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_coachmark_tips)
        val showTips = dialog.findViewById<TextView>(R.id.showTips)
        val titleTips = dialog.findViewById<TextView>(R.id.titleTips)
        val desTips = dialog.findViewById<TextView>(R.id.desDips)
        val okButton = dialog.findViewById<Button>(R.id.buttonOk)
        val root = dialog.findViewById<RelativeLayout>(R.id.rootCoachmarkTip)
        CiteBookUtils.applyCoachMarkTheme(
            context,
            showTips,
            titleTips,
            desTips,
            okButton,
            root
        )
        // Show tips opens the overlay at the given index.
        showTips.setOnClickListener {
            dialog.dismiss()
            showCoachMark(coachMark, index)
        }
        // OK marks the coach mark as already shown and moves on to the page coach mark.
        okButton.setOnClickListener {
            coachMarkShow = false
            coachMarkAlreadyShown = true
            dialog.dismiss()
            showCoachMarkPage()
        }
        dialog.show()
    }

    private fun resolvePageIndex(key: String): Int {
        // An all-digit key is a page index and must lie in [0, page count); with 4 pages "5" gives
        // -1. A digit-only page label is therefore never looked up by label.
        return if (TextUtils.isDigitsOnly(key)) {
            if (vegaReaderViewModel.bookController.getPageCount() > key.toInt() && key.toInt() >= 0) {
                key.toInt()
            } else {
                -1
            }
        } else {
            indexOfPageLabel(key)
        }
    }

    private fun onSocialStateChanged(isOpen: Boolean?) {
        if (hasSidePanel()) {
            updateSocialPanel(false, true)
        }
    }

    private fun getStatusBarHeight(): Int {
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform has no such dimension.
        return if (identifier > 0) resources.getDimensionPixelSize(identifier) else 0
    }

    private fun onSocialUrlChanged(url: String?) {
        // With a side panel, a non-empty URL opens social in the panel with the icon shown as
        // selected, and an empty or null URL resets the panel. Without one, a separate activity is
        // always launched, even for a null URL.
        if (hasSidePanel()) {
            if (url != null && url.length > 0) {
                findViewById<FeatureBar>(R.id.featureBar)?.hideScrubber()
                findViewById<FeatureBar>(R.id.featureBar)
                    ?.findCachedView(R.id.sidePanelSocial)
                    ?.let {
                        (it as ImageView).setImageResource(
                            R.drawable.ic_side_panel_social_selected
                        )
                    }
                (findViewById<FeatureBar>(R.id.featureBar)
                    .findCachedView(R.id.sidePanelSocial) as ImageView?)
                    ?.let { ContentHelpers.applySidePanelBackground(it) }
                openTool(ToolLayoutView.ToolOption.SOCIAL, null, null, url)
            } else {
                updateSocialPanel(false, true)
            }
        } else {
            launchTool(ToolLayoutView.ToolOption.SOCIAL, null, url)
        }
    }

    private fun getThemeBackgroundColor(): Int {
        // Theme 1 and any unknown theme share the same background.
        return when (DataManager.currentTheme) {
            1 -> Color.parseColor("#1C222E")
            2 -> Color.parseColor("#05112A")
            3 -> Color.parseColor("#FEFEFE")
            else -> Color.parseColor("#1C222E")
        }
    }

    private fun showSocialUnboxingCoachMark(unboxingDataList: List<UnboxingData>) {
        // Tablets only. The coach mark is shown once, as tracked by the preference flag, unless
        // DataManager.showCoachMark forces it again.
        if (CiteBookUtils.isTablet(this)) {
            if (!sharedPrefCoachMarkMenu.getBoolean("SOCIAL_POST_COACH_MARK", false) ||
                DataManager.showCoachMark
            ) {
                if (!vegaReaderViewModel.isSocialPostPresent && !isSocialCoachMarkShown) {
                    val infoList = ArrayList<CoachMarkInfo>()
                    for (data in unboxingDataList) {
                        infoList.add(
                            CoachMarkInfo(
                                data.getTitle(),
                                data.getDescription(),
                                data.getView(),
                                OverlayShape2.CIRCLE,
                                HyperlinkMapper.convertHyperlinks(data.getHyperlinkInfoList())
                            )
                        )
                    }
                    if (!infoList.isEmpty()) {
                        showCoachMark(CoachMark(infoList, theme = DataManager.currentTheme), 0)
                    }
                    // It is marked as shown even when the list was empty, so it is not retried.
                    isSocialCoachMarkShown = true
                    sharedPrefCoachMarkMenu.edit().putBoolean("SOCIAL_POST_COACH_MARK", true).apply()
                }
            }
        }
    }

    interface Callback2 {
        fun onFinished()
    }

    companion object {
        val tag: String = VegaReaderActivity::class.java.simpleName
    }
}
