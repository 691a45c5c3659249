/*
 * Builds every row in code as a vertical LinearLayout of plain TextViews instead of inflating a
 * layout. onCreateViewHolder decides how many TextViews a row gets from its view type, and
 * onBindViewHolder fills them by child index, so the two methods must agree on the count and
 * order.
 */
package app.redeem2

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aqua.settings.model.AccountRowItem
import com.dratetia.aqua.settings.model.AccountUserRow
import com.dratetia.aqua.settings.model.SettingHeader

/** The account rows of the settings screen: a section header, then the signed-in user (initials, name, login). */
class AccountSettingsAdapter(private val context: Context, private val items: List<AccountRowItem>) :
    RecyclerView.Adapter<AccountSettingsAdapter.RowHolder>() {

    class RowHolder(val row: LinearLayout) : RecyclerView.ViewHolder(row)

    /**
     * Any item that is not a SettingHeader gets the three-text user row, even when the item's type
     * matches no branch in onBindViewHolder, which then leaves it blank.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is SettingHeader) HEADER else USER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // These values are raw pixels, not dp.
            setPadding(32, 24, 32, 24)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // A header gets one TextView and a user row three. The user binding reads indices 0 to 2,
        // so these counts must match it.
        repeat(if (viewType == HEADER) 1 else 3) { row.addView(TextView(context)) }
        return RowHolder(row)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val texts = (0 until holder.row.childCount).map { holder.row.getChildAt(it) as TextView }
        when (val item = items[position]) {
            is SettingHeader -> texts[0].apply { text = item.title; setTypeface(null, Typeface.BOLD) }
            is AccountUserRow -> {
                texts[0].text = item.userCapital
                texts[1].text = item.userName
                texts[2].text = item.email
            }
        }
    }

    override fun getItemCount(): Int = items.size

    companion object {
        private const val HEADER = 0
        private const val USER = 1
    }
}
