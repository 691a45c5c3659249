/*
 * Shows one chapter row in a RecyclerView, applying the colours, font and icons that the base bind
 * resolves to a container, a title, a toggle icon and a pulse icon. A row whose chapter has URLs
 * plays when tapped, and a row without URLs expands or collapses through the listener. When touch
 * exploration is on, bind ends by building a spoken description from the visibilities it has just
 * set. A tap disables the row until the next bind sets it enabled again.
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
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistUIConfiguration
import com.melvivik.audiobook.data.audio.DLEAudioViewItem
import com.melvivik.audiobook.data.audio.DLEChapterData
import com.melvivik.audiobook.ui.theme.AudiobookTheme
import androidx.core.content.res.ResourcesCompat

class MojoChapterViewHolder(itemView: View) : BaseAudioViewHolder(itemView), View.OnClickListener {

    private val logTag = "MojoChapterViewHolder"

    private val container: RelativeLayout = itemView.findViewById(R.id.chapterItemContainer)
    private val pulseView: ImageView = itemView.findViewById(R.id.chapterPulseView)
    private val titleView: TextView = itemView.findViewById(R.id.chapterTitle)
    private val toggleView: ImageView = itemView.findViewById(R.id.toggleButton)
    /**
     * Assigned in bind; onClick and updateContentDescription read it, so a click before the first
     * bind would throw.
     */
    private lateinit var chapter: DLEChapterData

    /**
     * Reads the toggle and pulse visibilities that bind set just before, so it must run after
     * them.
     */
    private fun updateContentDescription(context: Context) {
        // The toggle is visible only for rows that are not highlighted and have no URLs, so this
        // branch describes a row that expands or collapses.
        val isTocItemExpanded = toggleView.visibility == View.VISIBLE
        if (isTocItemExpanded) {
            if (isExpanded) {
                container.contentDescription = context.resources.getString(
                    R.string.a11y_audiobook_affiliate_message_updated,
                    chapter.title,
                    context.resources.getString(R.string.audiobook_player_expanded),
                    context.resources.getString(R.string.audiobook_player_double_tap_to_collapse)
                )
            } else {
                container.contentDescription = context.resources.getString(
                    R.string.a11y_audiobook_affiliate_message_updated,
                    chapter.title,
                    context.resources.getString(R.string.audiobook_player_collapsed),
                    context.resources.getString(R.string.audiobook_player_double_tap_to_expand)
                )
            }
        } else {
            // Playback codes 3 and 2 get their own playing and paused text, and any other code
            // falls back to the play text.
            val isChapterActivePlaying = pulseView.visibility == View.VISIBLE
            // If playbackState is neither 3 nor 2, the description falls back to the play text.
            if (isChapterActivePlaying) {
                // 3: playing, 2: paused
                if (playbackState == 3) {
                    container.contentDescription = chapter.title + context.resources.getString(
                        R.string.audiobook_player_playing_talk_back
                    )
                } else if (playbackState == 2) {
                    container.contentDescription = chapter.title + context.resources.getString(
                        R.string.audiobook_player_paused_talk_back
                    )
                } else {
                    container.contentDescription = chapter.title + context.resources.getString(
                        R.string.audiobook_player_play_talk_back
                    )
                }
            } else {
                container.contentDescription = chapter.title + context.resources.getString(
                    R.string.audiobook_player_play_talk_back
                )
            }
        }
    }

    /**
     * The whole row is the click target, and onClick ignores the view it is passed.
     */
    init {
        itemView.setOnClickListener(this)
    }

    override fun bind(
        viewItem: DLEAudioViewItem,
        playbackState: Int,
        theme: AudiobookTheme,
        id: Long,
        isSampleMode: Boolean,
        playlistConfiguration: DLEAudioPlaylistUIConfiguration?
    ) {
        super.bind(viewItem, playbackState, theme, id, isSampleMode, playlistConfiguration)

        val context = itemView.context
        // Throws ClassCastException if the item's data is not DLEChapterData.
        chapter = viewItem.data as DLEChapterData

        // Update chapter background
        container.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))

        // Set the toggle image
        toggleView.visibility = if (!isHighlighted && chapter.urls == null) View.VISIBLE else View.GONE
        // expandIconRes is the collapse icon when expanded and a theme-based expand icon
        // otherwise, as chosen in the base bind.
        toggleView.setImageResource(expandIconRes)

        // Pulse animation
        pulseView.visibility = if (isHighlighted && playbackState != 0) View.VISIBLE else View.GONE
        // Icons are set only for highlighted rows; a highlighted row with state 0 gets a play icon
        // but stays hidden.
        if (isHighlighted) {
            when (playbackState) {
                3 -> {
                    Glide.with(context)
                        .asGif()
                        .load(pulseIconRes)
                        .into(pulseView)
                    pulseView.contentDescription = context.getString(R.string.a11y_audiobook_pulse_animation)
                    pulseView.alpha = 1f
                }

                else -> {
                    pulseView.setImageResource(playIconRes)
                    pulseView.contentDescription = context.getString(R.string.play)
                    // For example, state 1 on a highlighted row shows the play icon at half
                    // opacity, while state 2 shows it fully opaque.
                    pulseView.alpha = if (playbackState == 2) 1f else 0.5f
                }
            }
        }

        // Set the chapter text
        titleView.text = chapter.title
        // The base bind already replaces sizes of 0 or less with 14, so this check repeats that
        // rule.
        titleView.setTextSize(if (textSize > 0) textSize else 14f)
        titleView.setTextColor(ContextCompat.getColor(context, textColor))
        // A font resource that cannot be found falls back to the default typeface instead of
        // failing the bind.
        val typeface: Typeface? = try {
            ResourcesCompat.getFont(context, fontRes)
        } catch (e: Resources.NotFoundException) {
            Typeface.DEFAULT
        }
        titleView.typeface = typeface
        // Rows are enabled and fully opaque only when isSampleMode is true, and half transparent
        // otherwise.
        itemView.isEnabled = isSampleMode
        itemView.alpha = if (isSampleMode) 1f else 0.5f

        // Descriptions are rebuilt only while touch exploration is on, so with it off the
        // container keeps whatever description it had before.
        val ally = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (ally.isTouchExplorationEnabled) {
            updateContentDescription(context)
        }
    }

    override fun onClick(view: View) {
        // Disabled at once so repeated taps do nothing; it stays disabled until bind runs again,
        // even when the listener is null.
        itemView.isEnabled = false

        // URLs take precedence, so a chapter with URLs is always played and never expanded or
        // collapsed.
        if (chapter.urls != null) {
            listener?.playChapter(adapterPosition)
        } else if (isExpanded) {
            listener?.collapseItem(adapterPosition)
        } else {
            listener?.expandItem(adapterPosition)
        }
    }
}
