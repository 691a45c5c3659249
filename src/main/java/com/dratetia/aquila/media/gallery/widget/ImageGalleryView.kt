/*
 * Shows a vertical list of image items in a RecyclerView that stays hidden until a non-empty list
 * arrives, and keeps each row's expanded flag across instance-state save and restore. The adapter
 * reports each expand toggle, which is stored in a position-keyed map and written onto the item.
 * onSaveInstanceState flattens the map into two parallel arrays, onRestoreInstanceState rebuilds
 * it, and setValues copies it onto the next list before submitting. Saved flags only reach items
 * through a setValues call that comes after the restore.
 */
package com.dratetia.aquila.media.gallery.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem

class ImageGalleryView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val recyclerView: RecyclerView

    /**
     * Keys are adapter positions, not item identities, so setValues applies them by index to
     * whatever list it receives next.
     */
    private var expandedStates = mutableMapOf<Int, Boolean>()

    private val adapter = ImageGalleryAdapter().apply {
        // The listener is read when a click happens, so a listener set later through
        // setItemClickListener still receives clicks.
        onItemClick = {
            itemClickListener?.invoke(it)
        }
        onExpandChanged = { position, isExpanded ->
            expandedStates[position] = isExpanded
            currentList[position].isExpanded = isExpanded
        }
        // Stable ids are switched on here, before setupRecyclerView attaches the adapter, because
        // RecyclerView refuses this change once the adapter has registered observers.
        setHasStableIds(true)
    }

    private var itemClickListener: ((position: Int) -> Unit)? = null

    init {
        LayoutInflater.from(this.context).inflate(R.layout.view_image_gallery, this, true)

        recyclerView = setupRecyclerView()
        recyclerView.visibility = GONE

        recyclerView.addItemDecoration(GalleryDividerDecoration(context))
    }

    /**
     * Zero add and remove durations make list updates appear at once with no fade; the cast relies
     * on the default item animator being a SimpleItemAnimator.
     */
    private fun setupRecyclerView(): RecyclerView {
        return findViewById<RecyclerView>(R.id.image_list).apply {
            setHasFixedSize(true)
            adapter = this@ImageGalleryView.adapter
            (itemAnimator as SimpleItemAnimator).apply {
                addDuration = 0
                removeDuration = 0
            }
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            // The parent's state is nested under PARENT_STATE; a missing entry falls back to
            // EMPTY_STATE.
            super.onRestoreInstanceState(state.getParcelable(PARENT_STATE) ?: View.BaseSavedState.EMPTY_STATE)

            // restore expanded states to existing items
            val stateIds = state.getIntArray(TOGGLE_STATE_ID)
            val stateVals = state.getBooleanArray(KEY_TOGGLE_STATE_VAL)
            // With no saved ids, count is 0 and the current map is kept; otherwise the map is
            // rebuilt with pair i taken as (ids[i], vals[i]).
            val count = stateIds?.size ?: 0
            if (count > 0) {
                expandedStates = mutableMapOf()
                for (i in 0 until count) {
                    expandedStates[stateIds!![i]] = stateVals!![i]
                }
            }
        } else {
            super.onRestoreInstanceState(View.BaseSavedState.EMPTY_STATE)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable(PARENT_STATE, super.onSaveInstanceState())

        // save expanded states to existing items
        if (expandedStates.isNotEmpty()) {
            // Example: the map {0: true, 3: false} becomes ids [0, 3] and vals [true, false]; an
            // empty map writes neither key.
            val stateIds = IntArray(expandedStates.size)
            val stateVals = BooleanArray(expandedStates.size)
            var i = 0
            for (key in expandedStates.keys) {
                stateIds[i] = key
                stateVals[i] = expandedStates[key]!!
                i++
            }

            bundle.putIntArray(TOGGLE_STATE_ID, stateIds)
            bundle.putBooleanArray(KEY_TOGGLE_STATE_VAL, stateVals)
        }

        return bundle
    }

    fun setValues(imageItemList: List<ImageItem>) {
        // restore states
        if (expandedStates.isNotEmpty()) {
            // Example: the map {2: true} sets imageItemList[2].isExpanded to true before the list
            // is submitted.
            for (key in expandedStates.keys) {
                imageItemList[key].isExpanded = expandedStates[key]!!
            }
        }

        adapter.submitList(imageItemList)
        recyclerView.visibility = if (imageItemList.isNotEmpty()) VISIBLE else GONE
    }

    fun setItemClickListener(itemClickListener: ((Int) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

    companion object {
        private const val PARENT_STATE = "ImageGalleryView.PARENT_STATE"
        private const val TOGGLE_STATE_ID = "ImageGalleryView.TOGGLE_STATE_ID"
        private const val KEY_TOGGLE_STATE_VAL = "ImageGalleryView.KEY_TOGGLE_STATE_VAL"
    }
}
