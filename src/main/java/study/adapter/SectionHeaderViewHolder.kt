/*
 * Holds a section title's text view, looked up once by id when created.
 */
package study.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.R

class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val sectionHeader: TextView = itemView.findViewById(R.id.section_header)
}
