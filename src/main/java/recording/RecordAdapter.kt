/*
 * Shows a list of records in which at most one row is tracked as expanded, through
 * expandedPosition and each record's isExpand flag. Binding the expanded row creates a new
 * LocalPlayback, hands it to that row's audio player view, and records the row in playingPosition.
 * The shared playerListener and stopPlayback use playingPosition to find that row's holder again.
 * Row clicks toggle expansion, and the delete and upload buttons stop playback and forward the
 * record to the listener. All clicks are ignored while locked. setRecords must be called before
 * anything shows.
 */
package recording

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.media.duration.MediaTimeUtil
import com.dratetia.aquila.media.audio.Track
import com.dratetia.assessment.R
import com.dratetia.assessment.audio.model.RecordInfo
import listener2.DelegatingPlaybackCallback
import listener2.LocalPlayback

internal class RecordAdapter(
    private val context: Context,
    private var onRecordAdapterListener: RecordActionListener,
) : RecyclerView.Adapter<RecordViewHolder>() {
    /**
     * This stays null until setRecords is called, and getItemCount reports 0 until then.
     */
    private var records: ArrayList<RecordInfo>? = null
    /**
     * This is set on attach and is needed to find holders by position; while it is null, the
     * playback callbacks and stopPlayback do nothing.
     */
    private var recyclerView: RecyclerView? = null
    private var locked = false
    /**
     * A value of -1 means no row is expanded.
     */
    private var expandedPosition = -1
    /**
     * This starts at 0, so stopPlayback before any expansion targets row 0.
     */
    private var playingPosition = 0
    private var playBack: LocalPlayback? = null
    /**
     * While this is empty, startTrack plays nothing.
     */
    private var audioPath = ""

    /**
     * The same callback object is given to whichever row is expanded, and it acts on the holder at
     * playingPosition.
     */
    private val playerListener = object : DelegatingPlaybackCallback() {
        override fun startTrack() {
            // This is null when the row is not currently laid out, and then nothing is started.
            val holder = recyclerView?.findViewHolderForAdapterPosition(playingPosition) as RecordViewHolder?
            holder?.apply {
                audioPlayerView.playBack = playBack
                if (playBack != null && !TextUtils.isEmpty(audioPath)) {
                    playBack?.playTrack(Track.create(audioPath, 0, null, "Record", null, Uri.parse(audioPath)), true)
                }
            }
        }

        override fun onPlaybackCompleted() {
            val holder = recyclerView?.findViewHolderForAdapterPosition(playingPosition) as RecordViewHolder?
            holder?.apply {
                // After completion the view is reset to zero progress and shows the full file
                // duration again.
                audioPlayerView.setCurrentPlaybackState(0)
                audioPlayerView.resetTimes()
                audioPlayerView.setTotalDuration(MediaTimeUtil.getMediaDuration(context, audioPath))
            }
        }

        override fun onPlayAction() = Unit

        override fun onPauseAction() = Unit
    }

    /**
     * This writes the flag into the record at expandedPosition and does nothing when that is -1,
     * so it must run before the index changes.
     */
    private fun applyRowExpanded(expanded: Boolean) {
        if (expandedPosition != -1) {
            val info = records?.get(expandedPosition)
            if (info != null) {
                info.isExpand = expanded
                records?.set(expandedPosition, info)
            }
        }
    }

    /**
     * For example, with row 2 expanded, tapping row 5 collapses 2 (listener gets false) and
     * expands 5 (listener gets true). Tapping 5 again only collapses it and sets -1.
     */
    private fun toggleRow(position: Int) {
        if (expandedPosition != -1) {
             applyRowExpanded(false)
            onRecordAdapterListener.onExpandedChanged(false)
        }
        if (expandedPosition != position) {
            expandedPosition = position
            records?.get(position)?.isExpand = true
            applyRowExpanded(true)
            onRecordAdapterListener.onExpandedChanged(true)
        } else {
            expandedPosition = -1
        }
        // The full rebind re-creates the playback for the newly expanded row.
        notifyDataSetChanged()
    }

    /**
     * This stops and detaches the playback held by the view at playingPosition; the adapter's own
     * playBack field is left in place.
     */
    private fun stopPlayback() {
        val holder = recyclerView?.findViewHolderForAdapterPosition(playingPosition) as RecordViewHolder?
        holder?.apply {
            audioPlayerView.playBack?.stop()
            holder.audioPlayerView.setCurrentPlaybackState(0)
            holder.audioPlayerView.playBack = null
        }
    }
    /**
     * This stops the adapter-owned playback and drops it.
     */
    fun releasePlayer(){
        playBack?.stop()
        playBack = null
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        val info = records?.get(position)

        info?.apply {
            holder.recordFileText.text = fileName
            holder.fileDuration.text = fileDuration
            if (isExpand) {
                // Later callbacks and stopPlayback find this row through playingPosition.
                playingPosition = holder.adapterPosition
                holder.childLayout.visibility = View.VISIBLE
                holder.recordFileText.apply {
                    setTextColor(ContextCompat.getColor(this@RecordAdapter.context, R.color.record_gray))
                    setTypeface(null, Typeface.NORMAL)
                }
                holder.fileDuration.visibility = View.GONE
                holder.audioPlayerView.apply {
                    eventListener = playerListener
                    // The previous playback is stopped before it is replaced, so two rows never
                    // play at once; every rebind of this row creates a new one.
                    this@RecordAdapter.playBack?.stop()
                    this@RecordAdapter.playBack = LocalPlayback(this@RecordAdapter.context, false)
                    playBack = this@RecordAdapter.playBack
                    resetTimes()
                    audioPath = filePath.toString()
                    setTotalDuration(MediaTimeUtil.getMediaDuration(this@RecordAdapter.context, audioPath))
                }
            } else {
                holder.recordFileText.setTextColor(ContextCompat.getColor(context, android.R.color.black))
                holder.recordFileText.setTypeface(null, Typeface.BOLD)
                holder.fileDuration.visibility = View.VISIBLE
                // A collapsed row whose view still shows a playing state is stopped and reset.
                if (holder.audioPlayerView.getCurrentPlaybackState() != 0){
                    holder.audioPlayerView.playBack?.stop()
                    holder.audioPlayerView.setCurrentPlaybackState(0)
                }
                holder.childLayout.visibility = View.GONE
            }
        }

        // Only the first row gets the shadowed top border.
        if (position == 0) {
            holder.recordRowLayout.background = ContextCompat.getDrawable(context,R.drawable.recorded_top_border_shadow)
        } else {
            holder.recordRowLayout.background = ContextCompat.getDrawable(context,R.drawable.recorded_top_border)
        }

        // The position captured here is replaced when the row is next bound.
        holder.parentLayout.setOnClickListener {
            if (!locked) {
                toggleRow(position)
            }
        }
        holder.deleteButton.setOnClickListener {
            if (!locked) {
                stopPlayback()
                onRecordAdapterListener.onDeleteRequested(records?.get(position))
            }
        }
        holder.uploadButton.setOnClickListener {
            if (!locked) {
                stopPlayback()
                onRecordAdapterListener.onUploadRequested(records?.get(position))
            }
        }
    }

    /**
     * This clears the expanded record's flag before resetting the index, then rebinds so every row
     * shows collapsed.
     */
    fun collapseAll() {
        stopPlayback()
        if (records != null) {
            applyRowExpanded(false)
            expandedPosition = -1
            notifyDataSetChanged()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        return RecordViewHolder.create(parent)
    }

    /**
     * This only sets the index; it neither marks the record expanded nor refreshes the list.
     */
    fun setExpandedPosition(position: Int) {
        expandedPosition = position
    }

    /**
     * The caller's list itself is kept, not a copy, and no refresh is triggered.
     */
    fun setRecords(recordedList: ArrayList<RecordInfo>) {
        records = recordedList
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    override fun getItemCount(): Int {
        return records?.size ?: 0
    }
}
