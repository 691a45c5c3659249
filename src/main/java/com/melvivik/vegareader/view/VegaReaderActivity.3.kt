package com.melvivik.vegareader.view

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import app.annotation2.BookReaderUtils
import app.contentselector.CustomMenuPopup
import app.reader2.ReaderViewModel
import com.bumptech.glide.Glide
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.PrintPageChildren
import imagetarget.PulseImageTarget
import `as`.ContentSelectorItemInfo
import `as`.ItemType
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView

class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener, VegaAudioPlayerView.TrackSelectionHandler {

    private lateinit var vegaReaderViewModel: ReaderViewModel
    private var bookmarkHelper: CustomMenuPopup? = null
    private var gotoTextView: TextView? = null

    companion object{
        val tag = VegaReaderActivity::class.java.simpleName
    }


    interface Callbacks2 {
        fun onFinished()
    }

    /**
     * The label is built from concatenated strings rather than string resources.
     */
    @SuppressLint("SetTextI18n")
    private fun updatePageLabel() {
        // Each book type has its own labelling rule. All of them need a set controller and a
        // loaded book.
        if (vegaReaderViewModel.isBookControllerSet && vegaReaderViewModel.hasBook() && DataManager.bookType==10) {
            val pageIndex = vegaReaderViewModel.bookController.currentPageIndex
            if(vegaReaderViewModel.bookController.pageLabelList.size>pageIndex){

                val pageLabel = vegaReaderViewModel.bookController.pageLabelList[pageIndex]
                gotoTextView?.text = pageLabel
            } else {
               // With no label for this index, the 1-based number is shown, e.g. index 4 shows
               // "5".
               gotoTextView?.text = (pageIndex+1).toString()
            }

        }
        else if(vegaReaderViewModel.isBookControllerSet && vegaReaderViewModel.hasBook() && DataManager.bookType==11){
            val pageIndex = vegaReaderViewModel.bookController.currentPageIndex
            val firstPageNo = pageIndex+1
            val totalPageCount = vegaReaderViewModel.bookController.pageCount
            val bookToc = DataManager.bookToc
            val slates = bookToc?.slates
            val mjbPageLabels = vegaReaderViewModel.printPageChildren
            val pageLabelList = vegaReaderViewModel.bookController.pageLabelList
            // Print page children and slates together allow labels by slate id. Otherwise the
            // controller's own label list is used.
            if (mjbPageLabels != null && !slates.isNullOrEmpty()) {
                //Dual page spread
                gotoTextView?.let {
                    when (DataManager.isDoublePage) {
                        true -> {
                            StringBuilder().run {
                                var firstPageNumber: String? = null
                                var secondPageNumber: String? = null
                                // The slate at the current page index supplies the id that is
                                // looked up among the print page children.
                                BookReaderUtils.findPageChildrenById(slates[pageIndex].id!!, mjbPageLabels)?.let {
                                    it.pageNo?.let {
                                        append(it)
                                        firstPageNumber = it
                                    }

                                }

                                // The second page is shown only if it exists, so the last page of
                                // an odd count shows one label.
                                if(pageIndex + 1 < totalPageCount) {
                                        BookReaderUtils.findPageChildrenById(
                                            slates[pageIndex + 1].id!!,
                                            mjbPageLabels
                                        )?.let {
                                            it.pageNo?.let {
                                                // The separator is added only after a first label,
                                                // giving "12 | 13", or just "13" when the first page
                                                // has no label.
                                                if (firstPageNumber != null) {
                                                    append(" | ")
                                                }
                                                append(it)
                                                secondPageNumber = it
                                            }
                                        }


                                }
                                // If neither page has a label, the label is "-" rather than empty.
                                if(firstPageNumber == null && secondPageNumber == null){
                                    append("-")
                                }
                                it.text=toString()
                            }
                        }
                        false -> {
                            it.text = BookReaderUtils.findPageChildrenById(slates[pageIndex].id!!, mjbPageLabels)?.pageNo ?: "-"
                        }
                    }
                }
            } else {
                when (DataManager.isDoublePage) {
                    true -> {
                        // Without print page children the labels are joined with "-", e.g. "iv-v".
                        // An empty label list falls back to 1-based numbers, e.g. index 4 gives "5
                        // | 6".
                        gotoTextView?.text = if (pageLabelList.isNotEmpty()) {
                            StringBuilder().run {
                                append(pageLabelList[pageIndex])
                                if(pageIndex + 1 < totalPageCount) {
                                        append("-")
                                        append(pageLabelList[pageIndex + 1])
                                }
                                toString()
                            }
                        } else {
                            "$firstPageNo | ${firstPageNo+1}"
                        }

                    }
                    false -> {
                        val currentPageIndex = vegaReaderViewModel.bookController.currentPageIndex
                        val currentPageLabel = if (vegaReaderViewModel.bookController.pageLabelList.size > currentPageIndex) vegaReaderViewModel.bookController.pageLabelList[currentPageIndex] else (currentPageIndex + 1).toString()
                        gotoTextView?.text = currentPageLabel
                    }
                }
            }
        }
        else if(vegaReaderViewModel.isBookControllerSet && vegaReaderViewModel.hasBook() && DataManager.bookType==12){
            // Type 12 tries the current page id first.
            val mjbPageChildrenList = BookReaderUtils.findPageChildrenById(vegaReaderViewModel.bookController.currentPageID, vegaReaderViewModel.printPageChildren)
            val citeBookList = (vegaReaderViewModel.book as CiteBook).citeBookList
            var index = -1
            var pageNo = mjbPageChildrenList
            // Fallback order when the id has no match: the page's uri first, then the position of
            // the first cite book with the current id.
            if (pageNo == null) {
                run {
                    citeBookList.forEachIndexed { itemIndex, citeBook ->
                        if (citeBook.id == vegaReaderViewModel.bookController.currentPageID) {
                            index = itemIndex
                            // This leaves the run block at the first match, so index holds the
                            // first matching position, or -1 if none match.
                            return@run
                        }
                    }
                }
                pageNo = BookReaderUtils.findPageChildrenByUri(vegaReaderViewModel.bookController.getPage(vegaReaderViewModel.bookController.currentPageIndex).uri, vegaReaderViewModel.printPageChildren)
                if (pageNo == null && index != -1) {
                    pageNo = BookReaderUtils.findPrintPageChildrenByUri(index, citeBookList, vegaReaderViewModel.printPageChildren)
                }
            }
            // "-" marks a page with no print page number.
            val text = pageNo?.pageNo ?: "-"
            gotoTextView?.text = text
        }
        else if(vegaReaderViewModel.isBookControllerSet && vegaReaderViewModel.hasBook() && (DataManager.bookType == 13 || DataManager.bookType == 14)) {
            val book = vegaReaderViewModel.book
            val pages = book.pages
            var pageNo: PrintPageChildren? = null
            if (pages.isNotEmpty()) {
                val currentPageId = vegaReaderViewModel.bookController.pageID
                // Lookup needs non-empty print page children and a non-empty page id; otherwise
                // the label falls to "-".
                if (vegaReaderViewModel.printPageChildren != null && vegaReaderViewModel.printPageChildren!!.isNotEmpty() && !(TextUtils.isEmpty(currentPageId))) {
                    val printPageChildrenOfCurrentPage =
                        BookReaderUtils.findPageChildrenById(currentPageId, vegaReaderViewModel.printPageChildren)
                    // A direct hit ends the method here, so the final "-" assignment is skipped.
                    // Only type 14 writes the label itself; type 13 relies on updatePrintPageLabel
                    // alone.
                    if (printPageChildrenOfCurrentPage != null) {
                        if(DataManager.bookType == 14){
                            gotoTextView?.text = printPageChildrenOfCurrentPage.pageNo ?: "-"
                        }
                        vegaReaderViewModel.bookController.updatePrintPageLabel()
                        return
                    }
                    var index = -1
                    run {
                        pages.forEachIndexed { itemIndex, vegaPage ->
                            if (vegaPage.id == currentPageId) {
                                index = itemIndex
                                return@run
                            }
                        }
                    }
                    // Look the page up by the id taken from its uri
                    pageNo = vegaReaderViewModel.bookController.getPage(vegaReaderViewModel.bookController.currentPageIndex).uri
                        ?.let { BookReaderUtils.getPageIdFromUri(it) }
                        ?.let {
                            BookReaderUtils.findPageChildrenByUri(it, vegaReaderViewModel.printPageChildren)
                        }
                    // Position lookup is used only when the uri gives no match and the current
                    // page id was found in pages.
                    if (pageNo == null && index != -1) {
                        pageNo = BookReaderUtils.findPrintPageChildrenByPage(index, pages, vegaReaderViewModel.printPageChildren)
                    }
                }
            }
            gotoTextView?.text = pageNo?.pageNo ?: "-"
        }
    }

