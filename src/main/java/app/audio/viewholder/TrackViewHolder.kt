/*
 * Binds one Item row as a playable track: background color, title, typeface, and, on the selected
 * row, a pulse icon whose look follows the playback state passed in position. Any tap on the
 * container reports onPlayClicked with the adapter position, and the row is never disabled. Under
 * touch exploration, bind ends by building a spoken description from the title text and the pulse
 * visibility it has just set, so that step has to stay after the title assignment.
 */
package app.audio.viewholder

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.audio.player.PlayerTheme
import com.bumptech.glide.Glide
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.Item
import com.dratetia.aquila.media.audio.data.ViewItem
import androidx.core.content.res.ResourcesCompat as FontLoader

class TrackViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {
    private val tag = "MojoTrackViewHolder"
    private val pulseView: ImageView = itemView.findViewById(R.id.trackPulseView)
    private val container: RelativeLayout = itemView.findViewById(R.id.trackItemContainer)
    private val titleView: TextView = itemView.findViewById(R.id.trackTitle)

    init {
        // The listener is on the container, not on itemView as in the module row.
        container.setOnClickListener(this)
    }

    /**
     * Reads the title from titleView, so it gives the right text only after bind has assigned it.
     */
    private fun updateContentDescription(context: Context){
        if(pulseView.visibility == View.VISIBLE){
            // Playback state 3 is announced as playing, 2 as paused, and any other value as the
            // play label.
            if(playbackState==3)
                container.contentDescription = titleView.text?.toString() + context.resources.getString(R.string.audio_playing_talk_back)
            else if(playbackState==2)
                container.contentDescription = titleView.text?.toString() + context.resources.getString(R.string.audio_paused_talk_back)
            else
                container.contentDescription = titleView.text?.toString() + context.resources.getString(R.string.audio_play_talk_back)
        }else{
            container.contentDescription = titleView.text?.toString() + context.resources.getString(R.string.audio_play_talk_back)
        }
    }

    override fun bind(viewItem: ViewItem, position: Int, theme: PlayerTheme, parentModuleId: Long) {
        super.bind(viewItem, position, theme, parentModuleId)

        container.setBackgroundColor(ContextCompat.getColor(itemView.context, backgroundColor))
        // position carries the playback state: 3 playing, 2 paused, 0 idle
        pulseView.visibility = if (isSelected && position != 0)
            View.VISIBLE
            else View.GONE
        // Only the selected row gets pulse content. Position 3 animates the GIF and every other
        // value shows the static play icon.
        if (isSelected) {
            if (position == 3) {
                Glide.with(pulseView.context)
                    .asGif()
                    .load(pulseIconRes)
                    .into(pulseView)
                pulseView.contentDescription = pulseView.context.getString(R.string.a11y_audio_pulse_animation)
                pulseView.alpha = 1f
            }
            else {
                // Position 2 is fully opaque. Any other non-zero value, for example 1, leaves the
                // icon visible at alpha 0.5.
                pulseView.alpha = if (position == 2) 1.0f else .5f
                pulseView.setImageResource(playIconRes)
                pulseView.contentDescription = pulseView.context.getString(R.string.play)
            }
        }
        // The cast throws ClassCastException if the ViewItem does not wrap an Item.
        titleView.text = (viewItem.item as Item).title
        titleView.setTextColor(ContextCompat.getColor(titleView.context, textColor))
        // A missing font resource falls back to the default typeface instead of failing bind.
        titleView.typeface = try { FontLoader.getFont(titleView.context, titleFontRes) } catch (e: Resources.NotFoundException) { Typeface.DEFAULT }

        val context = itemView.context
        val manager =  context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Runs last because the description reads the title and the pulse visibility set above.
        if (manager.isTouchExplorationEnabled) {
            updateContentDescription(context)
        }
    }

    override fun onClick(view: View) {
        listener?.onPlayClicked(getAdapterPosition())
    }
}
