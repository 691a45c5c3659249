/*
 * A card that lets the user browse the question and its attached popup documents as tiles, then
 * open one tile as a full page. It has three sizes: collapsed, a short two-row strip that scrolls
 * sideways, and a tall two-column grid that scrolls down. setDisplayItem loads the documents and
 * the page builder. setViewMode resizes the card, rebuilds the grid through computeGridLayout and
 * populateGrid, then re-renders any open page through showSelectedPage. Taps on the tabs, back,
 * expand and minimize buttons go through onClick, and swipes on the scroll areas or grid go
 * through the gesture listener. Both paths change the shared viewMode and pageMode fields.
 */
package com.dratetia.assessment.common.widget

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat

import com.dratetia.assessment.R
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem

import app.assessment2.DisplayUtils
import app.assessment2.ThemeSettings
import app.question.mapping.AssessmentContentRenderer
import assessment.ui4.SwipeGestureListener
import popup.PopupSheetBuilder
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

class DocumentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    CardView(context, attrs, defStyleAttr), View.OnClickListener, View.OnTouchListener {
    /**
     * Holds MODE_NO_DOCUMENTS (0), MODE_NARROW_HORIZONTAL (1) or MODE_FULL_VERTICAL (2). Expand
     * adds 1 and minimize subtracts 1, so these values must stay consecutive and in this order.
     */
    private var viewMode: Long = 0
    /**
     * Either MODE_DOCUMENT_GRID or MODE_DOCUMENT_PAGE. It is independent of viewMode, even though
     * the constants share numbers.
     */
    private var pageMode: Long = 0
    /**
     * Assigned only by setDisplayItem, as an empty list when there are no popup items. Any mode
     * change reads its size, so setDisplayItem must have succeeded first.
     */
    private lateinit var documents: List<PopupItem>
    private var rowCount = 0
    private var columnCount = 0
    private lateinit var popupHandler: PopupSheetBuilder
    /**
     * -1 selects the question tile; 0 or more is a position in documents.
     */
    private var selectedIndex = -1
    /**
     * Stays 0 unless the context is an AppCompatActivity. With 0, populateGrid keeps the default
     * tile margin and full mode uses the dimension resource height.
     */
    private var screenWidth = 0
    private var maximizedHeight = 0
    private val documentRootView: RelativeLayout
    private val pageFrame: FrameLayout
    private val docTab: TabIcon
    private val calcTab: TabIcon
    private val headerText: TextView
    private val gridContainer: FrameLayout
    private val headerLayout: RelativeLayout
    private val backButton: ImageView
    private val gridModeView: LinearLayout
    private val docModeView: LinearLayout
    private val pageHeader: TextView
    private val expandButton: ImageView
    private val minimizeButton: ImageView
    private var gestureDetector: GestureDetectorCompat
    private var itemClickListener: View.OnClickListener

