/*
 * Shows one row of a chapter list: an optional thumbnail, the last-review date, the title, and
 * key-term and multimedia counts with their icons. It is inflated from a widget layout into this
 * LinearLayout. The child views are looked up once in init and seeded from the properties'
 * starting values. After that, assigning a property writes through to its view, so the setters
 * depend on init having run first. showImage and hideMedia only toggle visibility, while the text
 * properties turn null into empty or placeholder text.
 */
package com.dratetia.aquila.basics.course

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.ui.widget.image.RoundedCornerImageView
import app.ui4.loadImage

class ChapterListItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    public var showImage = false
        set(value) {
            field = value
            // GONE removes the thumbnail from layout, so the text columns take its space rather
            // than leaving a gap.
            chapterImage.visibility = if (value) View.VISIBLE else View.GONE
        }

    public var hideMedia = false
        set(value) {
            field = value

            // The multimedia count and its icon are hidden together; the key-terms count and icon
            // are never affected.
            multimediaCountView.visibility =
                    if (value) View.GONE else View.VISIBLE

            multimediaIcon.visibility =
                    if (value) View.GONE else View.VISIBLE
        }

    public var src: String? = null
        set(value) {
            // A null or repeated URL is ignored. Setting null therefore keeps the previous image,
            // and re-setting the same URL avoids a reload.
            if (value != null && value != field) {
                field = value
                chapterImage.loadImage(value)
            }
        }

    public var reviewDate: String? = ""
        set(value) {
            field = value
            reviewDateView.text = value ?: ""
        }

    public var title: String? = ""
        set(value) {
            field = value
            titleView.text = value ?: ""
        }

    public var termsCount: String? = ""
        set(value) {
            field = value
            // A value of "12" shows "12", "0" shows "-", and null leaves the text null. A
            // non-numeric string makes toInt throw NumberFormatException.
            termsCountView.text = value
                ?.let { if (it.toInt() > 0) it else "-" }
        }

    public var multimediaCount: String? = ""
        set(value) {
            field = value
            multimediaCountView.text = value ?: ""
        }

    private lateinit var chapterImage: RoundedCornerImageView

    private lateinit var reviewDateView: TextView
    private lateinit var titleView: TextView
    private lateinit var termsCountView: TextView
    private lateinit var multimediaCountView: TextView

    private lateinit var keytermsIcon: ImageView
    private lateinit var multimediaIcon: ImageView

    init {
        val inflater = LayoutInflater.from(context)

        inflater.inflate(R.layout.widget_chapter_list_item, this, true)

        chapterImage = findViewById<RoundedCornerImageView>(R.id.chapter_image).apply {
            if (showImage) {
                // A missing or empty src falls back to the bundled default thumbnail instead of
                // leaving the image blank.
                if (!src.isNullOrEmpty()) {
                    loadImage(src!!)
                } else {
                    setImageResource(R.drawable.ic_default_chapter_thumbnail)
                }
                visibility = View.VISIBLE
            }
        }

        reviewDateView = findViewById<TextView>(R.id.last_reviewed).apply {
            text = reviewDate
        }

        titleView = findViewById<TextView>(R.id.chapter_name).apply {
            text = title
        }

        termsCountView = findViewById<TextView>(R.id.key_terms_count).apply {
            text = termsCount
        }

        multimediaCountView = findViewById<TextView>(R.id.multimedia_count).apply {
            text = multimediaCount
        }

        // Both icons are fixed resources set here, so no property changes them later.
        keytermsIcon = findViewById<ImageView>(R.id.keyterms).apply {
            setImageResource(R.drawable.ic_chapter_keyterms_24dp)
        }

        multimediaIcon = findViewById<ImageView>(R.id.multimedia).apply {
            setImageResource(R.drawable.ic_multimedia_24dp)
        }
    }
}
