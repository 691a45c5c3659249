/*
 * Shows one interactive search result: a highlighted title, a thumbnail and an options button that
 * reports taps to a caller-supplied listener. The Factory chooses a carousel or non-carousel
 * layout, can clip to an outline, and shortens the thumbnail in landscape non-carousel mode unless
 * tabletOverride is on. bind stores the item for onClick, loads the thumbnail through the request
 * config when one is given, and builds the spoken description of the background layout. Unlike the
 * figure holder, a missing image shows the placeholder drawable instead of an empty view.
 */
package app.search.item

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.util.loadImageWithDefaults
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yButtonRole
import com.dratetia.ada.search2.ui.SearchRequestConfig
import com.dratetia.ada.search2.ui.SearchUiUtils

class InteractiveViewHolder(
    v: View,
    private val actionListener: ((View, View, SearchItemModel) -> Unit)?
) : HighlightViewHolder(v), View.OnClickListener {

    private val titleView : AppCompatTextView = v.findViewById(R.id.title)
    private val thumbnailView : ImageView = v.findViewById(R.id.thumbnail)

    private val backgroundLayout : LinearLayout = v.findViewById(R.id.parentBG)

    private val optionsButton: AppCompatImageView = v.findViewById(R.id.options)

    init {

        optionsButton.setOnClickListener(this)
    }

    /**
     * Set by bind and read by onClick; while it is null, option taps do nothing.
     */
    private var interactive : SearchItemModel.Interactive? = null


    companion object Factory  {

        fun create(
            parent: ViewGroup,
            carousel : Boolean = false,
            viewOutlineProvider : ViewOutlineProvider? = null,
            actionListener: ((View, View, SearchItemModel) -> Unit)? = null
        ): InteractiveViewHolder {
            var layout = R.layout.view_search_item_interactive;

            if (!carousel)
                layout = R.layout.view_search_item_interactive_no_carousel

            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false);

            if (viewOutlineProvider != null) {
                view.outlineProvider = viewOutlineProvider
                view.clipToOutline = true
            }

            // The thumbnail is shortened only in landscape, with the non-carousel layout and with
            // tabletOverride off.
            if (parent.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                !carousel &&
                !SearchUiUtils.tabletOverride) {

                val thumbnail = view.findViewById<AppCompatImageView>(R.id.thumbnail)
                val lp = thumbnail.layoutParams

                lp.height = parent.context.resources.getDimension(R.dimen.search_item_thumbnail_min_height).toInt()
                thumbnail.layoutParams = lp
            }

            return InteractiveViewHolder(view, actionListener);
        }

    }


    fun bind(interactive: SearchItemModel.Interactive?, e_: SearchRequestConfig?) {

        this@InteractiveViewHolder.interactive = interactive

        titleView.text = emToBoldWithoutDecode(interactive?.title)

        interactive?.let {

            // An empty src counts as missing here, so "" shows the placeholder instead of being
            // loaded.
            if (!it.src.isNullOrEmpty()) {


                if (e_ != null) {

                    // The URL is prepared from src and pageUrn; a null result falls back to the
                    // raw src, and the headers match the URL that is loaded.
                    val url = e_.prepareUrl(interactive.src, interactive.pageUrn) ?: interactive.src;

                    thumbnailView.loadImageWithDefaults(
                        url,
                        R.drawable.bg_search_interactive_thumbnail,
                        headers = e_.headers(url)
                    )

                } else {
                    // Without a request config, the image is loaded without headers.
                    thumbnailView.loadImageWithDefaults(
                        interactive.src,
                        R.drawable.bg_search_interactive_thumbnail,
                        headers = null
                    )
                }

            } else {
                // A missing image resets the thumbnail to the placeholder, so a recycled row never
                // keeps an old image.
                thumbnailView.setImageResource(R.drawable.bg_search_interactive_thumbnail)
            }
        } ?: run {
            thumbnailView.setImageResource(R.drawable.bg_search_interactive_thumbnail)
        }

        val interactiveViewHelper = itemView.context.getString(R.string.ally_search_interactive_view) ;

        // trim drops the trailing space when the title is null, so the description is just the
        // label.
        backgroundLayout.contentDescription = "$interactiveViewHelper ${interactive?.title.orEmpty()}".trim()

        backgroundLayout.setA11yButtonRole()
    }

    override fun onClick(v: View) {

        interactive?.let {
            this@InteractiveViewHolder.actionListener?.let {
                // Arguments are the options button as anchor, the whole row and the item from the
                // latest bind.
                it(optionsButton, this@InteractiveViewHolder.itemView, this@InteractiveViewHolder.interactive!!)
            }
        }

    }

}
