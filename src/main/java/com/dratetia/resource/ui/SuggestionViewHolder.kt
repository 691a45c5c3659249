/*
 * Binds one suggestion into a row whose root view must be a TextView, bolding highlighted parts
 * through emToBold.
 */
package com.dratetia.resource.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SuggestionViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    fun bind(text: String) = (itemView as TextView).run { setText(emToBold(text)) }
}
