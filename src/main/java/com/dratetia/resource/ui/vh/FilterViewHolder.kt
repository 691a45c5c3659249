/*
 * Binds one filter entry in a RecyclerView. Each bind sets the entry's name, a theme-dependent
 * background and text colour, a type icon on the left and, when the entry is selected, a selection
 * mark on the right. The theme comes from ThemeUtil.currentTheme on every bind, and each icon has
 * a dark variant that is used when that value is 3. A tap is passed back through handleSelection
 * with the holder's position, and the owner acts on it.
 */
package com.dratetia.resource.ui.vh

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceFilterModel
import com.dratetia.resource.ui.ResultType
import com.dratetia.resource.util.ThemeUtil

/**
 * Filter row whose icons and colours follow ThemeUtil.currentTheme read at bind time, so a
 * theme change only shows after the row is rebound.
 */
class FilterViewHolder(
    private val context: Context,
    view: View,
    private val handleSelection: (Int) -> Unit,
) : RecyclerView.ViewHolder(view) {

    /**
     * This view is looked up once, at construction. Every bind writes text, background, colour and
     * drawables to it.
     */
    private val textFilterName: TextView = view.findViewById(R.id.textFilterName)

    // Theme 3 is the dark theme
    private fun setLeftDrawable(drawable: Int, isSelected: Boolean) {
        // Both branches set all four compound drawables. The right slot is cleared to 0 when the
        // item is not selected, so a recycled row never keeps an old mark. Only the mark's
        // resource depends on the theme.
        if (ThemeUtil.currentTheme == 3) {
            textFilterName.setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                0,
                if (isSelected) R.drawable.ic_resource_type_selection_dark else 0,
                0
            )
        } else {
            textFilterName.setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                0,
                if (isSelected) R.drawable.ic_resource_type_selection_default else 0,
                0
            )
        }

    }

    fun bind(data: ResourceFilterModel, currentPosition: Int) {
        textFilterName.text = data.itemName
        // 2: sepia theme, 3: dark theme
        when (ThemeUtil.currentTheme) {
            2 -> {
                textFilterName.background =
                    ContextCompat.getDrawable(context, R.drawable.ic_resource_filter_bg_sepia)
            }
            3 -> {
                textFilterName.background = ContextCompat.getDrawable(context, R.drawable.ic_resource_filter_bg_dark)
                textFilterName.setTextColor(ContextCompat.getColor(context, R.color.filter_item_text_color_dark))
            }
            else -> {
                // Any theme value other than 2 or 3, including unknown values, gets the default
                // text colour and background.
                textFilterName.setTextColor(ContextCompat.getColor(context, R.color.filter_item_text_color_default))
                textFilterName.background = ContextCompat.getDrawable(context, R.drawable.ic_resource_filter_bg_default)
            }
        }
        // Each known type maps to two icons: a dark one when the theme is 3 and a default one
        // otherwise. For example, a selected Video row in theme 3 gets ic_filter_video_dark on the
        // left and the dark selection mark on the right.
        when (data.type) {
            ResultType.Document -> {
             if(ThemeUtil.currentTheme == 3){
                 setLeftDrawable(R.drawable.ic_filter_document_dark ,data.isSelected)
             }
                else {
                 setLeftDrawable(R.drawable.ic_filter_document_default ,data.isSelected)
             }
            }
            ResultType.Video -> {
                if(ThemeUtil.currentTheme == 3){
                    setLeftDrawable(R.drawable.ic_filter_video_dark ,data.isSelected)
                }
                else {
                    setLeftDrawable(R.drawable.ic_filter_video_default ,data.isSelected)
                }
            }
            ResultType.Audio -> {
                if(ThemeUtil.currentTheme == 3){
                    setLeftDrawable(R.drawable.ic_filter_audio_dark ,data.isSelected)
                }
                else {
                    setLeftDrawable(R.drawable.ic_filter_audio_default ,data.isSelected)
                }
            }
            ResultType.Page -> {
                if(ThemeUtil.currentTheme == 3){
                    setLeftDrawable(R.drawable.ic_filter_link_dark ,data.isSelected)
                }
                else {
                    setLeftDrawable(R.drawable.ic_filter_link_default ,data.isSelected)
                }
            }
            ResultType.Interactive -> {
                if(ThemeUtil.currentTheme == 3){
                    setLeftDrawable(R.drawable.ic_filter_activities_dark ,data.isSelected)
                }
                else {
                    setLeftDrawable(R.drawable.ic_filter_activities, data.isSelected)
                }
            }
            ResultType.WebLink -> {
                if(ThemeUtil.currentTheme == 3){
                    setLeftDrawable(R.drawable.ic_filter_web_link_dark ,data.isSelected)
                }
                else {
                    setLeftDrawable(R.drawable.ic_filter_web_link_default ,data.isSelected)
                }
            }
            ResultType.Quiz -> {
                if(ThemeUtil.currentTheme == 3){
                    setLeftDrawable(R.drawable.ic_filter_quiz_dark ,data.isSelected)
                }
                else {
                    setLeftDrawable(R.drawable.ic_filter_quiz_default ,data.isSelected)
                }
            }
            ResultType.Image -> {
                if(ThemeUtil.currentTheme == 3){
                    setLeftDrawable(R.drawable.ic_filter_images_dark ,data.isSelected)
                }
                else {
                    setLeftDrawable(R.drawable.ic_filter_images_default ,data.isSelected)
                }
            }
            ResultType.SPARKLAB -> {
                if(ThemeUtil.currentTheme == 3){
                    setLeftDrawable(R.drawable.ic_filter_spark_dark ,data.isSelected)
                }
                else {
                    setLeftDrawable(R.drawable.ic_filter_spark ,data.isSelected)
                }
            }
            else -> {
                // Every other ResultType value gets the misc icon for the current theme.
                if(ThemeUtil.currentTheme == 3){
                    setLeftDrawable(R.drawable.ic_filter_misc_dark ,data.isSelected)
                }
                else {
                    setLeftDrawable(R.drawable.ic_filter_misc ,data.isSelected)
                }
            }
        }
        // The listener is set again on each bind, and the lambda sends the tap through onclick.
        itemView.setOnClickListener { onclick(currentPosition) }
    }

    private fun onclick(position: Int) {
        // adapterPosition is read at tap time, so it reflects any moves since the row was bound.
        // It is RecyclerView.NO_POSITION (-1) while the holder has no current position, such as
        // during removal.
        handleSelection(adapterPosition)
    }
}
