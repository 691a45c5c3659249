/*
 * Shows a fixed list of CardDetail rows in a RecyclerView, each bound into the platform's two-line
 * list item. The list is read by index on bind, and its size gives the item count.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import card.CardDetail

/**
 * The detail rows of a title's info sheet: each CardDetail's title above its value.
 */
class ResourceAdapter(private val details: ArrayList<CardDetail>, private val context: Context) :
    RecyclerView.Adapter<ResourceAdapter.DetailViewHolder>() {

    class DetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * text1 and text2 are the ids of the two TextViews inside
         * android.R.layout.simple_list_item_2, which onCreateViewHolder inflates.
         */
        val title: TextView = view.findViewById(android.R.id.text1)
        val value: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder =
        DetailViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        holder.title.text = details[position].title
        holder.value.text = details[position].value
    }

    override fun getItemCount(): Int = details.size
}
