/*
 * Shows a list of MultimediaEntity chapters as selectable rows, each with a title, an item-count
 * line and an action icon whose drawable and tick depend on download status, count and selection.
 * Tapping a row's icon flips that entity's isSelected in the list passed in and hands the whole
 * list to onItemSelected. It then rebinds every row so icons and bold titles follow the new
 * selection. The entities are changed in place, so the callback and anything else holding that
 * list see the toggled state.
 */
package download3

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import app.util5.hideAll
import app.util5.setVisible

/**
 * showTicks is fixed for the adapter's life and decides whether rows show the tick column at all.
 */
class ChapterAdapter(
    private val context: Context,
    private val chapterList: List<MultimediaEntity>,
    private val onItemSelected: (chapters: List<MultimediaEntity>) -> Unit,
    private val showTicks: Boolean
) :
    RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder =
            ChapterViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.bottom_sheet_custom_row,
                        parent,
                        false
                    )
            )

    override fun onBindViewHolder(holder: ChapterViewHolder, position: Int) {
        holder.bind(chapterList[position])
        // The listener goes on the icon only, not the whole row. It is set again on each bind so
        // the captured position is the one this holder now shows.
        holder.itemView.findViewById<ImageView>(com.dratetia.aqua.R.id.selectedImageView).setOnClickListener {
            onItemClick(this, position, it)
        }
    }

    override fun getItemCount(): Int {
        return chapterList.size
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position and inflates one holder per row.
     */
    override fun getItemViewType(position: Int) = position

    inner class ChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView
        private val items: TextView
        private val selectedImage: ImageView
        private val tickImage: ImageView
        private val tickLayout: ConstraintLayout

        /**
         * With count 3 the items line is the items-count string formatted with 3; with a count of
         * 0 or below it is the no-multimedia text instead.
         */
        fun bind(bottomSheetModel: MultimediaEntity) {
            title.text = bottomSheetModel.title
            val map :String
            if (bottomSheetModel.count > 0) {
                map = context.getString(R.string.bottom_sheet_download_items_count)
                    .format(bottomSheetModel.count)
            }else  {
                map = context.getString(R.string.bottom_sheet_no_multimedia)

            }

            items.text = map
            bindState(bottomSheetModel)
        }

        /**
         * Downloaded rows with items show a delete icon and a bold title when selected, and a
         * remove icon otherwise. Rows with any other status show the clicked or the plain add
         * icon. With count 0 the icon is hidden: downloaded rows also hide the tick column, while
         * other rows keep an empty tick column when showTicks is set.
         */
        private fun bindState(model: MultimediaEntity) = when (model.downloadStatus) {
            MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value ->
                if (model.count > 0) {
                    setVisible(selectedImage)
                    if (model.isSelected) {
                        hideAll(tickImage)
                        selectedImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_bottom_sheet_delete_icon
                            )
                        )
                        title.setTypeface(null, Typeface.BOLD)
                    } else {
                        updateTickVisibility()
                        selectedImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_bottom_sheet_remove_icon
                            )
                        )
                        title.setTypeface(null, Typeface.NORMAL)
                    }
                } else {
                    hideAll(selectedImage, tickLayout)
                }
            else ->
                if (model.count > 0) {
                    setVisible(selectedImage)
                    if (model.isSelected) {
                        title.setTypeface(null, Typeface.BOLD)
                        selectedImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_bottom_sheet_add_icon_clicked
                            )
                        )
                        // Only a selected row that is not downloaded gets the tick drawable; an
                        // unselected one keeps the column but hides the image.
                        if (showTicks) {
                            setVisible(tickLayout, tickImage)
                            tickImage.setImageDrawable(
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_bottom_sheet_add_tick
                                )
                            )
                        } else {
                            hideAll(tickLayout)
                        }
                    } else {
                        title.setTypeface(null, Typeface.NORMAL)
                        selectedImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_bottom_sheet_add_icon
                            )
                        )
                        if (showTicks) {
                            setVisible(tickLayout)
                            hideAll(tickImage)
                        } else {
                            hideAll(tickLayout)
                        }
                    }
                } else {
                    hideAll(selectedImage)
                    if (showTicks) {
                        setVisible(tickLayout)
                        hideAll(tickImage)
                    } else {
                        hideAll(tickLayout)
                    }
                }
        }

        /**
         * Used only for downloaded, unselected rows. It shows both the tick column and the tick
         * image when showTicks is set.
         */
        private fun updateTickVisibility() {
            if (showTicks) {
                setVisible(tickLayout, tickImage)
            } else {
                hideAll(tickLayout)
            }
        }

        /**
         * Views are looked up once per holder, so the row layout must contain all five ids.
         */
        init {
            title = itemView.findViewById(com.dratetia.aqua.R.id.chapterTitleBottomSheet)
            tickLayout = itemView.findViewById(com.dratetia.aqua.R.id.tickImageLayout)
            items = itemView.findViewById(com.dratetia.aqua.R.id.itemsTextView)
            selectedImage = itemView.findViewById(com.dratetia.aqua.R.id.selectedImageView)
            tickImage = itemView.findViewById(com.dratetia.aqua.R.id.tickImageView)
        }
    }

    /**
     * Toggles the selection, reports the whole list, then refreshes the rows. The callback runs
     * before the refresh, so it sees the new isSelected while the rows still show the old state.
     */
    private fun onItemClick(
        adapter: ChapterAdapter,
        position: Int,
        view: View
    ) {
        adapter.chapterList[position].isSelected = !adapter.chapterList[position].isSelected
        adapter.onItemSelected(adapter.chapterList)
        // Rebinding every row also reattaches each icon's click listener with its current
        // position.
        adapter.notifyDataSetChanged()
    }



}
