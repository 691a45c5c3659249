/*
 * Themed popover showing a chapter title and an elapsed time, inflated from its own layout.
 * Setting theme swaps the bubble and pointer backgrounds and both text colours between a dark and
 * a light set.
 */
package com.melvivik.audiobook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melvivik.audiobook.R
import com.melvivik.audiobook.ui.theme.AudiobookTheme

class DLEMojoVerticalSeekBarPopover : RelativeLayout {

    /**
     * The LIGHT initial value does not go through this setter; the constructor calls applyTheme
     * itself once the lateinit views are bound.
     */
    var theme: AudiobookTheme = AudiobookTheme.LIGHT
        set(value) {
            field = value
            applyTheme(value)
        }

    private lateinit var popoverParent: LinearLayout
    private lateinit var popoverPointer: ImageView
    private lateinit var title: TextView
    private lateinit var timer: TextView

    /**
     * Both short constructors delegate to the three-argument one, so inflation and view lookup
     * happen once.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {

        LayoutInflater.from(context)
            .inflate(R.layout.dle_view_mojo_vertical_seekbar_popover, this, true)

        popoverParent = findViewById(R.id.popover_parent)
        popoverPointer = findViewById(R.id.popover_pointer)
        title = findViewById(R.id.title)
        timer = findViewById(R.id.timer)

        // A TextView scrolls marquee text only while selected, so a long chapter name can scroll
        // if the layout uses marquee ellipsizing.
        title.isSelected = true
        applyTheme(theme)
    }

    private fun applyTheme(theme: AudiobookTheme) {
        // Every theme other than DARK receives the light resources.
        if (theme == AudiobookTheme.DARK) {
            popoverParent.setBackgroundResource(R.drawable.bg_audiobook_mojo_vertical_seek_bar_popover_dark)
            popoverPointer.setBackgroundResource(R.drawable.ic_audiobook_mojo_popover_pointer_dark)
            title.setTextColor(ContextCompat.getColor(context, R.color.audiobook_theme_indigo))
            timer.setTextColor(ContextCompat.getColor(context, R.color.audiobook_theme_indigo))
        } else {
            popoverParent.setBackgroundResource(R.drawable.bg_audiobook_mojo_vertical_seek_bar_popover_light)
            popoverPointer.setBackgroundResource(R.drawable.ic_audiobook_mojo_popover_pointer_light)
            title.setTextColor(ContextCompat.getColor(context, R.color.audiobook_theme_light))
            timer.setTextColor(ContextCompat.getColor(context, R.color.audiobook_theme_light))
        }
    }

    fun setChapterName(chapterName: String) {
        title.text = chapterName
    }

    fun setElapsedTime(elapsedTime: String) {
        timer.text = elapsedTime
    }
}
