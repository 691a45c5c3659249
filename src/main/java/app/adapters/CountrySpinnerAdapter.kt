/*
 * Supplies spinner rows for a list of countries, each showing the country name followed by its
 * phone code. getView reuses a passed-in row through the ViewHolder stored in its root's tag. Only
 * the row at position 0 shows the arrow and divider, so the first entry carries the header look.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import auth.binding.AuthCountryHeaderBinding
import com.dratetia.auth.signinhelp.model.Country
import app.util4.invisibleView
import app.util4.showView

class CountrySpinnerAdapter(private var context: Context, private val countryList: List<Country>) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Holds the binding of the row most recently built or rebound by getView; each call overwrites
     * it before returning that binding's root.
     */
    private lateinit var binding: AuthCountryHeaderBinding

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: ViewHolder
        if (convertView == null) {
            binding = AuthCountryHeaderBinding.inflate(inflater)
            viewHolder = ViewHolder()
            viewHolder.countryName = binding.countryNameHeader
            viewHolder.spinnerArrow = binding.spinnerImage
            viewHolder.spinnerDivider = binding.spinnerDivider
            // Storing the holder as the tag lets a later call with this view as convertView skip
            // the view lookups.
            binding.root.tag = viewHolder
        } else {
            binding = AuthCountryHeaderBinding.bind(convertView)
            viewHolder = binding.root.tag as ViewHolder
        }

        // For example, a country named France with phone code +33 shows "France +33".
        viewHolder.countryName.text = countryList[position].countryName + " " + countryList[position].phoneCode

        // Both branches set visibility explicitly because a recycled row may have been shown at
        // position 0 or at another position.
        if (position != 0) {
            invisibleView(viewHolder.spinnerArrow)
            invisibleView(viewHolder.spinnerDivider)
        } else {
            showView(viewHolder.spinnerArrow)
            showView(viewHolder.spinnerDivider)
        }

        return binding.root
    }


    override fun getCount(): Int {
        return countryList.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    private inner class ViewHolder {
        lateinit var countryName: TextView
        lateinit var spinnerArrow: ImageView
        lateinit var spinnerDivider: View
    }
}
