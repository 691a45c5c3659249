/*
 * Shared base for playlist rows. bind turns a view item, a state value and the theme into flags
 * plus color, font, icon and label resource ids. Subclasses read these through read-only getters
 * and apply them to their own views. Taps leave the row through PlaylistItemListener, which the
 * adapter sets.
 */
package app.audio.viewholder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.audio.player.PlayerTheme
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.ViewItem

open class BaseViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
    private val TAG = "BaseViewHolder"

    private var context: Context? = null

    /**
     * Read by subclasses to pick the pulse icon and the spoken state.
     */
    var playbackState = 0
        private set

    var isExpanded = false
        private set

    var isSelected = false
        private set

    private var theme: PlayerTheme = PlayerTheme.LIGHT

    var backgroundColor: Int = 0
        private set

    var textColor: Int = 0
        private set

    var titleFontRes: Int = 0
        private set

    var expandIconRes: Int = 0
        private set

    var a11yLabelRes: Int = 0
        private set

    var pulseIconRes: Int = 0
        private set

    var playIconRes: Int = 0
        private set

    /**
     * Set by the adapter when the holder is created. While it is null, taps do nothing.
     */
    var listener: PlaylistItemListener? = null

    /**
     * isExpanded comes from viewItem.selected and isSelected from viewItem.visible. The
     * position argument is kept as playbackState.
     */
    open fun bind(viewItem: ViewItem, position: Int, theme: PlayerTheme, endPosition: Long) {
        context = itemView.context
        isExpanded = viewItem.selected
        isSelected = viewItem.visible
        this.playbackState = position
        this.theme = theme
        // Only selected rows get the highlight background and the semibold title font. The text
        // color is the same in both cases.
        backgroundColor = if (isSelected) theme.highlightBackgroundColor else theme.backgroundColor
        textColor = theme.textColor
        titleFontRes = if (isSelected) R.font.hind_semibold else R.font.hind_regular
        // The expanded state wins over the theme: an expanded row shows the collapse icon in both
        // themes, and only collapsed rows get a light or dark expand icon.
        expandIconRes =  when {
            isExpanded -> {
                R.drawable.ic_collapse_mojo
            }
            theme == PlayerTheme.DARK -> {
                R.drawable.ic_expand_mojo_dark
            }
            else -> {
                R.drawable.ic_expand_mojo_light
            }
        }
        a11yLabelRes = if(isExpanded) {
            R.string.a11y_collapse
        } else {
            R.string.a11y_expand
        }
        pulseIconRes = if (theme == PlayerTheme.DARK) R.drawable.ic_mojo_audio_pulse_animation_dark
        else R.drawable.ic_mojo_audio_pulse_animation_light
        playIconRes = if (theme == PlayerTheme.DARK) {
            R.drawable.ic_audio_playlist_item_play_dark_14dp
        } else {
            R.drawable.ic_audio_playlist_item_play_light_14dp
        }
    }

    /**
     * Subclasses pass their own adapter position with each call.
     */
    interface PlaylistItemListener {
        fun onPlayClicked(position: Int)
        fun onExpandClicked(position: Int)
        fun onCollapseClicked(position: Int)
    }
}
