/*
 * Shows one label row in a RecyclerView: create inflates the row and wraps it, and bind puts the
 * given text into it.
 */
package com.dratetia.resource.ui.vh

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R

internal class WelcomeItemViewHolder(private val v:TextView) :
    RecyclerView.ViewHolder(v) {

    fun bind(label:CharSequence) {
        v.text = label
    }

    companion object {
        fun create(parent:ViewGroup):WelcomeItemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // The cast needs the layout's root to be a TextView; attachToRoot is false because
            // RecyclerView attaches each holder's view itself.
            val view = layoutInflater.inflate(R.layout.res_view_search_item_empty,parent,false) as TextView
            return WelcomeItemViewHolder(view)
        }
    }
}
