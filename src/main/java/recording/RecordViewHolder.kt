/*
 * Holds the views of one inflated record row so the adapter can reach them directly. create builds
 * a new binding for each new holder, using the parent's context.
 */
package recording

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import assessment.binding.RecordedInfoBinding
import com.dratetia.aquila.media.audio.ui.widget.ContextualAudioPlayerView

internal class RecordViewHolder(view: RecordedInfoBinding) : RecyclerView.ViewHolder(view.root) {

    val recordFileText: TextView = view.recordFileText
    val fileDuration: TextView = view.fileDuration
    /**
     * The setters are private, so after construction these always point to the binding's own
     * views.
     */
    var recordRowLayout: RelativeLayout = view.rootContainer
        private set
    var childLayout: RelativeLayout = view.childLayout
        private set
    var parentLayout: RelativeLayout = view.parentLayout
        private set
    var deleteButton: Button = view.deleteButton
        private set
    var uploadButton: Button = view.uploadButton
        private set
    var audioPlayerView: ContextualAudioPlayerView = view.assessmentAudioLayout
        private set

    companion object {
        /**
         * The row is inflated without the parent, so the RecyclerView supplies no layout params at
         * inflation time.
         */
        fun create(parent: ViewGroup): RecordViewHolder =
            RecordedInfoBinding.inflate(LayoutInflater.from(parent.context))
                .let(::RecordViewHolder)
    }
}
