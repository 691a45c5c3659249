/*
 * Fills one track row from a playlist item and a theme: the title, an assigned or due-date line, a
 * navigate button, an unlistened marker, the highlight background, the divider and a pulse
 * animation shown only for the selected track. The pulse GIF is loaded through Glide only while
 * the pulse view has no drawable. Later binds reuse that drawable and only change its playback
 * through updateAnimation.
 */
package app.playlist.ui2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.media.binding.AudioPlaylistItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistItem
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme

class NewAudioPlaylistItemHolder(binding: AudioPlaylistItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private val dueDateView = binding.dueDate
    private val titleView = binding.trackTitle
    private val unlistenedMarker = binding.unlistenedMarker
    private val pulseView = binding.pulseAnimation
    private val navigateView = binding.navigate
    private val dividerView = binding.divider
    val container = binding.playlistItemContainer

    /**
     * Pulse states 2 and 6 stop the animation, and 6 also dims it to half alpha. State 3 starts it
     * at full alpha, but only if the drawable is Animatable. Any other state stops it and leaves
     * the alpha as it was.
     */
    private fun updateAnimation(pulseState: Int, view: ImageView) {
        val drawable = view.drawable
        when (pulseState) {
            2, 6 -> {
                (drawable as? Animatable)?.stop()
                view.alpha = if (pulseState == 6) 0.5f else 1.0f
            }
            3 -> {
                (drawable as? Animatable)?.let {
                    it.start()
                    view.alpha = 1.0f
                }
            }
            else -> (drawable as? Animatable)?.stop()
        }
    }

    fun bind(
        context: Context,
        playlistItem: NewAudioPlaylistItem,
        playlistTheme: NewAudioPlaylistTheme,
        pulseState: Int,
        selectedId: String?,
        callback: NewAudioPlaylistAdapter.PlaylistAdapterListener
    ) {
        titleView.apply {
            text = playlistItem.title
            setTextColor(
                ContextCompat.getColor(context, playlistTheme.titleTextColor)
            )
        }

        // The line is shown when there is a due date, an assigned flag or both.
        if (playlistItem.dueDate != null || playlistItem.isAssigned) {
            dueDateView.visibility = View.VISIBLE
        } else {
            dueDateView.visibility = View.GONE
        }

        // Builds the text from two parts. Assigned alone gives the assigned string, and a due date
        // alone gives the formatted due-date string. Both together are combined through the
        // assigned_and_due_date format, with the assigned text and the formatted due date as its
        // arguments.
        var dueDate: String? = playlistItem.isAssigned.let {
            if (it) {
                context.getString(R.string.new_playlist_item_assigned)
            } else {
                null
            }
        }
        playlistItem.dueDate?.let {
            dueDate = if (dueDate != null) {
                context.getString(R.string.new_playlist_item_assigned_and_due_date, dueDate, context.getString(R.string.new_playlist_item_due_date, playlistItem.dueDate))
            } else {
                context.getString(R.string.new_playlist_item_due_date, playlistItem.dueDate)
            }
        }
        dueDateView.text = dueDate

        dueDateView.setTextColor(
            ContextCompat.getColor(context, playlistTheme.dueDateTextColor)
        )

        // The listener is set again on every bind, so a recycled row reports the id of the item
        // now bound to it.
        navigateView.setOnClickListener { v ->
            onNavigateClick(callback, playlistItem, v)
        }

        ImageViewCompat.setImageTintList(
            navigateView,
            ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.titleTextColor))
        )

        // The marker is hidden for the selected track or for a listened item; otherwise it is
        // visible.
        unlistenedMarker.apply {
            visibility =
                if (playlistItem.isSelected(selectedId) || playlistItem.isListened) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            ImageViewCompat.setImageTintList(
                this,
                ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.unlistenedMarkerColor))
            )
        }

        container.setBackgroundColor(ContextCompat.getColor(context, if (playlistItem.isHighlight) playlistTheme.highlightedItemBackgroundColor else playlistTheme.itemBackgroundColor))
        pulseView.visibility =
            if (playlistItem.isSelected(selectedId)) View.VISIBLE else View.GONE

        // The first bind loads the GIF asynchronously and applies the pulse state once the
        // resource arrives.
        if (pulseView.drawable != null) {
            updateAnimation(pulseState, pulseView)
        } else {
            Glide.with(context).asGif().load(playlistTheme.pulseAnimation).into(
                object : CustomTarget<GifDrawable>() {
                    override fun onResourceReady(
                        resource: GifDrawable,
                        transition: Transition<in GifDrawable>?
                    ) {
                        pulseView.setImageDrawable(resource)
                        updateAnimation(pulseState, pulseView)
                    }

                    // Nothing is released here; the loaded drawable stays on the pulse view.
                    override fun onLoadCleared(placeholder: Drawable?) { }
                }
            )
        }

        dividerView.background = ContextCompat.getDrawable(context, playlistTheme.dividerDrawable)
    }

    private fun onNavigateClick(
        callback: NewAudioPlaylistAdapter.PlaylistAdapterListener,
        playlistItem: NewAudioPlaylistItem,
        v: View
    ) {
        callback.onNavigate(playlistItem.id)
    }
}