    /**
     * The inflate call must run before any findViewById, because the fields below are looked up in
     * the inflated layout.
     */
    init {
        if (context is AppCompatActivity) {
            val displayMetrics = DisplayUtils.getDisplayMetrics2(context)
            screenWidth = displayMetrics.widthPixels
            maximizedHeight =
                displayMetrics.heightPixels - resources.getDimensionPixelSize(R.dimen.status_and_nav_bar_height_portrait)
        }
        val inflater = LayoutInflater.from(
            ThemeContextWrapper(
                context,
                AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme)
            )
        )
        // attachToRoot is true, so the layout's views become children of this card.
        inflater.inflate(R.layout.layout_document, this, true)
        // Animating CHANGING transitions makes the height swaps done in setViewMode animate
        // instead of jumping.
        val layoutTransition = LayoutTransition()
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        setLayoutTransition(layoutTransition)
        setClickable(true)
        isFocusable = true
        // During construction the card has no parent yet, so rootView is the card itself and these
        // lookups search only the inflated layout.
        documentRootView = rootView.findViewById(R.id.document_root_view)
        pageFrame = findViewById(R.id.document_page_frame)
        docTab = rootView.findViewById(R.id.document_view_doc_icon)
        calcTab = rootView.findViewById(R.id.document_view_calc_icon)
        headerText = rootView.findViewById(R.id.document_view_header)
        gridContainer = rootView.findViewById(R.id.doc_view_grid)
        headerLayout = rootView.findViewById(R.id.doc_view_header)
        backButton = rootView.findViewById(R.id.document_back_button)
        gridModeView = findViewById(R.id.document_grid_mode)
        docModeView = findViewById(R.id.document_doc_mode)
        pageHeader = findViewById(R.id.document_page_header)
        expandButton = findViewById(R.id.doc_expand)
        minimizeButton = findViewById(R.id.doc_minimize)
        backButton.setOnClickListener(this)
        docTab.setOnClickListener(this)
        calcTab.setOnClickListener(this)
        expandButton.setOnClickListener(this)
        minimizeButton.setOnClickListener(this)
        // Touches on these scrollers feed the swipe detector. onTouch returns true, so these views
        // consume every event passed to them.
        findViewById<ScrollView>(R.id.doc_scroll_area).setOnTouchListener(this)
        findViewById<ScrollView>(R.id.header_scroller2).setOnTouchListener(this)
        gestureDetector = GestureDetectorCompat(context, DocumentGestureListener())
        // The tag is set in populateGrid: -1 for the question tile, otherwise the document's
        // index.
        itemClickListener = View.OnClickListener { v: View ->
            // Grid items carry their document index as tag; -1 is the question item
            selectedIndex = v.tag as Int
            // When offline, only a toast is shown; selectedIndex keeps the new value but no page
            // opens.
            if (DisplayUtils.isNetworkConnected(context)) {
                openSelectedItem()
            } else {
                Toast.makeText(context, R.string.label_device_offline, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The item count includes the question tile. Example: 5 documents give 6 items. Narrow mode
     * gets 2 rows and 6/2+0 = 3 columns; full mode gets 3 rows and 2 columns. Collapsed mode
     * builds no grid.
     */
    private fun computeGridLayout() {
        val itemCount = 1 + documents.size
        if (viewMode == MODE_NO_DOCUMENTS) {
            return
        }
        if (viewMode == MODE_NARROW_HORIZONTAL) {
            rowCount = 2
            columnCount = itemCount / 2 + itemCount % 2
            populateGrid()
        } else if (viewMode == MODE_FULL_VERTICAL) {
            rowCount = itemCount / 2 + itemCount % 2
            columnCount = 2
            populateGrid()
        }
    }

    /**
     * Does nothing if a page is already open. The index check passes for -1 and for every tag
     * populateGrid assigns.
     */
    private fun openSelectedItem() {
        if (pageMode != MODE_DOCUMENT_PAGE && selectedIndex < documents.size) {
            pageMode = MODE_DOCUMENT_PAGE
            showSelectedPage()
        }
    }

    /**
     * The grid is rebuilt for the new mode first. The new height and margins are applied next.
     * Finally showSelectedPage re-renders any open page, so it gains or loses its ScrollView
     * wrapper to match the mode.
     */
    private fun setViewMode(mode: Long) {
        val wrapContentParams: RelativeLayout.LayoutParams
        viewMode = mode
        computeGridLayout()
        val viewMargin = resources.getDimensionPixelSize(R.dimen.doc_view_top_padding)
        // Collapsed mode uses the initial height, gives the header the space, and hides the header
        // text and grid.
        if (mode == MODE_NO_DOCUMENTS) {
            wrapContentParams = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.doc_view_initial_height)
            )
            documentRootView.setLayoutParams(wrapContentParams)
            (documentRootView.getLayoutParams() as RelativeLayout.LayoutParams).setMargins(
                0,
                viewMargin,
                0,
                0
            )
            docTab.applyIconMode(true)
            (headerLayout.getLayoutParams() as LinearLayout.LayoutParams).weight =
                1f
            headerText.setVisibility(View.GONE)
            gridContainer.setVisibility(View.GONE)
        } else if (mode == MODE_NARROW_HORIZONTAL) {
            // The header-to-grid weight ratio is 1.5:3 (1:2) here and 1.5:6 (1:4) in full mode.
            wrapContentParams = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.doc_view_minimized_height)
            )
            documentRootView.setLayoutParams(wrapContentParams)
            (documentRootView.getLayoutParams() as RelativeLayout.LayoutParams).setMargins(0, viewMargin, 0, 0)
            (headerLayout.getLayoutParams() as LinearLayout.LayoutParams).weight =
                1.5f
            (gridContainer.getLayoutParams() as LinearLayout.LayoutParams).weight =
                3f
            headerText.setVisibility(View.VISIBLE)
            gridContainer.setVisibility(View.VISIBLE)
            val params = gridContainer.getLayoutParams()
            if (params != null) {
                params.width = LayoutParams.MATCH_PARENT
            }
        } else if (mode == MODE_FULL_VERTICAL) {
            // Falls back to the dimension resource when the screen height could not be measured.
            val height =
                if (maximizedHeight <= 0) resources.getDimensionPixelSize(R.dimen.doc_view_maximized_height) else maximizedHeight
            wrapContentParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height)
            documentRootView.setLayoutParams(wrapContentParams)
            (documentRootView.getLayoutParams() as RelativeLayout.LayoutParams).setMargins(0, viewMargin, 0, 0)
            (headerLayout.getLayoutParams() as LinearLayout.LayoutParams).weight =
                1.5f
            (gridContainer.getLayoutParams() as LinearLayout.LayoutParams).weight =
                6f
            headerText.setVisibility(View.VISIBLE)
            gridContainer.setVisibility(View.VISIBLE)
            val params = gridContainer.getLayoutParams()
            if (params != null) {
                params.width = LayoutParams.MATCH_PARENT
            }
        }
        showSelectedPage()
    }

    /**
     * Acts only in page mode. Item -1 is passed to the builder as a null item with the question
     * flag set.
     */
    private fun showSelectedPage() {
        if (pageMode == MODE_DOCUMENT_PAGE) {
            val selectedItem: PopupItem? = if (selectedIndex < 0) null else documents[selectedIndex]
            var documentPage: View? = popupHandler.createDocumentView(selectedItem, selectedIndex == -1)
            // If the builder returns null, the view drops back to grid mode and collapses.
            // pageMode is reset before setViewMode, so its call back into this method does
            // nothing.
            if (documentPage != null) {
                // Hide/suppress page titles in document view
                val pageTitle = documentPage.findViewById<TextView?>(R.id.link_title)
                if (pageTitle != null) {
                    pageTitle.setVisibility(View.GONE)
                }
                // The question page keeps its own background; only document pages get the themed
                // color and the document title as header.
                if (-1 == selectedIndex) {
                    pageHeader.setText(R.string.question)
                } else {
                    documentPage.setBackgroundColor(
                        AssessmentContentRenderer.resolveThemeColor(
                            ThemeContextWrapper(
                                context,
                                AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme)
                            ),
                            R.attr.assessmentSummaryViewBackgroundStartColor
                        )
                    )
                    pageHeader.setText(selectedItem?.title)
                }
                // Clearing the frame first keeps exactly one page shown.
                pageFrame.removeAllViews()
                // Full mode is taller, so the page is wrapped in a ScrollView; in narrow mode it
                // is added directly.
                if (viewMode == MODE_FULL_VERTICAL) {
                    val scroller = ScrollView(getContext())
                    scroller.addView(documentPage)
                    documentPage = scroller
                }
                pageFrame.addView(documentPage)
                gridModeView.setVisibility(View.GONE)
                docModeView.setVisibility(View.VISIBLE)
            } else {
                pageMode = MODE_DOCUMENT_GRID
                setViewMode(MODE_NO_DOCUMENTS)
            }
        }
    }

    /**
     * The container is hidden while its contents are replaced and shown again at the end.
     */
    private fun populateGrid() {
        gridContainer.setVisibility(View.INVISIBLE)
        gridContainer.removeAllViews()
        val containerLayout: FrameLayout = if (viewMode == MODE_NARROW_HORIZONTAL) {
            HorizontalScrollView(getContext())
        } else {
            ScrollView(getContext())
        }
        val gridLayout = GridLayout(getContext())
        gridLayout.clearAnimation()
        gridLayout.overScrollMode = View.OVER_SCROLL_NEVER
        gridLayout.setOnTouchListener(this)
        // Example with screenWidth 1080 and tile width 300. Full mode, or fewer than 4 documents,
        // gives (1080-600)/5 = 96. Narrow mode with 4 or more documents gives totalHsMargins
        // 300-270 = 30, remaining 1080-630 = 450, so the margin is 450/6 = 75.
        var marginSize = resources.getDimensionPixelSize(R.dimen.doc_grid_item_horizontal_large_padding)
        if (screenWidth > 0) {
            val width = resources.getDimensionPixelSize(R.dimen.doc_grid_item_width)
            if (MODE_FULL_VERTICAL == viewMode) {
                marginSize = (screenWidth - width * 2) / 5
            } else if (documents.size >= 4) {
                if (MODE_NARROW_HORIZONTAL == viewMode) {
                    val totalHsMargins = width - (0.9f * width).toInt()
                    val remainingWidth = screenWidth - (2 * width + totalHsMargins)
                    marginSize = remainingWidth / 6
                }
            } else {
                marginSize = (screenWidth - width * 2) / 5
            }
        }
        val verticalMarginSize = resources.getDimensionPixelSize(R.dimen.doc_grid_item_vertical_padding)
        val inflater = LayoutInflater.from(
            ThemeContextWrapper(
                context,
                AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme)
            )
        )
        // The tile is inflated against this card only to get layout params, not attached. The cast
        // to GridLayout.LayoutParams comes after addView because GridLayout converts the params
        // when the child is added.
        val exhibitItem =
            inflater.inflate(R.layout.document_grid_item, this, false) as ViewGroup
        var imageResource = R.drawable.ic_document_res
        var textView = exhibitItem.findViewById<TextView>(R.id.gridItemText)
        exhibitItem.findViewById<ImageView>(R.id.grid_item_thumbnail)
            .setImageResource(imageResource)
        textView.setText(R.string.question)
        var a11ySpeach = resources.getString(R.string.a11y_view_title)
        a11ySpeach = String.format(a11ySpeach, textView.text)
        textView.contentDescription = a11ySpeach
        // -1 routes a tap to the question page through itemClickListener.
        exhibitItem.setTag(-1)
        exhibitItem.setOnClickListener(itemClickListener)
        gridLayout.addView(exhibitItem)
        var layoutParams = exhibitItem.getLayoutParams() as GridLayout.LayoutParams
        layoutParams.rowSpec = GridLayout.spec(0)
        layoutParams.columnSpec = GridLayout.spec(0)
        layoutParams.setMargins(marginSize, verticalMarginSize, marginSize, verticalMarginSize)
        // The question fills (0,0), so documents start at column 1.
        var itemRow = 0
        var itemCol = 1
        var itemIndex = 0
        if (!documents.isEmpty()) {
            for (document in documents) {
                val docItem = LayoutInflater.from(
                    ThemeContextWrapper(
                        context,
                        AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme)
                    )
                ).inflate(R.layout.document_grid_item, this, false) as ViewGroup
                // Icon types are matched ignoring case, and any other value gets the generic
                // document icon.
                imageResource = if (document.getIconType().equals("datatable", ignoreCase = true)) {
                    R.drawable.ic_temp_table
                } else if (document.getIconType().equals("GRAPHORCHART", ignoreCase = true)) {
                    R.drawable.ic_document_graph
                } else {
                    R.drawable.ic_document_res
                }
                docItem.findViewById<ImageView>(R.id.grid_item_thumbnail)
                    .setImageResource(imageResource)
                textView = docItem.findViewById(R.id.gridItemText)
                textView.setText(document.getTitle())
                a11ySpeach = resources.getString(R.string.a11y_view_title)
                a11ySpeach = String.format(a11ySpeach, textView.getText())
                textView.contentDescription = a11ySpeach
                // The tag is the position in documents, which showSelectedPage uses as an index.
                docItem.setTag(itemIndex)
                docItem.setOnClickListener(itemClickListener)
                gridLayout.addView(docItem)
                itemIndex++
                layoutParams = docItem.getLayoutParams() as GridLayout.LayoutParams
                layoutParams.rowSpec = GridLayout.spec(itemRow)
                layoutParams.columnSpec = GridLayout.spec(itemCol)
                layoutParams.setMargins(marginSize, verticalMarginSize, marginSize, verticalMarginSize)
                // Tiles fill each row left to right. Example with 3 columns: documents land at
                // (0,1), (0,2), (1,0), (1,1), (1,2).
                itemCol++
                if (itemCol >= columnCount) {
                    itemRow++
                    itemCol = 0
                }
            }
        }
        containerLayout.overScrollMode = View.OVER_SCROLL_NEVER
        containerLayout.isVerticalScrollBarEnabled = false
        containerLayout.isHorizontalScrollBarEnabled = false
        containerLayout.addView(gridLayout)
        gridContainer.addView(containerLayout)
        gridContainer.setVisibility(View.VISIBLE)
    }

    /**
     * Only the popup items of the first assessmentDataList entry are used. With a null item or an
     * empty list, documents and popupHandler stay unassigned and the docs tab is made unclickable.
     */
    fun setDisplayItem(problemStatement: SingleDisplayItem?) {
        if (problemStatement != null) {
            if (!problemStatement.assessmentDataList.isEmpty()) {
                popupHandler = PopupSheetBuilder(context, problemStatement)
                val popupItems = problemStatement.assessmentDataList[0].popupItemList
                if (popupItems == null || popupItems.isEmpty()) {
                    this.documents = ArrayList()
                } else {
                    this.documents = popupItems
                }
                // On first load viewMode is still collapsed, so this builds no grid.
                computeGridLayout()
            } else {
                docTab.setOnClickListener(null)
                docTab.setClickable(false)
            }
        } else {
            docTab.setOnClickListener(null)
            docTab.setClickable(false)
        }
        updateTabDescription()
    }

    /**
     * Also called directly by minimize and the swipe listener with real button views, which the
     * non-null assertion relies on.
     */
    override fun onClick(view: View?) {
        val viewId = view!!.id
        if (viewId == docTab.getId()) {
            // Either tab opens the strip if collapsed. The calc tab then hides the document header
            // and grid instead of showing them.
            if (MODE_NO_DOCUMENTS == viewMode) {
                setViewMode(MODE_NARROW_HORIZONTAL)
            }
            docTab.setActive(true)
            updateTabDescription()
            headerText.setVisibility(View.VISIBLE)
            gridContainer.setVisibility(View.VISIBLE)
            docTab.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        } else if (viewId == calcTab.getId()) {
            if (MODE_NO_DOCUMENTS == viewMode) {
                setViewMode(MODE_NARROW_HORIZONTAL)
            }
            docTab.setActive(false)
            headerText.setVisibility(View.INVISIBLE)
            gridContainer.setVisibility(View.INVISIBLE)
        } else if (viewId == backButton.getId()) {
            pageMode = MODE_DOCUMENT_GRID
            docModeView.setVisibility(View.GONE)
            gridModeView.setVisibility(View.VISIBLE)
            docTab.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        } else if (viewId == expandButton.getId()) {
            // Expanding is allowed only from narrow to full, so collapsed can be left only through
            // a tab.
            if (MODE_NARROW_HORIZONTAL == viewMode) {
                setViewMode(viewMode + 1)
            }
        } else if (viewId == minimizeButton.getId()) {
            if (MODE_NO_DOCUMENTS != viewMode) {
                // Collapsing from narrow with a page open first returns to the grid. Going from
                // full to narrow keeps the page, which setViewMode re-renders.
                if (MODE_DOCUMENT_PAGE == pageMode && MODE_NARROW_HORIZONTAL == viewMode) {
                    onClick(backButton)
                }
                setViewMode(viewMode - 1)
            }
        }
    }

    /**
     * The description follows the tab's current active state, so it must be refreshed after each
     * setActive call on the tab.
     */
    fun updateTabDescription() {
        docTab.setContentDescription(
            resources.getString(
                if (docTab.isActive()) R.string.a11y_docs_tab_icon_selected
                else R.string.a11y_docs_tab_icon
            )
        )
    }

    /**
     * Always returns true, so touches on the scrollers and grid go only to the gesture detector.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        event?.let { gestureDetector.onTouchEvent(it) }
        return true
    }

    /**
     * Same as tapping the minimize button: from full this steps down to narrow, from narrow it
     * collapses, and when already collapsed it does nothing.
     */
    fun minimize() {
        onClick(minimizeButton)
    }

    /**
     * True while collapsed, which is also the state before any tab is tapped.
     */
    fun isInitialMode(): Boolean {
        return MODE_NO_DOCUMENTS == viewMode
    }

    fun setActive(isActive: Boolean) {
        docTab.setActive(isActive)
    }

    /**
     * Swipes reuse the button handlers, so they follow the same mode rules as taps.
     */
    inner class DocumentGestureListener : SwipeGestureListener() {
        override fun onSwipeUp(): Boolean {
            onClick(expandButton)
            return true
        }

        override fun onSwipeDown(): Boolean {
            onClick(minimizeButton)
            return true
        }
    }

    /**
     * View modes and page modes share numbers but are only compared against viewMode and pageMode
     * respectively.
     */
    companion object {
        private const val MODE_NO_DOCUMENTS = 0L
        private const val MODE_NARROW_HORIZONTAL = 1L
        private const val MODE_FULL_VERTICAL = 2L
        private const val MODE_DOCUMENT_GRID = 0L
        private const val MODE_DOCUMENT_PAGE = 1L
    }
}
