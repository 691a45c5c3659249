/*
 * Shows transcript lines in a RecyclerView and passes the tapped line to a
 * TranscriptAdapterListener. Rows keep their position in the view tag and send clicks to this
 * adapter, which maps the tag back to an item. The constructor flags fix the row background mode,
 * the highlight colours and the text size for the adapter's lifetime. The theme and playlistTheme
 * fields can change, and each change applies on the next bind.
 */
package media.audio.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.player.PlayerTheme
import app.media.binding.TranscriptItemBinding
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.TranscriptItem

/**
 * 字幕列表的 Adapter。
 */
class TranscriptAdapter(
    private val listener: TranscriptAdapterListener,
    private val context: Context,
    private val useContextualBackground: Boolean = false,
    private val highlighted: Boolean = false,
    private val largeText: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    interface TranscriptAdapterListener {
        fun onTranscriptSelected(transcriptItem: TranscriptItem)
    }

    var transcriptItems: ArrayList<TranscriptItem> = arrayListOf()

    var playlistTheme: NewAudioPlaylistTheme = NewAudioPlaylistTheme()
    var theme: PlayerTheme = PlayerTheme.LIGHT

    override fun getItemViewType(position: Int): Int {
        // Every position gets its own view type, so RecyclerView reuses a holder only for the same
        // position; onCreateViewHolder does not read viewType.
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = TranscriptItemBinding.inflate(LayoutInflater.from(context), parent, false)

        // useContextualBackground goes to the holder once, at creation; highlighted and largeText
        // are passed again at each bind.
        return TranscriptViewHolder(binding, context, useContextualBackground)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)

        (holder as TranscriptViewHolder).bind(
            transcriptItems[position],
            theme,
            playlistTheme,
            highlighted,
            largeText
        )
    }

    override fun onClick(view: View?) {
        // The tag set in onBindViewHolder is the position at bind time, used here as an index into
        // transcriptItems.
        val position = (view?.tag ?: -1) as Int
        listener.onTranscriptSelected(getTranscriptItem(position))
    }

    override fun getItemCount(): Int {
        return transcriptItems.size
    }

    private fun getTranscriptItem(position: Int): TranscriptItem {
        return transcriptItems[position]
    }

    fun updateTranscriptItems(transcriptItemList: ArrayList<TranscriptItem>) {
        transcriptItems = transcriptItemList
        // Redraws every row, because the whole list reference is replaced rather than edited.
        notifyDataSetChanged()
    }
}
