/*
 * Shows one figure search result as a highlighted title, a thumbnail and an options button whose
 * clicks go to a listener supplied by the caller. The Factory inflates a carousel or non-carousel
 * layout, can clip the view to a given outline, and in landscape may shorten the thumbnail. bind
 * stores the figure, loads its image and sets the text; onClick later reads that stored figure.
 * Until bind has received a non-null figure, taps on the options button call nothing.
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
import app.ui.util.loadImageWithDefaults
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.ui.SearchRequestConfig
import com.dratetia.ada.search2.ui.SearchUiUtils

class FigureViewHolder(
    v: View,
    private val actionListener: ((View, View, SearchItemModel) -> Unit)?
) : HighlightViewHolder(v), View.OnClickListener
{

    companion object Factory  {

        fun create(
            parent: ViewGroup,
            carousel : Boolean = false,
            viewOutlineProvider : ViewOutlineProvider? = null,
            actionListener: ((View, View, SearchItemModel) -> Unit)? = null
        ): FigureViewHolder {
            // The carousel layout is the default; a false carousel flag swaps in the non-carousel
            // layout.
            var layout = R.layout.view_search_item_figure;

            if (!carousel)
                layout = R.layout.view_search_item_figure_no_carousel

            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false);

            if (viewOutlineProvider != null) {
                view.outlineProvider = viewOutlineProvider
                view.clipToOutline = true
            }

            // The thumbnail is shortened only when all three hold: landscape orientation,
            // non-carousel layout and tabletOverride off. Carousel items keep their layout height
            // in every orientation.
            if (parent.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                !carousel &&
                !SearchUiUtils.tabletOverride) {

                val thumbnail = view.findViewById<AppCompatImageView>(R.id.thumbnail)
                val lp = thumbnail.layoutParams

                lp.height = parent.context.resources.getDimension(R.dimen.search_item_thumbnail_min_height).toInt()
                // Assigning the layout params back is what makes the changed height take effect.
                thumbnail.layoutParams = lp
            }

            return FigureViewHolder(view, actionListener);
        }

    }

    private val titleView : AppCompatTextView = v.findViewById(R.id.title)
    private val thumbnailView : ImageView = v.findViewById(R.id.thumbnail)

    private val optionsButton: AppCompatImageView = v.findViewById(R.id.options)

    init {
        optionsButton.setOnClickListener(this)
    }

    // Written by bind and read by onClick, so the listener always receives the figure from the
    // latest bind.
    private var figure : SearchItemModel.Figure? = null

    fun bind(figure : SearchItemModel.Figure?, e_: SearchRequestConfig?) {

        this@FigureViewHolder.figure = figure

        titleView.text = emToBoldWithoutDecode(figure?.title)

        figure?.let {
            if (it.src != null) {
                e_?.let {
                    // prepareUrl may return null, and then the raw src is used. Headers are
                    // computed for whichever URL is finally loaded.
                    val url = it.prepareUrl(figure.src, figure.pageUrl) ?: figure.src

                    thumbnailView.loadImageWithDefaults(url,
                        R.drawable.bg_search_interactive_thumbnail, headers = it.headers(url))

                } ?: kotlin.run {
                    // Without a request config, the raw src is loaded with no extra headers.
                    thumbnailView.loadImageWithDefaults(figure.src,
                        R.drawable.bg_search_interactive_thumbnail, headers = null)
                }
            } else {
                // Clearing the drawable keeps a recycled holder from showing the previous item's
                // thumbnail.
                thumbnailView.setImageDrawable(null)
            }
        } ?: run {
            thumbnailView.setImageDrawable(null)
        }

        thumbnailView.contentDescription = itemView.context.getString(R.string.ally_search_imageview)
    }

    override fun onClick(v: View) {

        figure?.let {
            this@FigureViewHolder.actionListener?.let {
                // The options button is passed first as the anchor view, then the whole row and
                // the stored figure.
                it(optionsButton, this@FigureViewHolder.itemView, this@FigureViewHolder.figure!!)
            }
        }

    }

}
