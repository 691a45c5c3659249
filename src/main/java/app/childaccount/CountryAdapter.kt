/*
 * Shows the countryName of each entry in countryList as a list row, reusing recycled rows through
 * a ViewHolder kept in the row's tag.
 */
package app.childaccount

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import auth.binding.CountryListItemBinding
import com.dratetia.auth.createaccount.model.Country

class CountryAdapter(
    private val context: Context,
    private val countryList: ArrayList<Country>
    ) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Overwritten on every getView call, so it only ever refers to the most recently inflated or
     * bound row.
     */
    private lateinit var binding: CountryListItemBinding


    private inner class ViewHolder {
        lateinit var countryName: TextView
    }
    /**
     * A new row is inflated and its holder stored in the tag, while a recycled row is rebound and
     * its holder read back from the tag. Either way the name at position is then written.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val vh: ViewHolder
        if (convertView == null) {
            binding = CountryListItemBinding.inflate(inflater, parent, false)
            vh = ViewHolder()
            vh.countryName = binding.text
            binding.root.tag = vh
        } else {
            binding = CountryListItemBinding.bind(convertView)
            vh = binding.root.tag as ViewHolder
        }
        vh.countryName.text = countryList.get(position).countryName

        return binding.root

    }

    /**
     * Returns null and id 0 for every position, so a selection must be resolved by index into
     * countryList.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return countryList.size
    }

}
