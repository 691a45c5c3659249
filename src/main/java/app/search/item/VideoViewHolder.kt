/*
 * Shows a video search result with a highlighted title, a thumbnail and an options button. create
 * picks one of two layouts from bestMatch, optionally clips the root to a supplied outline, and
 * shortens the thumbnail in landscape when not in the best-match layout. bind keeps the current
 * model, so a tap on options passes the button, the whole row and that model to onOptionsClick.
 */
package app.search.item

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.ui.SearchRequestConfig
import com.dratetia.ada.search2.ui.SearchUiUtils
import app.ui.util.loadImageWithDefaults

class VideoViewHolder(v: View, private val onOptionsClick: ((View, View, SearchItemModel) -> Unit)?)
    : HighlightViewHolder(v), View.OnClickListener {

    private val titleView: AppCompatTextView = v.findViewById(R.id.title)
    private val thumbnail: ImageView = v.findViewById(R.id.thumbnail)
    private val optionsButton: AppCompatImageView = v.findViewById<AppCompatImageView>(R.id.options).apply {
        setOnClickListener(this@VideoViewHolder)
    }
    private var video: SearchItemModel.Video? = null

    fun bind(video: SearchItemModel.Video?, config: SearchRequestConfig? = null) {
        this.video = video
        titleView.text = emToBold(video?.title)
        // With a config, the thumbnail URL may be rewritten using the page URL, and the request
        // headers are built for the final URL; without one, the raw URL is loaded with no headers.
        video?.thumbnailSrc?.let { url ->
            val cdnUrl = config?.prepareUrl(url, video.pageUrl) ?: url
            thumbnail.loadImageWithDefaults(cdnUrl, R.drawable.bg_search_interactive_thumbnail, headers = config?.headers(cdnUrl))
        } ?: thumbnail.setImageDrawable(null)

        thumbnail.contentDescription = itemView.context.getString(R.string.ally_search_videoview)
    }

    override fun onClick(v: View) {
        // Nothing happens if bind has not run or was given null.
        video?.let { video ->
            onOptionsClick?.invoke(optionsButton, itemView, video)
        }
    }

    companion object FACTORY {
        fun create(
                parent: ViewGroup, bestMatch: Boolean = false, provider: ViewOutlineProvider? = null,
                onOptionsClick: ((View, View, SearchItemModel) -> Unit)? = null
        ): VideoViewHolder {
            val layoutId = if (bestMatch) R.layout.view_search_item_video else R.layout.view_search_item_video_no_carousel
            val v = LayoutInflater.from(parent.context)
                    .inflate(layoutId, parent, false)
            if (provider != null) {
                v.outlineProvider = provider
                v.clipToOutline = true
            }
            // The minimum thumbnail height applies only to the non-best-match layout in landscape,
            // and only while tabletOverride is off. getDimension returns pixels as a float, and
            // toInt truncates it, so 120.7 becomes 120.
            if (parent.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !bestMatch && !SearchUiUtils.tabletOverride) {
                val thumb = v.findViewById<AppCompatImageView>(R.id.thumbnail)
                val lp = thumb.layoutParams
                lp.height = parent.context.resources.getDimension(R.dimen.search_item_thumbnail_min_height).toInt()
                thumb.layoutParams = lp;
            }
            return VideoViewHolder(v, onOptionsClick)
        }
    }
}
