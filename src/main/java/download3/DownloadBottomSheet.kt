/*
 * Presents a chapter list in a full-height bottom sheet where the user marks chapters to download
 * or remove. setup must run before the view is created: it stores the card id and callback and
 * builds the ChapterAdapter, which onViewCreated attaches to the RecyclerView. Each toggle in the
 * adapter reaches getSelectedChapterList, which splits the selected entries by download status
 * into userSelectedList and then relabels or hides the bottom bar. The download button dismisses
 * the dialog and calls the callback with the card id and both lists; the close icon only
 * dismisses.
 */
package download3

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.aqua.R
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import app.util5.hide
import app.util5.show

class DownloadBottomSheet : FullHeightBottomSheet(), View.OnClickListener {

    /**
     * Set in setup and read only when the download button is clicked.
     */
    private lateinit var cardItemId: String
    private var adapter: ChapterAdapter? = null
    /**
     * Receives cardItemId, the selected entries not yet downloaded, and the selected entries
     * already downloaded.
     */
    private lateinit var downloadChapterList: (String, List<MultimediaEntity>?, List<MultimediaEntity>?) -> Unit
    private var title: String? = null
    /**
     * Assigned only by getSelectedChapterList, so it exists once a row has been toggled; onClick
     * reads it for the download button.
     */
    private lateinit var userSelectedList: Pair<List<MultimediaEntity>?, List<MultimediaEntity>?>




    /**
     * Hides the bar when neither list has entries; otherwise the label depends on which lists are
     * non-empty. For example, downloads with counts 2 and 3 plus one removal with count 4 give the
     * remove-and-download text formatted with 4 and 5.
     */
    private fun updateButtons(selection: Pair<List<MultimediaEntity>?, List<MultimediaEntity>?>) {
        val download = selection.first
        val remove = selection.second
        val bottomSheetBottomView = requireView().findViewById< ConstraintLayout>(R.id.bottom_sheet_bottom_view)

        if ((download.isNullOrEmpty()) && (remove.isNullOrEmpty())) {
            bottomSheetBottomView.hide()
        } else {
            bottomSheetBottomView.show()
            bottomSheetBottomView.setOnClickListener(this@DownloadBottomSheet)
            when {
                // True unless there are downloads and no removals; that case falls through to the
                // plain download label below.
                download.isNullOrEmpty() || !remove.isNullOrEmpty() ->
                    when {
                        // Given the outer test, and since both lists cannot be empty here, this
                        // holds only when both lists are non-empty, so both !! see lists. Removals
                        // alone fail this test and go to the next branch.
                        remove.isNullOrEmpty() or !download.isNullOrEmpty() -> {
                            requireView().findViewById<TextView>(R.id.download_button).text =
                                getString(com.melvivik.android.readerplus.R.string.update)
                            requireView().findViewById<TextView>(R.id.download_item_count).text =
                                getString(com.melvivik.android.readerplus.R.string.bottom_sheet_download_remove_and_download).format(
                                    remove!!.totalCount(),
                                    download!!.totalCount()
                                )
                        }
                        download.isNullOrEmpty() -> {
                            requireView().findViewById<TextView>(R.id.download_button).text =
                                getString(com.melvivik.android.readerplus.R.string.update)
                            requireView().findViewById<TextView>(R.id.download_item_count).text =
                                getString(com.melvivik.android.readerplus.R.string.bottom_sheet_download_remove_items)
                                    .format(remove!!.totalCount())
                        }
                    }

                else -> {
                    // Only downloads are selected here, so the label is the download text with
                    // their summed count.
                    requireView().findViewById<TextView>(R.id.download_button).text =
                        getString(com.melvivik.android.gutenberg.R.string.download)
                    requireView().findViewById<TextView>(R.id.download_item_count).text =
                        resources.getString(com.melvivik.android.readerplus.R.string.bottom_sheet_download_items_total)
                            .format(download!!.totalCount())
                }
            }
        }
    }

