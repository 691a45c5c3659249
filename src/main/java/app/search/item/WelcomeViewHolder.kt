/*
 * Shows the search screen's welcome panel: an illustration, a title and a subtitle. create sets
 * the image's visibility from SearchUiUtils.enabled and picks a background drawable by tablet and
 * orientation. bind2 then repeats the background choice, replaces the visibility with the value
 * from the screen info, and fills in the illustration and texts. Each view is looked up with
 * findViewById on every call rather than kept in a field.
 */
package app.search.item

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchScreenItemInfo
import com.dratetia.ada.search2.ui.SearchUiUtils

class WelcomeViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
    fun bind(label: CharSequence) {
        // ignore
    }

    fun bind2(info: SearchScreenItemInfo?) {
        // A null info counts as disabled, so the image is hidden.
        val isIllustrationEnabled = info?.isIllustrationEnabled == true
        rootView.findViewById<AppCompatImageView>(R.id.welcomeImage).visibility =
            if (isIllustrationEnabled) View.VISIBLE else View.GONE

        // Tablets always get the standard background; phones get the landscape variant only in
        // landscape orientation.
        if(with(SearchUiUtils) { rootView.isTablet() }){
            rootView.findViewById<AppCompatImageView>(R.id.welcomeImage).setBackgroundResource(R.drawable.search_welcome_img);
        } else {
            if (rootView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rootView.findViewById<AppCompatImageView>(R.id.welcomeImage).setBackgroundResource(R.drawable.search_welcome_img_land);
            } else {
                rootView.findViewById<AppCompatImageView>(R.id.welcomeImage).setBackgroundResource(R.drawable.search_welcome_img);
            }
        }

        // A foreground image is set only when the illustration is enabled and its value is not -1;
        // otherwise just the background drawable shows.
        if(isIllustrationEnabled && info?.illustration != -1 && info != null) {
            val illustration = info.illustration
            rootView.findViewById<AppCompatImageView>(R.id.welcomeImage)
                .setImageResource(illustration)
        }

        // A null title or description leaves whatever text the layout or an earlier bind2 put
        // there.
        info?.title?.let {
            rootView.findViewById<AppCompatTextView>(R.id.welcomeTextTitle).text = it
        }

        info?.description?.let {
            rootView.findViewById<AppCompatTextView>(R.id.welcomeTextSubTitle).text = it
        }
    }

    companion object FACTORY {
        fun create(parent: ViewGroup): WelcomeViewHolder {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_search_item_welcome, parent, false)

            // This is only the starting visibility; bind2 overwrites it from
            // info.isIllustrationEnabled.
            if(SearchUiUtils.enabled) {
                v.findViewById<AppCompatImageView>(R.id.welcomeImage).visibility = View.VISIBLE
            } else {
                v.findViewById<AppCompatImageView>(R.id.welcomeImage).visibility = View.GONE
            }
            // Uses the same tablet and orientation rule as bind2, so the first frame already has
            // the matching background.
            if(with(SearchUiUtils) { v.isTablet() }){
                v.findViewById<AppCompatImageView>(R.id.welcomeImage).setBackgroundResource(R.drawable.search_welcome_img);
            } else {
                if (v.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    v.findViewById<AppCompatImageView>(R.id.welcomeImage)
                        .setBackgroundResource(R.drawable.search_welcome_img_land);
                } else {
                    v.findViewById<AppCompatImageView>(R.id.welcomeImage)
                        .setBackgroundResource(R.drawable.search_welcome_img);
                }
            }

            return WelcomeViewHolder(v)
        }
    }
}
