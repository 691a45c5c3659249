/*
 * Shows a vertical list of chapter items in a RecyclerView inside an inflated frame layout, with a
 * divider between rows. setValues hides the list when it is empty and hands the list to a
 * ListAdapter, which diffs it by the callback at the bottom and binds each row to a
 * MojoNoteChapterItemView through ChapterViewHolder. A click on a row reaches its holder as
 * OnChapterClickListener and goes on, with the bound item and the checked flag, to the listener
 * set through setChapterListener.
 */
package com.dratetia.ada.notebook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.ChapterItem
import notebook.ui.ColoredDividerDecoration

internal class MojoNoteChapterListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressBar: ProgressBar
    private var chapterSectionList: RecyclerView

    /**
     * Declared before the init block because init reads chapterListAdapter, which forces this lazy
     * value; stable ids come from getItemId below.
     */
    private val chapterListAdapterLazy = lazy {
        ChapterListAdapter().apply { setHasStableIds(true) }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_chapter_list, this, true)
        progressBar = findViewById(R.id.progressbar)
        chapterSectionList = findViewById<RecyclerView>(R.id.chapter_section_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = chapterListAdapter
            addItemDecoration(ColoredDividerDecoration.create(context))
            // With no item animator, list updates from submitList show no change or move
            // animations.
            itemAnimator = null
        }

    }


    /**
     * An empty list sets the RecyclerView to GONE but is still submitted, so the adapter drops its
     * old rows.
     */
    fun setValues(chapterList: List<ChapterItem>) {
        chapterSectionList.visibility = if (chapterList.isEmpty()) View.GONE else View.VISIBLE
        chapterListAdapter.submitList(chapterList)
    }

    /**
     * The listener is read only when a holder is created, so holders made before this call keep
     * whatever listener was set then, possibly null.
     */
    fun setChapterListener(listener: (ChapterItem, Boolean) -> Unit) {
        chapterListAdapter.listener = listener

    }


    val chapterListAdapter: ChapterListAdapter
        get() = chapterListAdapterLazy.value

    class ChapterListAdapter :
            ListAdapter<ChapterItem, RecyclerView.ViewHolder>(chapterDiffCallback) {
        var listener: ((ChapterItem, Boolean) -> Unit)? = null
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ChapterViewHolder) {
                getItem(position).let {
                    holder.bindItem(it)
                }
            }
        }

        /**
         * Id and view type both come from the item's hash code, so a holder is reused only for an
         * item with the same hash, and equal items share an id.
         */
        override fun getItemId(position: Int) = getItem(position).hashCode().toLong()
        override fun getItemViewType(position: Int) = getItem(position).hashCode()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ChapterViewHolder.createViewHolder(parent, listener)
        }
    }

    class ChapterViewHolder(
            view: View,
            private val listener: ((ChapterItem, Boolean) -> Unit)?
    ) : RecyclerView.ViewHolder(view), MojoNoteChapterItemView.OnChapterClickListener {

        private var chapterItem: ChapterItem? = null

        fun bindItem(item: ChapterItem) {
            // The item is kept here for click callbacks, and the row view reports its clicks back
            // to this holder.
            chapterItem = item
            (itemView as MojoNoteChapterItemView).apply {
                listener = this@ChapterViewHolder
                chapterItem = item
            }
        }

        override fun onChapterClicked(view: View, checked: Boolean) {
            // Needs bindItem to have run first, because a click before any bind throws on the null
            // item.
            listener?.invoke(chapterItem!!, checked)
        }

        companion object Factory {
            fun createViewHolder(parent: ViewGroup, listener: ((ChapterItem, Boolean) -> Unit)?): ChapterViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_mojo_notebook_chapter_list_item, parent, false) as MojoNoteChapterItemView
                return ChapterViewHolder(view, listener)
            }
        }
    }

    companion object {

        private val chapterDiffCallback = object : DiffUtil.ItemCallback<ChapterItem>() {

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: ChapterItem, newItem: ChapterItem): Boolean {
                // Contents count as unchanged only when type and selection agree, so a change in
                // isSelected rebinds the row.
                return oldItem.type == newItem.type && oldItem.isSelected == newItem.isSelected

            }

            // Items are the same only when they are equal as a whole, so areContentsTheSame is
            // consulted only for pairs that are already equal.
            override fun areItemsTheSame(oldItem: ChapterItem, newItem: ChapterItem) =
                    oldItem.type == newItem.type && oldItem == newItem
        }
    }
}