    private fun buildMenuItems(): List<ContentSelectorItemInfo> {
        // The six lists are parallel and the loop reads indices 0 to 5, so all of them must keep
        // six entries in the same order. Each badge entry directly follows the item it marks.
        val itemTitles = arrayListOf("Post a question", "New!", null, null, null, null)
        val itemTypeList = arrayListOf(
            ItemType.POST,
            ItemType.NEWPOSTBADGE,
            ItemType.COPY,
            ItemType.NEW_COPY_BADGE,
            ItemType.START_AUDIO_BOOK,
            ItemType.NEW_START_AUDIO_BOOK_BADGE
        )
        // Only the COPY entry takes the theme background colour as its tint.
        val iconTintColor = arrayListOf(-1, -1, getThemeBackgroundColor(), -1, -1, -1)
        val itemTextColor = arrayListOf(-1, -1, -1, -1, -1, -1)
        val icon = arrayListOf(-1, getNewBadgeDrawable(), -1, getNewBadgeDrawable(), -1, getNewBadgeDrawable())
        val typeface = Typeface.DEFAULT
        val states = ArrayList<ContentSelectorItemInfo>()
        for (i in 0 until 6) {
            states.add(
                ContentSelectorItemInfo(
                    itemTitles[i],
                    iconTintColor[i],
                    itemTypeList[i],
                    itemTextColor[i],
                    icon[i],
                    typeface
                )
            )
        }
        return states
    }

