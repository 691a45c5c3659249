/*
 * Shows the no-results row of the search list. The factory inflates the layout, wires the
 * clear-query click, and picks an initial illustration background: the portrait image on tablets
 * or in portrait, the landscape one on phones in landscape. bindEmptyState later recomputes the
 * same background and fills in the image, title, subtitle and button text from a section config,
 * the query and a fallback description. Views are reached through the private extension properties
 * at the end, which look up the view by id on every access.
 */
package app.search.item

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchScreenItemInfo
import com.dratetia.ada.search2.model.setA11yButtonRole
import com.dratetia.ada.search2.ui.SearchUiUtils
import android.widget.ImageView
import android.widget.TextView

internal class EmptyViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {

    companion object Factory {
        fun create(parent: ViewGroup, clearQueryClickListener: View.OnClickListener): EmptyViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_item_empty, parent, false)
            view.clearQuery.setOnClickListener { clearQueryClickListener.onClick(it) }
            // Initial visibility comes from the SearchUiUtils flag; bindEmptyState overrides it on
            // each bind.
            view.emptyImage.visibility = if(SearchUiUtils.enabled) View.VISIBLE else View.GONE
            if(with(SearchUiUtils) { view.isTablet() }){
                view.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img)
            }else if(view.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                view.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img_land)
            }else {
                view.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img)
            }
            view.clearQuery.setA11yButtonRole()
            return EmptyViewHolder(view)
        }
    }

    fun bind(label: CharSequence) {
        // Nothing to bind here; the empty state is bound through bindEmptyState
    }

    fun bindEmptyState(section: SearchScreenItemInfo?,header: String?,currentQueryString:String? , description: String?) {
        // A non-empty description always hides the image; otherwise the section decides,
        // defaulting to shown when section is null. Example: description "x" gives hidden, null
        // description with null section gives shown.
        val shouldShowImage = if (description.isNullOrEmpty()) section?.isIllustrationEnabled ?: true else false
        v.emptyImage.visibility =  if (shouldShowImage) View.VISIBLE else View.GONE
        if(with(SearchUiUtils) { v.isTablet() }){
            v.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img)
        }else if(v.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            v.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img_land)
        }else{
            v.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img)
        }
        if (shouldShowImage) {
            section?.let {
                // An illustration of -1 leaves only the background drawable chosen above.
                if(it.illustration != -1) {
                    v.emptyImage.setImageResource(it.illustration)
                }
            }
        }

        // With no section title, the title view keeps whatever text it already had.
        section?.title?.apply {
            v.emptyTextTitle.setText(this)
        }

        v.emptyTextSubTitle.apply {
            // Priority: a non-blank section description wins; then a query wrapped in double
            // quotes, such as "\"cat\"", gets the quoted-query message; then a blank description
            // falls back to the default message; otherwise the given description is shown.
            setText(
                if (!section?.description.isNullOrBlank()) section?.description
                else if (currentQueryString != null && currentQueryString.startsWith("\"") && currentQueryString.endsWith("\"")) context.getString(R.string.search_no_result_description_with_quotes)
                else if (description.isNullOrBlank()) context.getString(R.string.search_no_result_default_description)
                else description
            )
        }

        // A non-null header replaces the clear-query button label.
        header?.apply { v.clearQuery.setText(this) };
    }
}

/**
 * Each getter fails with an exception if the id is absent from the view.
 */
private val View.clearQuery: TextView get() = findViewById(R.id.clearQuery)
private val View.emptyImage: ImageView get() = findViewById(R.id.emptyImage)
private val View.emptyTextTitle: TextView get() = findViewById(R.id.emptyTextTitle)
private val View.emptyTextSubTitle: TextView get() = findViewById(R.id.emptyTextSubTitle)
