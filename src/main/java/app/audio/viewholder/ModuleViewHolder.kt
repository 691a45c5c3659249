/*
 * Binds one Module row of an audio list: background, title, a toggle icon for modules without
 * URLs, and a pulse icon that shows playback state on the selected row. A tap goes to the listener
 * as play, expand or collapse, depending on whether the module has URLs and on isExpanded. bind
 * must run before any click, because module is lateinit and only bind assigns it. When touch
 * exploration is on, bind also builds a spoken description for the whole container from the title
 * and the visible icon.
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
import com.dratetia.aquila.media.audio.data.Module
import com.dratetia.aquila.media.audio.data.ViewItem
import androidx.core.content.res.ResourcesCompat as FontLoader

class ModuleViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {
    private val tag = "MojoModuleViewHolder"

    private val container: RelativeLayout = itemView.findViewById(R.id.moduleItemContainer)
    private val pulseView: ImageView = itemView.findViewById(R.id.modulePulseView)
    private val titleView: TextView = itemView.findViewById(R.id.moduleTitle)
    private val toggleButton: ImageView = itemView.findViewById(R.id.toggleButton)
    /**
     * Only bind assigns this, and onClick and updateContentDescription both read it, so a tap
     * before the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var module: Module

    init {
        // The whole row is the click target, and onClick disables it until the next bind enables
        // it again.
        itemView.setOnClickListener(this)
    }

    override fun bind(viewItem: ViewItem, position: Int, theme: PlayerTheme,
                        parentModuleId: Long) {
        super.bind(viewItem, position, theme, parentModuleId)
        val context = itemView.context

        // The cast throws ClassCastException if the ViewItem wraps anything other than a Module.
        module = viewItem.item as Module
        container.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        // The toggle appears only for an unselected module whose getUrls() is null, which is a row
        // that expands instead of playing. For example, unselected with null URLs gives VISIBLE,
        // and URLs present gives GONE.
        toggleButton.visibility = if (!isSelected && module.getUrls() == null) View.VISIBLE else View.GONE
        toggleButton.setImageResource(expandIconRes)
        toggleButton.contentDescription = context.getString(a11yLabelRes)

        // position carries the playback state: 3 playing, 2 paused, 0 idle
        pulseView.visibility = if (isSelected && position != 0) View.VISIBLE else View.GONE
        // Pulse content is set only for the selected row. Position 3 loads the animated GIF, and
        // every other value shows the static play icon.
        if (isSelected) {
            if (position == 3) {
                Glide.with(context)
                        .asGif()
                        .load(pulseIconRes)
                        .into(pulseView)
                pulseView.contentDescription = context.getString(R.string.a11y_audio_pulse_animation)
                pulseView.alpha = 1f
            }
            else {
                // Position 2 is fully opaque and any other non-zero value is half transparent. For
                // example, position 1 keeps the pulse visible at alpha 0.5.
                pulseView.alpha = if (position == 2) 1.0f else .5f
                pulseView.setImageResource(playIconRes)
                pulseView.contentDescription = context.getString(R.string.play)
            }
        }
        titleView.text = module.getTitle()
        titleView.setTextColor(ContextCompat.getColor(context, textColor))
        // If the font resource is missing, bind falls back to the default typeface instead of
        // throwing.
        titleView.typeface = try { FontLoader.getFont(context, titleFontRes) } catch (e: Resources.NotFoundException) { Typeface.DEFAULT }
        // Re-enables the row that onClick disabled, so a rebind after the listener acts accepts
        // taps again.
        itemView.setEnabled(true)

        val manager =  context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // The description is rebuilt only under touch exploration. Otherwise the container keeps
        // whatever description it already had.
        if (manager.isTouchExplorationEnabled) {
            updateContentDescription(context)
        }
    }

    private fun updateContentDescription(context: Context){
        // Toggle visibility is checked first, so an expandable module announces expanded or
        // collapsed. Only a row without the toggle announces pulse state, and a row with neither
        // icon gets the play label.
        if(toggleButton.visibility == View.VISIBLE){
            if(isExpanded)
                container.contentDescription = "" + module.getTitle() + context.resources.getString(R.string.audio_expanded_talk_back)
            else
                container.contentDescription = "" + module.getTitle() + context.resources.getString(R.string.audio_collapsed_talk_back)
        }
        else if(pulseView.visibility == View.VISIBLE){
            // This reads playbackState, not the position argument that bind used to choose the
            // icon.
            if(playbackState==3)
                container.contentDescription = "" + module.getTitle() + context.resources.getString(R.string.audio_playing_talk_back)
            else if(playbackState==2)
                container.contentDescription = "" + module.getTitle() + context.resources.getString(R.string.audio_paused_talk_back)
            else
                container.contentDescription = "" + module.getTitle() + context.resources.getString(R.string.audio_play_talk_back)
        }else{
            container.contentDescription = "" + module.getTitle() + context.resources.getString(R.string.audio_play_talk_back)
        }
    }

    override fun onClick(view: View) {
        // The row is disabled at once so that repeated taps are ignored until bind runs again.
        itemView.setEnabled(false)
        // A module with URLs is playable. Without URLs, the tap collapses the row if isExpanded is
        // true and expands it otherwise.
        if (module.getUrls() != null) {
            listener?.onPlayClicked(getAdapterPosition())
        } else if (isExpanded) {
            listener?.onCollapseClicked(getAdapterPosition())
        } else {
            listener?.onExpandClicked(getAdapterPosition())
        }
    }
}
