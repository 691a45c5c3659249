/*
 * Holds a titled, ordered list of text term/definition pairs that can be passed between Android
 * components as a Parcelable and converted into the Content-based TermDefSet form. Entries go in
 * through add or +=, both of which drop nulls, and come out by index.
 */
package com.dratetia.aquila.common.data

import android.os.Parcelable
import androidx.compose.runtime.Immutable
import kotlinx.parcelize.Parcelize

/**
 * A TextTermDefSet holds an id, a title, a caption, an optional thumbnail and 0+ TextTermDef items.
 */
@Immutable
@Parcelize
data class TextTermDefSet
constructor(
        val id: String = "",
        val title: String = "",
        val caption: String = "",
        val thumbnail: SimpleMediaItem?=null,
        private val items: ArrayList<TextTermDef> = ArrayList()
) : Parcelable, TransformableTermDefSet {

    operator fun plusAssign(item: TextTermDef?) {
        add(item)
    }

    fun add(item: TextTermDef?){
        item?.let {
            items.add(it)
        }
    }
    // Only the upper bound is checked: get(3) on three items returns null, while a negative index
    // reaches the list directly.
    operator fun get(i: Int) = if(size() > i) items[i] else null
    fun remove(i: Int) = if(size() > i) items.removeAt(i) else null
    fun size() = items.size

    // Returns the backing list itself, so changes made through it show up in this set.
    fun getItems(): ArrayList<TextTermDef> {
        return items
    }

    // Converts the text terms and definitions into Content-based TermDefs
    override fun transform() : TermDefSet {
        // Each TextTermDef becomes one TermDef in the same order, with term and definition wrapped
        // by Content.from and other fields passed through.
        return TermDefSet(
                id=id,
                caption = caption,
                title = title,
                thumbnail = thumbnail,
                items = ArrayList(items.map {
                    TermDef(
                            id = it.id,
                            term = Content.from(it.term),
                            definition = Content.from(it.definition),
                            isStarred = it.isStarred,
                            media = it.media,
                            cardType = it.cardType,
                            choices = it.choices
                    )
                })
        )
    }
}