    private fun startAudioPulse(audioPulseView: ImageView) {

        if (audioPulseView.context != null) {
            // Glide rejects loads started for a destroyed activity, so nothing is loaded then.
            if (audioPulseView.context is VegaReaderActivity && (audioPulseView.context as VegaReaderActivity).isDestroyed) {
                return
            }

            // Theme 3 uses the dark pulse drawables
            val iconId: Int = if(vegaReaderViewModel.currentTheme == 3){
                R.drawable.audio_pulse_animation_dark
            } else {
                R.drawable.audio_pulse_animation_light
            }

            val placeholderId: Int = if(vegaReaderViewModel.currentTheme == 3){
                R.drawable.audio_pulse_placeholder_dark
            } else {
                R.drawable.audio_pulse_placeholder_light
            }

            // 28dp converted to pixels, e.g. 56px at density 2.0.
            val iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, audioPulseView.resources.displayMetrics)

            Glide.with(audioPulseView.context)
                .load(iconId)
                .override(iconSize.toInt(), iconSize.toInt())
                .placeholder(placeholderId)
                .k()
                .into(PulseImageTarget(audioPulseView))

            // Whatever drawable the view holds at this point is started if it can animate.
            val pulseDrawable = audioPulseView.drawable
            if (pulseDrawable is Animatable) {
                (pulseDrawable as Animatable).start()
            }
        }

    }

}
