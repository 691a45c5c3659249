/*
 * Binds the undo row shown in place of a swiped item, colouring it from the theme. A tap on the
 * undo text reports the row's bound position to the listener's onUndo.
 */
package app.playlist.ui2

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.media.binding.PlaylistItemUndoDeleteBinding
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme

class UndoViewHolder(binding: PlaylistItemUndoDeleteBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private val undoView = binding.undoDelete
    private val rootView = binding.root

    fun bind(
        context: Context,
        callback: NewAudioPlaylistAdapter.PlaylistAdapterListener,
        position: Int,
        playlistTheme: NewAudioPlaylistTheme
    ) {
        // The position is captured at bind time; a later rebind replaces the listener with the
        // current position.
        undoView.setOnClickListener { v -> onUndoClick(callback, position, v) }

        undoView.setTextColor(
            ContextCompat.getColor(context, playlistTheme.undoTextColor)
        )
        undoView.setBackgroundColor(
            ContextCompat.getColor(context, playlistTheme.undoBackgroundColor)
        )
        rootView.setBackgroundColor(
            ContextCompat.getColor(context, playlistTheme.undoRowBackgroundColor)
        )
    }

    private fun onUndoClick(
        callback: NewAudioPlaylistAdapter.PlaylistAdapterListener,
        position: Int,
        v: View
    ) {
        callback.onUndo(position)
    }
}
