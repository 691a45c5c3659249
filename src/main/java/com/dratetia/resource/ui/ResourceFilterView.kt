/*
 * Hosts the filter list and its Clear all and Apply buttons inside a FrameLayout. Row taps come
 * back from ResourceFilterAdapter as a selected count, which switches both buttons between an
 * enabled look and a greyed, disabled one; loadData sets the same state from the incoming flags.
 * Apply hands the adapter's list to the callback registered through onApplyFilter. Clear all
 * unflags every row before calling the onResetFilter callback. Button colours depend on
 * ThemeUtil.currentTheme at the moment each state is applied.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceFilterModel
import com.dratetia.resource.util.ThemeUtil

internal class ResourceFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created before init runs so that init can attach it; it stays empty until loadData.
     */
    private val filterAdapter = ResourceFilterAdapter(context, ArrayList())
    private var actionOnApplyFilter: ((ArrayList<ResourceFilterModel>) -> Unit)? =
        null
    private var actionResetFilter: (() -> Unit)? =
        null

    init {
        // attachToRoot true makes this FrameLayout the parent of the inflated layout, so the
        // findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_resources, this, true)
        findViewById<RecyclerView>(R.id.resourceFilterListView).also {
            it.adapter = filterAdapter
            it.layoutManager = LinearLayoutManager(context)

            // Add divider to RecyclerView objects
            val itemDecorator = DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL)
            // If the drawable can't be loaded, the decoration keeps its default divider.
            ContextCompat.getDrawable(context, R.drawable.vertical_divider)?.also { divider ->
                itemDecorator.setDrawable(divider)
            }
            it.addItemDecoration(itemDecorator)
        }
        // Registered after the list is set up; these listeners fire only on later user input.
        onClickListener()
        val root = findViewById<RelativeLayout>(R.id.rootResourceFilter)
        val filterRecyclerView = findViewById<RecyclerView>(R.id.resourceFilterListView)
        val filterActionLayout = findViewById<RelativeLayout>(R.id.layoutFilterAction)
        val filterDivider = findViewById<View>(R.id.dividerFilter)
        // Themes the root, the list, the action area and the divider once, at construction.
        ThemeUtil.applyThemeFilter(
            context,
            root,
            filterRecyclerView,
            filterActionLayout,
            filterDivider
        )
    }

    /**
     * Enabled look: theme 3 picks the _dark backgrounds and its own text colours, and any other
     * theme picks the _default ones. Both buttons become clickable.
     */
    private fun filterSelectionState() {
        if (ThemeUtil.currentTheme == 3) {
            findViewById<Button>(R.id.buttonClearAll).setBackgroundResource(R.drawable.bg_clear_all_selected_state_dark)
            findViewById<Button>(R.id.buttonApply).setBackgroundResource(R.drawable.bg_apply_resources_selected_state_dark)

            findViewById<Button>(R.id.buttonClearAll).setTextColor(Color.parseColor("#F7F9FD"))
            findViewById<Button>(R.id.buttonApply).setTextColor(Color.parseColor("#000000"))

        } else {
            findViewById<Button>(R.id.buttonClearAll).setBackgroundResource(R.drawable.bg_clear_all_selected_state_default)
            findViewById<Button>(R.id.buttonApply).setBackgroundResource(R.drawable.bg_apply_resources_selected_state_default)

            findViewById<Button>(R.id.buttonClearAll).setTextColor(Color.parseColor("#000000"))
            findViewById<Button>(R.id.buttonApply).setTextColor(Color.parseColor("#FFFFFF"))
        }

        findViewById<Button>(R.id.buttonClearAll).isEnabled = true
        findViewById<Button>(R.id.buttonApply).isEnabled = true
    }

    /**
     * Disabled look: backgrounds follow the same theme check, but the text colour is the same grey
     * for every theme, and both buttons stop taking clicks.
     */
    private fun filterUnSelectionState() {
        if (ThemeUtil.currentTheme == 3) {
            findViewById<Button>(R.id.buttonClearAll).setBackgroundResource(R.drawable.bg_clear_all_unselected_state_dark)
            findViewById<Button>(R.id.buttonApply).setBackgroundResource(R.drawable.bg_apply_resource_unselected_state_dark)
        } else {
            findViewById<Button>(R.id.buttonClearAll).setBackgroundResource(R.drawable.bg_clear_all_unselected_state_default)
            findViewById<Button>(R.id.buttonApply).setBackgroundResource(R.drawable.bg_apply_resource_unselected_state_default)
        }

        findViewById<Button>(R.id.buttonClearAll).setTextColor(Color.parseColor("#9BA1AD"))
        findViewById<Button>(R.id.buttonApply).setTextColor(Color.parseColor("#9BA1AD"))

        findViewById<Button>(R.id.buttonClearAll).isEnabled = false
        findViewById<Button>(R.id.buttonApply).isEnabled = false
    }

    private fun onClickListener() {
        // Selecting the first row gives a count of 1 and enables the buttons; unselecting it gives
        // 0 and disables them.
        filterAdapter.onItemSelected { selectedItemCount ->
            if (selectedItemCount > 0) {
                filterSelectionState()
            } else {
                filterUnSelectionState()
            }
        }
        findViewById<Button>(R.id.buttonClearAll).setOnClickListener {
            // Set directly because resetFilterItems does not report a count back.
            filterUnSelectionState()
            filterAdapter.resetFilterItems()
            // Runs after the adapter flags are cleared, so the callback sees every shared model
            // unselected.
            actionResetFilter?.invoke()
        }
        findViewById<Button>(R.id.buttonApply).setOnClickListener {
            actionOnApplyFilter?.invoke(
                getSelectedItems()
            )
        }
    }

    fun loadData(dataList: List<ResourceFilterModel>) {
        // The action area is made visible on every load.
        findViewById<RelativeLayout>(R.id.layoutFilterAction).visibility = VISIBLE
        filterAdapter.loadData(dataList)
        val selectedFiltersIndex = ArrayList<ResourceFilterModel>()
        dataList.forEachIndexed { index, resourceFilterModel ->
            if (resourceFilterModel.isSelected) {
                selectedFiltersIndex.add(resourceFilterModel)
            }
        }
        // Needed because the adapter's count callback fires only on taps, not on load. For
        // example, a list with one preselected entry starts with the buttons enabled.
        if (selectedFiltersIndex.isEmpty()) {
            filterUnSelectionState()
        } else {
            filterSelectionState()
        }
    }

    private fun getSelectedItems(): ArrayList<ResourceFilterModel> =
        filterAdapter.getSelectedItems() as ArrayList<ResourceFilterModel>

    /**
     * Only the last registered action is kept, and onResetFilter behaves the same way.
     */
    fun onApplyFilter(action: (ArrayList<ResourceFilterModel>) -> Unit) {
        actionOnApplyFilter = action
    }

    fun onResetFilter(action: () -> Unit) {
        actionResetFilter = action
    }
}
