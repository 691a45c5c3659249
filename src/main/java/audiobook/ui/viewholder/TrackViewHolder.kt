/*
 * Binds one track row. After the super bind call it colours the container, shows a pulse indicator
 * on the highlighted row, and styles the title from the base holder's text size, colour and font.
 * With touch exploration on, the container gets a spoken label built from the bound title and the
 * pulse visibility. Every tap on the container asks the listener to play the chapter at the
 * holder's adapter position; there is no expand or collapse, and the row is not disabled on tap.
 */
package audiobook.ui.viewholder

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioItem
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistUIConfiguration
import com.melvivik.audiobook.data.audio.DLEAudioViewItem
import com.melvivik.audiobook.ui.theme.AudiobookTheme
import androidx.core.content.res.ResourcesCompat

class TrackViewHolder(itemView: View) : BaseAudioViewHolder(itemView), View.OnClickListener {
    private val tag = "MojoTrackViewHolder"
    private val pulseView: ImageView = itemView.findViewById(R.id.trackPulseView)
    private val itemContainer: RelativeLayout = itemView.findViewById(R.id.trackItemContainer)
    private val titleView: TextView = itemView.findViewById(R.id.trackTitle)

    override fun bind(viewItem: DLEAudioViewItem,
                      playbackState: Int,
                      theme: AudiobookTheme,
                      highlightedIndex: Long,
                      enabled: Boolean,
                      uiConfiguration: DLEAudioPlaylistUIConfiguration?) {
        super.bind(viewItem, playbackState, theme, highlightedIndex, enabled, uiConfiguration)
        val context = itemView.context
        val backgroundColor = ContextCompat.getColor(context, this.backgroundColor)
        itemContainer.setBackgroundColor(backgroundColor)

        // playback state 3 is playing, 2 is paused
        pulseView.visibility = if (this.isHighlighted && playbackState != 0) View.VISIBLE else View.GONE
        // Only highlighted rows update the pulse view; on other rows it is hidden by the line
        // above and keeps whatever image and alpha it last had.
        if (this.isHighlighted) {
            if (playbackState == 3) {
                // State 3 plays the GIF; otherwise the static play icon shows at full opacity when
                // paused (2) and at half opacity for any other state, such as 1.
                Glide.with(pulseView.context).asGif().load(pulseIconRes).into(pulseView)
                pulseView.contentDescription = pulseView.context.getString(R.string.a11y_audiobook_pulse_animation)
                pulseView.alpha = 1f
            } else {
                pulseView.alpha = if (playbackState == 2) 1f else 0.5f
                pulseView.setImageResource(playIconRes)
                pulseView.contentDescription = pulseView.context.getString(R.string.play)
            }
        }

        // The cast throws ClassCastException if the data is not a DLEAudioItem; the title set here
        // is read back later by the label builder.
        titleView.text = (viewItem.data as DLEAudioItem).getTitle()
        // A nonpositive size from the base holder falls back to 14, read as scaled pixels.
        val textSize: Float = if (this.textSize > 0) { this.textSize }
        else { 14f }
        titleView.textSize = textSize
        val textColor = this.textColor
        titleView.setTextColor(ContextCompat.getColor(titleView.context, textColor))
        // A missing font resource falls back to the default typeface.
        val typeface = try {
                ResourcesCompat.getFont(titleView.context, this.fontRes)
            }catch (e: Resources.NotFoundException) {
                Typeface.DEFAULT
            }
        titleView.typeface = typeface

        val accessibilityManager = itemView.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Runs after the title and the pulse visibility are set, because updateContentDescription
        // reads both back from the views.
        if (accessibilityManager.isTouchExplorationEnabled)
                updateContentDescription(itemView.context)

        itemView.isEnabled = enabled
        // A disabled row is drawn at half opacity.
        if (enabled)
            itemView.alpha = 1f
        else
            itemView.alpha = 0.5f
    }

    init {
        // The listener sits on the inner container, not on itemView, so only taps that reach that
        // container call onClick.
        itemContainer.setOnClickListener(this)
    }

    private fun updateContentDescription(context: Context) {
        // The local flag comes from the pulse visibility rather than the base property, so a
        // highlighted row with state 0, whose pulse is gone, gets the plain play text like an
        // unhighlighted row.
        val isHighlighted = this.pulseView.visibility == View.VISIBLE
        if (isHighlighted) {
            if (this.playbackState == 3) {
                itemContainer.contentDescription = "${titleView.text}${context.resources.getString(R.string.audiobook_player_playing_talk_back)}"
            } else if (this.playbackState == 2) {
                itemContainer.contentDescription = "${titleView.text}${context.resources.getString(R.string.audiobook_player_paused_talk_back)}"
            } else {
                itemContainer.contentDescription = "${titleView.text}${context.resources.getString(R.string.audiobook_player_play_talk_back)}"
            }
        } else {
            itemContainer.contentDescription = "${titleView.text}${context.resources.getString(R.string.audiobook_player_play_talk_back)}"
        }
    }

    override fun onClick(view: View?) {
        // No playback state is checked here; the listener is nullable, and with no listener set
        // the tap does nothing.
        this.listener?.playChapter(adapterPosition)
    }
}
