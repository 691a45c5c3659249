/*
 * Chapter row that applies the base holder's resources to its views, then shows either an expand
 * toggle or a play or pulse marker. Taps go out as play, expand or collapse. A chapter with urls
 * plays on tap, and one without urls expands or collapses. With touch exploration on, bind also
 * writes a spoken description for the whole row.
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
import com.dratetia.aquila.media.audio.data.Chapter
import com.dratetia.aquila.media.audio.data.ViewItem

class ChapterViewHolder constructor(view: View) : BaseViewHolder(view), View.OnClickListener {
    private val TAG = "MojoChapterViewHolder"
    private val container: RelativeLayout = view.findViewById(R.id.chapterItemContainer)
    private val pulseView: ImageView = view.findViewById(R.id.chapterPulseView)
    private val titleView: TextView = view.findViewById(R.id.chapterTitle)
    private val toggleButton: ImageView = view.findViewById(R.id.toggleButton)

    /**
     * Assigned on each bind and read by onClick, so a tap before the first bind would throw.
     */
    private lateinit var chapter: Chapter

    init {
        view.setOnClickListener(this)
    }

    override fun bind(viewItem: ViewItem, position: Int, theme: PlayerTheme, endPosition: Long) {
        super.bind(viewItem, position, theme, endPosition)
        val context = itemView.context
        // This cast throws unless the adapter hands this holder a Chapter item.
        chapter = viewItem.item as Chapter

        container.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))

        // The toggle shows only for an unselected chapter whose urls are null.
        toggleButton.visibility = if(isSelected || chapter.urls != null) { View.GONE } else { View.VISIBLE }
        toggleButton.setImageResource(expandIconRes)

        // The pulse shows for a selected row whose state is not 0. Each state then sets its own
        // image and alpha: 3 loads the animated pulse, 2 shows the play icon at full opacity, and
        // any other value shows the play icon at half opacity. For example, a selected row with
        // state 1 shows a dimmed play icon.
        pulseView.visibility = if (isSelected && position != 0) { View.VISIBLE } else { View.GONE }
        if (isSelected) {
            when (position) {
                3 -> {
                    Glide.with(context).asGif().load(pulseIconRes).into(pulseView)
                    pulseView.contentDescription = context.getString(R.string.a11y_audio_pulse_animation)
                    pulseView.alpha = 1f
                }
                2 -> {
                    pulseView.apply {
                        alpha = 1f
                        setImageResource(playIconRes)
                        contentDescription = context.getString(R.string.play)
                    }
                }
                else -> {
                    pulseView.apply {
                        alpha = 0.5f
                        setImageResource(playIconRes)
                        contentDescription = context.getString(R.string.play)
                    }
                }
            }
        }

        titleView.apply {
            text = chapter.getTitle()
            setTextColor(ContextCompat.getColor(context, textColor))
            // Falls back to the default typeface when the font resource cannot be found, so the
            // bind does not fail.
            typeface = try {
                androidx.core.content.res.ResourcesCompat.getFont(context, titleFontRes)
            } catch (exception: Resources.NotFoundException) {
                Typeface.DEFAULT
            }
        }

        // Re-enables the row that onClick disabled, so a row takes one tap per bind.
        itemView.isEnabled = true
        val accessibilyManger = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilyManger.isTouchExplorationEnabled) {
            updateContentDescription(context)
        }
    }

    override fun onClick(view: View) {
        // Stays disabled until the next bind, which blocks repeat taps.
        itemView.isEnabled = false

        // Chapters with urls take precedence: they play on tap even when expanded.
        if(chapter.urls != null) {
            listener?.onPlayClicked(adapterPosition)
        } else if(isExpanded) {
            listener?.onCollapseClicked(adapterPosition)
        } else {
            listener?.onExpandClicked(adapterPosition)
        }
    }

    /**
     * Describes the row as expanded or collapsed while the toggle shows. When the pulse shows,
     * state 3 reads as playing and state 2 as paused. Otherwise the row reads as playable.
     */
    private fun updateContentDescription(context: Context) {
        // Relies on the visibilities bind has just set, so it must run after them. The title is
        // joined directly to the suffix string with no separator.
        if (toggleButton.visibility == View.VISIBLE) {
            if (isExpanded) {
                container.contentDescription = chapter.getTitle() + context.resources.getString(R.string.audio_expanded_talk_back)
            } else {
                container.contentDescription = chapter.getTitle() + context.resources.getString(R.string.audio_collapsed_talk_back)
            }
        } else {
            if (pulseView.visibility == View.VISIBLE) {
                if (playbackState == 3) {
                    container.contentDescription = chapter.getTitle() + context.resources.getString(R.string.audio_playing_talk_back)
                } else if (playbackState == 2) {
                    container.contentDescription = chapter.getTitle() + context.resources.getString(R.string.audio_paused_talk_back)
                } else {
                    container.contentDescription = chapter.getTitle() + context.resources.getString(R.string.audio_play_talk_back)
                }
            } else {
                container.contentDescription = chapter.getTitle() + context.resources.getString(R.string.audio_play_talk_back)
            }
        }
    }
}
