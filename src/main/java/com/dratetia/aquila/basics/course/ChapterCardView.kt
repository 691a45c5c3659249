/*
 * Renders a chapter card as a LinearLayout inflated from a widget layout. It is painted by a
 * SplitBarDrawable with the header colour in the top band and the card colour below, and clipped
 * to a 4dp rounded outline. It holds an icon on a circular background, a title and a footer.
 * Assigning a new value to a public property pushes it straight into the matching drawable or
 * child view, so callers may set them in any order after construction. The init block reads the
 * properties' starting values to seed the drawables and views; this works because Kotlin
 * initializes properties declared above init before init runs.
 */
package com.dratetia.aquila.basics.course

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.aquila.basics.R
import app.drawable.CircleDrawable
import app.drawable.SplitBarDrawable
import ui.text.OutlineProviders

class ChapterCardView @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : LinearLayout(context, attrs, defStyleAttr)
{
    /**
     * The colour reaches the screen only while the background is still a SplitBarDrawable; if the
     * background is replaced, the value is just stored.
     */
    public var cardHeaderColor = 0xFFEEEEEE.toInt()
        set(value) {
            if(value != field) {
                field = value
                (background as? SplitBarDrawable)?.setTopColor(value)
            }
        }

    /**
     * One colour feeds both the lower band and the icon's circle, so the icon badge always matches
     * the card body.
     */
    public var cardColor = Color.WHITE
        set(value) {
            if(value != field) {
                field = value
                (background as? SplitBarDrawable)?.setBottomColor(value)
                (iconView.background as? CircleDrawable)?.setColor(value)
            }
        }

    public var icon = R.drawable.ic_pearson_books_36dp
        set(value) {
            if(value != field) {
                field = value
                iconView.setImageResource(value)
            }
        }

    /**
     * Null is shown as empty text, and unlike the colour setters this re-applies even when the
     * value is unchanged.
     */
    public var title: String? = ""
        set(value) {
            field = value
            titleView.setText(value ?: "")
        }

    public var footer: String? = ""
        set(value) {
            field = value
            footerView.setText(value ?: "")
        }

    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var footerView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_chapter_card, this, true)

        background = SplitBarDrawable().apply {
            setTopColor(cardHeaderColor)
            setBottomColor(cardColor)
            // The top band's height comes from a dimension resource, so the header strip is sized
            // independently of the card's own height.
            setTopHeight(resources.getDimensionPixelSize(R.dimen.chapter_card_header_height))
        }

        // style
        val cardCornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, this.context.resources.displayMetrics)

        outlineProvider = OutlineProviders.roundRect(cardCornerRadius, false)
        // Without clipping, the children and the square background would draw past the rounded
        // corners.
        clipToOutline = true

        // views
        iconView = findViewById<ImageView>(R.id.icon).apply {
            background = CircleDrawable().apply {
                setColor(cardColor)
            }
            setImageResource(icon)
        }

        titleView = findViewById<TextView>(R.id.title).apply {
            text = title
        }

        footerView = findViewById<TextView>(R.id.footer).apply {
            text = footer
        }
    }
}
