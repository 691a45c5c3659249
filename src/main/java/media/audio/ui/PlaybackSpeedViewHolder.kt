/*
 * Renders one playback speed row: its background, label, bold selected state, selected icon and
 * accessibility text. The holder keeps only its three views. Every other input comes in through
 * bind, so the adapter has to bind again after it changes a theme, the selection or
 * selectionEnabled. Colours are resource ids from PlayerTheme and NewAudioPlaylistTheme, resolved
 * through the given Context.
 */
package media.audio.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.audio.player.PlayerTheme
import app.media.binding.PlaybackSpeedItemBinding
import com.dratetia.aquila.common.R as CommonR
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption

/**
 * 播放速度列表中的单项。
 */
class PlaybackSpeedViewHolder(binding: PlaybackSpeedItemBinding) :
    RecyclerView.ViewHolder(binding.optionItem) {

    private val container: FrameLayout = binding.optionItem
    private val speedText: TextView = binding.playbackSpeedText
    private val selectedIcon: ImageView = binding.selectedStateImage

    fun bind(
        context: Context,
        speedOptionItem: PlaybackSpeedOption,
        theme: PlayerTheme,
        playlistTheme: NewAudioPlaylistTheme,
        selectionEnabled: Boolean
    ) {
        // With selectionEnabled the highlight colour from playlistTheme is used; otherwise the
        // theme's popup background is used.
        container.setBackgroundColor(
            ContextCompat.getColor(
                context,
                if (selectionEnabled) playlistTheme.highlightBackgroundColor else theme.newContextualPopupBackground
            )
        )
        // 设置倍速文本。标签与“普通”字符串相同时，使用对应的完整文本。
        speedText.text =
            if (speedOptionItem.speed.tag == context.resources.getString(R.string.playback_speed_normal)) {
                context.resources.getString(R.string.playback_speed_normal_text)
            } else {
                speedOptionItem.speed.tag
            }
        // 选中时，添加“已选中”contentDescription 的文本后缀。
        speedText.contentDescription =
            if (speedOptionItem.isSelected) {
                (speedText.text.toString()) + context.resources.getString(R.string.selected)
            } else {
                // Unselected rows read the displayed label as it is, including the full
                // normal-speed text chosen above. Selected rows append the "selected" string
                // directly, with no separator.
                speedText.text
            }
        // 选中则加粗文本。
        speedText.typeface =
            if (speedOptionItem.isSelected) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
        // Text colour is set only when selectionEnabled is true; otherwise the existing text
        // colour is left unchanged.
        if (selectionEnabled) {
            speedText.setTextColor(ContextCompat.getColor(context, playlistTheme.highlightTextColor))
        }

        // 将文本的无障碍角色描述设为“按钮”。
        ViewCompat.setAccessibilityDelegate(speedText, object : AccessibilityDelegateCompat() {
            // Runs when accessibility services build the node for the text. The super call keeps
            // the default node data before the role description is added.
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.roleDescription =
                    speedText.context.resources
                        .getString(CommonR.string.button)
            }
        })

        // Only the selected row requests focus, so after binding, focus goes to the current
        // speed's container if it can take focus.
        if (speedOptionItem.isSelected) {
            container.requestFocus()
        }

        // 显示/隐藏选中图标并设置图标颜色。
        selectedIcon.visibility =
            if (speedOptionItem.isSelected) {
                // GONE rather than INVISIBLE removes the icon's space from the layout on
                // unselected rows.
                View.VISIBLE
            } else {
                View.GONE
            }
        // The tint uses the playlist's icon colour and is applied on every bind, whether the row
        // is selected or not.
        ImageViewCompat.setImageTintList(
            selectedIcon,
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    playlistTheme.iconTintColor
                )
            )
        )
    }
}
