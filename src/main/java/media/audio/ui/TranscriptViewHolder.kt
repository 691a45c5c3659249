/*
 * Renders one transcript row made of a start time and the line's text, each with its font, colour
 * and size set from the item and the display flags. bind sets the background first, then formats
 * the start time, then styles both text views by the same rules. The holder keeps its Context, the
 * background flag and three views; every other input comes through bind.
 */
package media.audio.ui

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.audio.player.PlayerTheme
import app.media.binding.TranscriptItemBinding
import app.media3.MediaHelper as TimeFormatUtils
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.TranscriptItem

/**
 * 字幕选择列表中的单项。
 */
class TranscriptViewHolder(
    binding: TranscriptItemBinding,
    private val context: Context,
    private val useContextualBackground: Boolean
) : RecyclerView.ViewHolder(binding.container) {
    private val container: LinearLayout = binding.container
    private val startTimeText: TextView = binding.startTime
    private val transcriptText: TextView = binding.transcriptText

    fun bind(
        transcriptItem: TranscriptItem,
        theme: PlayerTheme,
        playlistTheme: NewAudioPlaylistTheme,
        highlighted: Boolean,
        largeText: Boolean
    ) {
        // 突出显示时使用播放列表主题的背景，否则使用所需的背景。
        if (highlighted) {
            // A highlighted row uses the playlist highlight background and ignores both the theme
            // and useContextualBackground.
            container.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    playlistTheme.highlightBackgroundColor
                )
            )
        } else {
            // 获取所需的背景颜色。
            val backgroundColorID =
                if (useContextualBackground) {
                    theme.newContextualBackground
                } else {
                    theme.newContextualPopupBackground
                }

            container.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    backgroundColorID
                )
            )
        }

        // 设置时间戳文本。
        val pair =
            TimeFormatUtils.formatDurationBoth(
                context,
                transcriptItem.startTime,
                context.resources.getString(R.string.audio_default_time)
            )
        // formatDurationBoth is given the start time and the audio_default_time string. The first
        // value of the returned pair is shown, and the second becomes the spoken description.
        startTimeText.text = pair.first
        startTimeText.contentDescription = pair.second
        // 当前项使用半粗体字体，否则使用常规字体。
        startTimeText.typeface =
            ResourcesCompat.getFont(
                startTimeText.context,
                if (transcriptItem.isHighlight) {
                    // The item's isHighlight marks the current line and picks the semi-bold font.
                    // It is separate from the adapter-wide highlighted flag, which only controls
                    // colours.
                    R.font.sf_pro_rounded_semi_bold
                } else {
                    R.font.sf_pro_rounded_regular
                }
            )

        // 如果突出显示单元格，请设置文本颜色。
        if (highlighted) {
            // Only highlighted rows set this colour; otherwise the text colour is left unchanged.
            startTimeText.setTextColor(
                ContextCompat.getColor(
                    startTimeText.context,
                    playlistTheme.highlightTextColor
                )
            )
        }

        // 设置大字体（如果需要）。
        startTimeText.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            if (largeText) {
                // largeText picks 20 instead of 16 in scaled pixels, so the user's font scale
                // still multiplies the size.
                20F
            } else {
                16F
            }
        )

        // 设置抄本文本。
        transcriptText.text = transcriptItem.transcriptText
        // The transcript text follows the same isHighlight font rule as the start time, so both
        // texts change weight together.
        transcriptText.typeface =
            ResourcesCompat.getFont(
                transcriptText.context,
                if (transcriptItem.isHighlight) {
                    R.font.sf_pro_rounded_semi_bold
                } else {
                    R.font.sf_pro_rounded_regular
                }
            )

        // 如果突出显示单元格，请设置文本颜色。
        if (highlighted) {
            transcriptText.setTextColor(
                ContextCompat.getColor(
                    transcriptText.context,
                    playlistTheme.highlightTextColor
                )
            )
        }

        // 设置大字体（如果需要）。
        transcriptText.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            if (largeText) {
                // These are the same sizes as the start time, so both texts in a row always match
                // in size.
                20F
            } else {
                16F
            }
        )
    }
}
