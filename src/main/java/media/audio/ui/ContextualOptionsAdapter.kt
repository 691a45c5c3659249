/*
 * Shows a list of playback speed options in a RecyclerView and reports the tapped option to a
 * SpeedOptionListener. Each bound row stores its adapter position in its view tag and uses this
 * adapter as its click listener, so onClick reads the tag back to find the option. The fields
 * theme, playlistTheme and selectionEnabled are passed to every bind call, so a change to them
 * shows up on the next bind.
 */
package media.audio.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.player.PlayerTheme
import app.media.binding.PlaybackSpeedItemBinding
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption

/**
 * 播放速度选项列表的 Adapter。
 */
class ContextualOptionsAdapter(
    private val context: Context,
    private val listener: SpeedOptionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    interface SpeedOptionListener {
        fun onSpeedSelected(option: PlaybackSpeedOption)
    }

    /**
     * Read by index in onBindViewHolder and onClick; updateSpeedOptions replaces the whole list
     * and redraws every row.
     */
    var speedOptions: ArrayList<PlaybackSpeedOption> = arrayListOf()

    /**
     * When true, rows take the background and text colours from playlistTheme instead of the
     * theme's popup background.
     */
    var selectionEnabled = false

    var theme: PlayerTheme = PlayerTheme.LIGHT
    var playlistTheme: NewAudioPlaylistTheme = NewAudioPlaylistTheme()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = PlaybackSpeedItemBinding.inflate(LayoutInflater.from(context), parent, false)

        return PlaybackSpeedViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The tag holds the position at bind time, and onClick casts it back to Int to look up the
        // option.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        (holder as PlaybackSpeedViewHolder).bind(
            context,
            speedOptions[position],
            theme,
            playlistTheme,
            selectionEnabled
        )
    }

    override fun getItemCount(): Int {
        return speedOptions.size
    }

    private fun getSpeedOption(position: Int): PlaybackSpeedOption {
        return speedOptions[position]
    }

    override fun onClick(view: View?) {
        val position = (view?.tag ?: -1) as Int
        listener.onSpeedSelected(getSpeedOption(position))
    }

    fun updateSpeedOptions(speedOptionList: ArrayList<PlaybackSpeedOption>) {
        speedOptions = speedOptionList
        notifyDataSetChanged()
    }
}
