/*
 * Feeds a RecyclerView with transcript rows and reports taps back to the owner. setItems swaps in
 * a new list and redraws everything; onCreateViewHolder inflates a row binding, and
 * onBindViewHolder fills it from the item at that position. Each bound row keeps its position in
 * its view tag and uses the adapter as its click listener, so onClick reads the tag back and hands
 * the matching item to the TranscriptClickListener.
 */
package com.dratetia.aquila.media.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.media.binding.VideoTranscriptItemBinding
import com.dratetia.aquila.media.audio.data.TranscriptItem

/**
 * Class used as a bridge between the list item data (TranscriptItem) and
 * the view (TranscriptViewHolder)
 *
 * Contains the [ArrayList] of [TranscriptItem]s.
 */
class TranscriptAdapter(private val callback: TranscriptClickListener, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder?>(), View.OnClickListener {
    var transcriptItemList: ArrayList<TranscriptItem> = ArrayList<TranscriptItem>()

    interface TranscriptClickListener {
        fun onItemClick(transcriptItem: TranscriptItem?)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // The tag is rewritten on every bind, so a recycled row reports the position it currently
        // shows.
        view.tag = position
        view.setOnClickListener(this)
        (holder as TranscriptViewHolder).bind(transcriptItemList[position])
    }

    override fun onClick(view: View?) {
        val position = (view?.tag ?: -1) as Int
        callback.onItemClick(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TranscriptViewHolder(VideoTranscriptItemBinding.inflate(LayoutInflater.from(context), parent, false), context)
    }

    fun setItems(transcriptItemList: ArrayList<TranscriptItem>) {
        // The caller's list is kept by reference, and notifyDataSetChanged rebinds every visible
        // row.
        this.transcriptItemList = transcriptItemList
        notifyDataSetChanged()
    }

    private fun getItem(position: Int): TranscriptItem {
        return transcriptItemList[position]
    }

    override fun getItemCount(): Int {
        return transcriptItemList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is reported as its own view type
        return position
    }
}
