/*
 * Works out, from a list item, a playback state code, a theme and an optional playlist
 * configuration, which colours, text size, font, icons and accessibility label a chapter row
 * should use, and stores them in read-only properties for subclasses to apply to their views. For
 * each value, a configuration field wins when it is set (not -1, or for text size above 0).
 * Otherwise the value falls back to a theme- or state-based default. bind must run before any of
 * these properties are read, because it is the only place that assigns them.
 */
package audiobook.ui.viewholder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistUIConfiguration
import com.melvivik.audiobook.data.audio.DLEAudioViewItem
import com.melvivik.audiobook.ui.theme.AudiobookTheme

/**
 * Subclasses call super.bind first and then read the resolved properties, so everything here is
 * computed before any view is touched.
 */
open class BaseAudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every callback receives the holder's adapter position, so the receiver decides what
     * collapsing, expanding or playing means for that row.
     */
    interface ChapterActionListener {
        fun collapseItem(position: Int)
        fun expandItem(position: Int)
        fun playChapter(position: Int)
    }

    private val logTag = "BaseViewHolder"

    private lateinit var context: Context
    private var playlistConfiguration: DLEAudioPlaylistUIConfiguration? = null

    /**
     * isExpanded is copied from the item's isChecked flag, while isHighlighted below is copied
     * from the item's isExpanded flag.
     */
    var isExpanded = false
        private set

    var isHighlighted = false
        private set

    var backgroundColor = 0
        private set

    var textColor = 0
        private set

    var textSize = 0f
        private set

    var fontRes = 0
        private set

    var expandIconRes = 0
        private set

    var a11yLabelRes = 0
        private set

    var pulseIconRes = 0
        private set

    var playIconRes = 0
        private set

    var listener: ChapterActionListener? = null
    var playbackState = 0
        private set

    /**
     * Stays LIGHT until the first bind replaces it.
     */
    private var theme: AudiobookTheme = AudiobookTheme.LIGHT

    /**
     * id is accepted but not read here, and isSampleMode is only used by subclasses; every
     * resolved property is recomputed on each call, so a recycled holder keeps nothing from its
     * previous item.
     */
    open fun bind(
        viewItem: DLEAudioViewItem,
        playbackState: Int,
        theme: AudiobookTheme,
        id: Long,
        isSampleMode: Boolean,
        playlistConfiguration: DLEAudioPlaylistUIConfiguration?
    ) {
        context = itemView.context
        isExpanded = viewItem.isChecked
        isHighlighted = viewItem.isExpanded
        this.playbackState = playbackState
        this.theme = theme
        this.playlistConfiguration = playlistConfiguration

        // -1 marks an unset configuration colour; for example, with no configuration and a
        // highlighted item, the row gets theme.highlightBackgroundColor.
        backgroundColor = if (playlistConfiguration != null && playlistConfiguration.itemBackgroundColor != -1) {
            playlistConfiguration.itemBackgroundColor
        } else if (isHighlighted) {
            theme.highlightBackgroundColor
        } else {
            theme.backgroundColor
        }

        textColor = if (playlistConfiguration != null && playlistConfiguration.itemTextColor != -1) {
            playlistConfiguration.itemTextColor
        } else {
            theme.textColor
        }

        // A configured size of 0 or less counts as unset, so the default is 14.
        textSize = if (playlistConfiguration != null && playlistConfiguration.itemTextSize > 0) {
            playlistConfiguration.itemTextSize
        } else {
            14f
        }

        fontRes = if (playlistConfiguration != null && playlistConfiguration.itemTextFont != -1) {
            playlistConfiguration.itemTextFont
        } else if (isHighlighted) {
            R.font.hind_semibold
        } else {
            R.font.hind_regular
        }

        // Collapse icon when expanded, otherwise the themed expand icon
        if (isExpanded) {
            expandIconRes = if (playlistConfiguration != null && playlistConfiguration.itemCollapseIcon != -1) {
                playlistConfiguration.itemCollapseIcon
            } else {
                R.drawable.ic_audiobook_mojo_collapse
            }
        } else {
            // With no configured expand icon and the DARK theme, the dark expand drawable is
            // picked; any other theme gets the light one.
            expandIconRes = if (playlistConfiguration != null && playlistConfiguration.itemExpandIcon != -1) {
                playlistConfiguration.itemExpandIcon
            } else if (theme == AudiobookTheme.DARK) {
                R.drawable.ic_audiobook_mojo_expand_dark
            } else {
                R.drawable.ic_audiobook_mojo_expand_light
            }
        }

        // Chosen only from isExpanded, so the label always describes the action the toggle would
        // perform next.
        a11yLabelRes = if (isExpanded) R.string.a11y_audiobook_collapse else R.string.a11y_audiobook_expand

        pulseIconRes = if (playlistConfiguration != null && playlistConfiguration.itemPlayAnimation != -1) {
            playlistConfiguration.itemPlayAnimation
        } else if (theme == AudiobookTheme.DARK) {
            R.drawable.ic_audiobook_mojo_pulse_animation_dark
        } else {
            R.drawable.ic_audiobook_mojo_pulse_animation_light
        }

        playIconRes = if (playlistConfiguration != null && playlistConfiguration.itemPlayIcon != -1) {
            playlistConfiguration.itemPlayIcon
        } else if (theme == AudiobookTheme.DARK) {
            R.drawable.ic_audiobook_playlist_item_play_dark_14dp
        } else {
            R.drawable.ic_audiobook_playlist_item_play_light_14dp
        }
    }
}