    /**
     * Sets the view's height to MATCH_PARENT by reassigning layoutParams, which makes the view
     * request a new layout.
     */
    private fun matchParentHeight(view: View) {
        view.run {
            layoutParams
                .apply {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                .let { layoutParams = it }
        }
    }

    /**
     * Sums count over the list, so an empty list gives 0.
     */
    private fun List<MultimediaEntity>.totalCount() =
        this.map { it.count }.sum()

    // first: selected chapters not yet downloaded, second: selected chapters already downloaded
    private fun List<MultimediaEntity>?.partitionSelection(): Pair<List<MultimediaEntity>?, List<MultimediaEntity>?> =
        Pair(
            this?.filter {
                // Entries with any other status land in neither list, and a null receiver gives
                // Pair(null, null).
                it.isSelected && it.downloadStatus == MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value
            },
            this?.filter {
                it.isSelected && it.downloadStatus == MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value
            }
        )

    /**
     * Unlike the parent's dialog, this one does not set dismiss-with-animation. It expands through
     * this class's own helper, which leaves fit-to-contents at the behavior's default.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).apply {

            setOnShowListener { di ->
                expandBottomSheet(
                    this@DownloadBottomSheet,
                    di
                )
            }
        }

    /**
     * Adapter callback: after each toggle it receives the whole list and recomputes the partition
     * from scratch.
     */
    private fun getSelectedChapterList(list: List<MultimediaEntity>) {
        userSelectedList = list.partitionSelection()
        updateButtons(userSelectedList)
    }


    fun setup(
        context: Context,
        cardItemId: String,
        items: List<MultimediaEntity>?,
        downloadChapterList: (String, List<MultimediaEntity>?, List<MultimediaEntity>?) -> Unit,
        showTicks: Boolean
    ) {
        this.cardItemId = cardItemId
        this.downloadChapterList = downloadChapterList
        // A null items list leaves adapter null, so the RecyclerView gets no adapter and the sheet
        // shows no rows.
        adapter = items?.let {
            ChapterAdapter(
                context,
                it,
                ::getSelectedChapterList,
                showTicks
            )
        }
    }

    /**
     * The parent's override already makes the dialog window transparent; this clears the sheet
     * container's tint and background once more.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (requireView().parent as View).run {
            backgroundTintMode = PorterDuff.Mode.CLEAR
            backgroundTintList = ColorStateList.valueOf(0)
            setBackgroundColor(0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The title comes from the bottom_sheet_title argument and stays null when there are no
        // arguments.
        title = arguments?.getString("bottom_sheet_title")
        return inflater.inflate(com.melvivik.android.gutenberg.R.layout.bottom_sheet, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's own title text stays unless the argument is non-empty.
        if (!title.isNullOrEmpty() == true) requireView().findViewById<TextView>(R.id.bottomSheetTitleView).text =
            title

        requireView().findViewById<ImageView>(R.id.closeIcon).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.download_button).setOnClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.bottomSheetRecylerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@DownloadBottomSheet.context)
            adapter = this@DownloadBottomSheet.adapter
            addItemDecoration(
                DividerItemDecoration(this@DownloadBottomSheet.context, DividerItemDecoration.VERTICAL)
            )
            // Here adapter is the RecyclerView property assigned just above, so the call is
            // skipped when setup received no items.
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only the download button and the close icon act. Clicks from views with any other id,
     * including the bottom bar registered in updateButtons, match no branch and do nothing.
     */
    override fun onClick(view: View) {
        when {
            // Dismisses first, then hands off the selection; also runs the callback even when
            // getDialog returns null.
            view.questionMark -> with(::getDialog) { this()?.dismiss() }.also {
                downloadChapterList(
                    cardItemId,
                    userSelectedList.first,
                    userSelectedList.second
                )
            }
            view.onCrossMark -> with(::getDialog) { this()?.dismiss() }
        }
    }

    companion object {

        /**
         * Expands the sheet to full height once the dialog shows. If the design_bottom_sheet view
         * is not found, nothing happens.
         */
        private fun expandBottomSheet(fragment: DownloadBottomSheet, di: DialogInterface) {
            (di as BottomSheetDialog)
                .run { findViewById(com.dratetia.resource.R.id.design_bottom_sheet) as? View }
                ?.apply {
                    val behavior = BottomSheetBehavior.from<View>(
                        this
                    )
                    fragment.matchParentHeight(this)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
        }

        /**
         * Click targets are told apart only by view id.
         */
        private val View.onCrossMark: Boolean get() = id == R.id.closeIcon
        private val View.questionMark: Boolean get() = id ==R.id.download_button

        /**
         * Returns a bare instance; callers still need setup and, for a title, the
         * bottom_sheet_title argument.
         */
        fun create() = DownloadBottomSheet()
    }
}
