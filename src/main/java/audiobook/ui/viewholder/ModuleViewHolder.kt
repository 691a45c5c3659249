/*
 * Binds one audiobook module row in a list. It reads display values from the base view holder
 * after the super bind call, then sets the background, the title styling, the expand toggle and a
 * pulse indicator for the highlighted row. When touch exploration is on, it builds a spoken label
 * for the container from the visibilities it has just set. A tap plays the module when it has
 * URLs, and otherwise asks the listener to collapse or expand it, so bind must run before any tap
 * because the module field is filled only there.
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
import com.melvivik.audiobook.data.audio.DLEAudioModule
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistUIConfiguration
import com.melvivik.audiobook.data.audio.DLEAudioViewItem
import com.melvivik.audiobook.ui.theme.AudiobookTheme
import androidx.core.content.res.ResourcesCompat

class ModuleViewHolder(itemView: View) : BaseAudioViewHolder(itemView), View.OnClickListener {
    private val tag = "MojoModuleViewHolder"
    private val itemContainer: RelativeLayout = itemView.findViewById(R.id.moduleItemContainer)
    private val pulseView: ImageView = itemView.findViewById(R.id.modulePulseView)
    private val titleView: TextView = itemView.findViewById(R.id.moduleTitle)
    private val toggleView: ImageView = itemView.findViewById(R.id.toggleButton)

    /**
     * Filled on every bind from the view item and read later by the click handler and the label
     * builder; because it is lateinit, reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var module : DLEAudioModule

    override fun bind(viewItem: DLEAudioViewItem,
                      playbackState: Int,
                      theme: AudiobookTheme,
                      highlightedIndex: Long,
                      enabled: Boolean,
                      uiConfiguration: DLEAudioPlaylistUIConfiguration?) {
        super.bind(viewItem, playbackState, theme, highlightedIndex, enabled, uiConfiguration)
        val context = itemView.context
        // The cast throws ClassCastException if the view item carries anything but a
        // DLEAudioModule, so this holder must only be bound to module items.
        module = viewItem.data as DLEAudioModule
        val backgroundColor = ContextCompat.getColor(context, this.backgroundColor)
        itemContainer.setBackgroundColor(backgroundColor)

        // The toggle shows only on a row that is not highlighted and whose getUrls() returns null;
        // a highlighted row or one with URLs hides it, and GONE also frees its space in the
        // layout.
        toggleView.visibility = if (!this.isHighlighted && module.getUrls() == null) View.VISIBLE else View.GONE
        toggleView.setImageResource(this.expandIconRes)
        toggleView.contentDescription = context.getString(this.a11yLabelRes)

        // playback state 3 is playing, 2 is paused
        pulseView.visibility = if (this.isHighlighted && playbackState != 0) View.VISIBLE else View.GONE
        if (this.isHighlighted) {
            if (playbackState == 3)  {
                // Only state 3 loads the animated GIF; any other nonzero state on the highlighted
                // row shows the static play icon instead.
                Glide.with(context).asGif().load(pulseIconRes).into(pulseView)
                pulseView.contentDescription = context.getString(R.string.a11y_audiobook_pulse_animation)
                pulseView.alpha = 1f
            } else {
                // A paused row keeps full opacity, while any other state, such as 1, dims the play
                // icon to 0.5.
                pulseView.alpha = if (playbackState == 2) 1f else 0.5f
                pulseView.setImageResource(playIconRes)
                pulseView.contentDescription = context.getString(R.string.play)
            }
        }

        titleView.text = module.getTitle()
        // A nonpositive size from the base holder falls back to 14; TextView.setTextSize(float)
        // reads the value as scaled pixels.
        val textSize: Float = if (this.textSize > 0) { this.textSize }
        else { 14f }
        titleView.textSize = textSize
        val textColor = this.textColor
        titleView.setTextColor(ContextCompat.getColor(context, textColor))
        // A missing font resource falls back to the default typeface instead of making the bind
        // fail.
        val typeface = try {
                ResourcesCompat.getFont(context, this.fontRes)
            }catch (e: Resources.NotFoundException) {
                Typeface.DEFAULT
            }
        titleView.typeface = typeface

        itemView.isEnabled = enabled
        // Disabled rows are drawn at half opacity; setting isEnabled here also re-enables a row
        // that an earlier tap disabled.
        itemView.alpha = if (enabled) 1f else 0.5f

        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // The container label is rebuilt only when touch exploration is on, and only after the
        // toggle and pulse visibilities above are final, because the label builder reads them.
        if (accessibilityManager.isTouchExplorationEnabled)
            updateContentDescription(context)
    }

    init {
        itemView.setOnClickListener(this)
    }

    /**
     * The label is built from the current visibilities. With the toggle visible it gives title,
     * expanded or collapsed state, and the double-tap hint. With the pulse visible it gives the
     * playing or paused text, or the play text when the state is neither 3 nor 2.
     */
    private fun updateContentDescription(context: Context) {
        val resources = context.resources
        if (toggleView.visibility == View.VISIBLE) {
            if (isExpanded) {
                itemContainer.contentDescription = resources.getString(R.string.a11y_audiobook_affiliate_message_updated,
                        module.getTitle(),
                        context.resources.getString(R.string.audiobook_player_expanded),
                        context.resources.getString(R.string.audiobook_player_double_tap_to_collapse))
            } else {
                itemContainer.contentDescription = resources.getString(R.string.a11y_audiobook_affiliate_message_updated,
                        module.getTitle(),
                        context.resources.getString(R.string.audiobook_player_collapsed),
                        context.resources.getString(R.string.audiobook_player_double_tap_to_expand))
            }
        } else if (pulseView.visibility == View.VISIBLE) {
            if (this.playbackState == 3) {
                itemContainer.contentDescription = "${module.getTitle()}${context.resources.getString(R.string.audiobook_player_playing_talk_back)}"
            } else if (this.playbackState == 2) {
                itemContainer.contentDescription = "${module.getTitle()}${context.resources.getString(R.string.audiobook_player_paused_talk_back)}"
            } else {
                itemContainer.contentDescription = "${module.getTitle()}${context.resources.getString(R.string.audiobook_player_play_talk_back)}"
            }
        } else {
            // Reached when neither icon shows, for example on a highlighted row with state 0 or on
            // an unhighlighted row whose module has URLs; both read as the title followed by the
            // play text.
            itemContainer.contentDescription = "${module.getTitle()}${context.resources.getString(R.string.audiobook_player_play_talk_back)}"
        }
    }

    override fun onClick(view: View?) {
        // Disabling the row blocks repeated taps until the next bind restores isEnabled from its
        // enabled argument.
        itemView.isEnabled = false
        // A module with URLs is sent to playChapter; one without URLs is collapsed or expanded
        // through the listener, chosen by the current isExpanded.
        if (module.getUrls() != null) {
            this.listener?.playChapter(adapterPosition)
        }
        else if (isExpanded) {
            this.listener?.collapseItem(adapterPosition)
        }
        else {
            this.listener?.expandItem(adapterPosition)
        }
    }
}
