/*
 * Shows one notebook note as a checkable card with a title, a Markdown body, a highlighted passage
 * and at most one highlighted image, video or MathML thumbnail. The constructor inflates the
 * layout, caches its child views and builds one Markwon renderer that every bind reuses. bind
 * hides each content view, builds a spoken description from the note's color, highlights, chapter
 * and body, then shows only the parts the note has. It then sets margins from what ended up
 * visible. The checked state lives in a field written by bind and by the Checkable methods.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView

import app.ui3.getThemeColor
import app.ui3.hide
import app.ui4.loadImage
import app.ui3.makeInvisible
import app.ui3.show
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Note
import notebook.ui.SettingsStore

import androidx.core.content.res.ResourcesCompat

import io.noties.markwon.Markwon
import io.noties.markwon.SoftBreakAddsNewLinePlugin

import io.noties.markwon.ext.strikethrough.StrikethroughPlugin

class MojoNoteItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), Checkable {

    private lateinit var noteCard: CardView
    private lateinit var highlightLayout: LinearLayout
    private lateinit var highlightView: HighlightTextView
    private lateinit var noteCardContent: TextView
    private lateinit var noteCardTitle: TextView
    private lateinit var highlightedImage: MojoNoteHighlightImageview
    private lateinit var highlightedImageLayout: RelativeLayout
    private lateinit var videoPlay: ImageView
    private lateinit var highlightedMathMLImage: HighlightMathMLImageView
    private lateinit var noteSelectIcon: AppCompatImageView
    private lateinit var optionButton: AppCompatImageView
    /**
     * Holds the Checkable state; isChecked, setChecked and toggle read and write only this field.
     */
    private var checked = false
    // Renders the note body text into noteCardContent
    private val imageLoader: Markwon

    init {
        // attachToRoot is true, so the inflated children become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_mojo_note_single_item, this, true)
        noteCard = findViewById(R.id.noteCard)
        noteCardTitle = findViewById(R.id.noteCardTitle)
        highlightLayout = findViewById(R.id.highlightLayout)
        highlightView = findViewById(R.id.highlightView)
        highlightedImageLayout = findViewById(R.id.highlightedImageLayout)
        highlightedImage = findViewById(R.id.highlightedImage)
        highlightedMathMLImage = findViewById(R.id.highlightedMathMLImage)
        videoPlay = findViewById(R.id.video_play)
        noteCardContent = findViewById(R.id.noteCardContent)
        noteSelectIcon = findViewById(R.id.noteSelectIcon)
        optionButton = findViewById(R.id.optionButtonImage)
        // Plugins add tables, with a movement method that handles clicks inside tables, plus
        // strikethrough, autolinked URLs, single line breaks kept as breaks, and task-list
        // checkboxes drawn with bg_notebook_checkbox; the !! makes construction throw if that
        // drawable cannot be loaded.
        imageLoader = Markwon.builder(context).usePlugin(ThemeConfig())
            .usePlugin(io.noties.markwon.ext.tables.TablePlugin.create(context)).usePlugin(io.noties.markwon.movement.MovementMethodPlugin.create(io.noties.markwon.ext.tables.TableAwareMovementMethod.create()))
            .usePlugin(StrikethroughPlugin.create()).usePlugin(io.noties.markwon.linkify.LinkifyPlugin.create())
            .usePlugin(SoftBreakAddsNewLinePlugin.create())
            .usePlugin(io.noties.markwon.ext.tasklist.TaskListPlugin.create(
                ResourcesCompat.getDrawable(context.resources, R.drawable.bg_notebook_checkbox, context.theme)!!))
            .build()
    }

    fun bind(
        note: Note,
        isNoteChecked: Boolean = false,
        settingsStore: SettingsStore? = null,
        isBackgroundHidden: Boolean = false,
        isSelectionHidden: Boolean = false,
        onOptionClick: (() -> Unit)? = null,
        onNoteClick: (() -> Unit)? = null
    ) {
        // Every content view starts hidden so nothing from an earlier bind of this view stays
        // visible; the code below shows only what the current note has.
        noteCardTitle.hide()
        highlightLayout.hide()
        highlightView.hide()
        highlightedImageLayout.hide()
        highlightedImage.hide()
        highlightedMathMLImage.hide()
        videoPlay.hide()
        noteCardContent.hide()

        // Spoken text for the highlight; each matching item in the loop below overwrites it, so
        // the last matching item decides it, and it stays empty when no item matches.
        var descriptionText = ""
        // Unknown color names fall back to the yellow label. noteColorName gives "Blue" for an
        // instructor note, as getHighlightDrawable expects.
        val affiliateColorName = when (note.noteColorName) {
            "Yellow" -> resources.getString(R.string.notebook_highlighted_note_yellow)
            "Pink" -> resources.getString(R.string.notebook_highlighted_note_pink)
            "Green" -> resources.getString(R.string.notebook_highlighted_note_green)
            "Blue", "Blue-Instructor note" -> resources.getString(R.string.mojo_notebook_filter_from_the_instructor)
            "Blank" -> resources.getString(R.string.mojo_notebook_filter_note_blank)
            else -> resources.getString(R.string.notebook_highlighted_note_yellow)
        };
        // Wraps the color label together with the highlighted phrase, using the same
        // a11y_affiliate_message format as every other piece of the description.
        val str_colorName = resources.getString(R.string.a11y_affiliate_message,
                affiliateColorName,
                resources.getString(R.string.a11y_notebook_highlighted))
        note.highlightContent?.forEach {
            // Nothing in this loop changes highlightView, so the visibility test sees the state
            // left by hide() above.
            if (it.type.equals("text", true) && highlightView.visibility != View.VISIBLE) {
                var str_contentName = it.text.toString()
                descriptionText = resources.getString(R.string.a11y_affiliate_message,
                    str_colorName,
                    str_contentName )
            } else if (it.type.equals("paragraph", true)) {
                // Speaks contentList through its toString(), while the display path below renders
                // it through highlightView.setContents.
                var str_contentName = it.contentList.toString()
                descriptionText = resources.getString(R.string.a11y_affiliate_message,
                    str_colorName,
                    str_contentName )
            }

            if(it.type.equals("mathml", true)) {
                it.highlightedImage?.thumbnail?.apply {
                    var str_image = if(alt.isNullOrEmpty()) resources.getString(R.string.ally_highlighted_mathmlimage) else alt
                    // With no alt text, the generic MathML label is paired with the bare color
                    // label; with alt text, the alt is paired with str_colorName, which already
                    // wraps the color in the highlighted phrase.
                    if(alt.isNullOrEmpty())
                        descriptionText = resources.getString(R.string.a11y_affiliate_message,
                            affiliateColorName, str_image)
                    else
                        descriptionText  = resources.getString(R.string.a11y_affiliate_message,
                            str_colorName, str_image)
                }
            }

            if(it.type.equals("Image", true) || it.type.equals("Video", true)) {
                it.highlightedImage?.thumbnail?.apply {
                    // thumbnail.type is compared case-sensitively here, so any value other than
                    // exactly "Image" gets the video label.
                    var str_image = if(this.type == "Image") {
                        if(alt.isNullOrEmpty()) resources.getString(R.string.ally_highlighted_image) else alt
                    } else {
                        if(alt.isNullOrEmpty()) resources.getString(R.string.ally_highlighted_video) else alt
                    }
                    if(alt.isNullOrEmpty())
                        descriptionText = resources.getString(R.string.a11y_affiliate_message,
                            affiliateColorName, str_image)
                    else
                        descriptionText = resources.getString(R.string.a11y_affiliate_message,
                            str_colorName, str_image)
                }
            }
        }

        // A missing title or body becomes an empty string, so the card description format always
        // receives all of its arguments.
        val str_chapter = if (!note.title.isNullOrEmpty()) {
            resources.getString(R.string.a11y_affiliate_message,
                resources.getString(R.string.a11y_notebook_chapter_title), note.title)
        } else {
            ""
        }
        val str_note = if (!note.note.isNullOrEmpty()) {
            resources.getString(R.string.a11y_affiliate_message,
                resources.getString(R.string.a11y_notebook_note), note.note)
        } else {
            ""
        }

        // Builds the card's spoken description in this order: card label, chapter, highlight, note
        // body, action-button hint, double-tap hint.
        noteCard.contentDescription = resources.getString(
            R.string.a11y_chapter_highlight_note_tags_message,
            resources.getString(R.string.a11y_note_card),
            str_chapter, descriptionText, str_note,
            resources.getString(R.string.a11y_action_button),
            resources.getString(R.string.ally_double_tap_message)
        )
        // Both branches load a fresh drawable. mutate() gives this card its own state, so setColor
        // does not recolor other users of the same resource, and the cast requires the resource to
        // be a shape drawable. Hiding either the background or the selection makes the card
        // transparent; otherwise the card takes the theme's notebookWidgetBackground color.
        if (isBackgroundHidden || isSelectionHidden) {
            noteCard.background =
                ResourcesCompat.getDrawable(resources, R.drawable.bg_notebook_card_transparent_rounded_corner, null)
            (noteCard.background.mutate() as GradientDrawable).setColor(Color.TRANSPARENT)
        } else {
            noteCard.background =
                ResourcesCompat.getDrawable(resources, R.drawable.bg_notebook_card_transparent_rounded_corner, null)
            (noteCard.background.mutate() as GradientDrawable).setColor(context.getThemeColor(R.attr.notebookWidgetBackground))
        }
        // The property goes through setChecked, which only stores the flag.
        isChecked = isNoteChecked
        if (!TextUtils.isEmpty(note.title)) {
            noteCardTitle?.apply {
                // Non-editable notes get the instructor icon at the end of the title; editable
                // ones clear the drawables so an icon from an earlier bind does not remain.
                if (!note.editable) {
                    this.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_mojo_notebook_note_instructor_grey_16dp,
                        0
                    )
                } else {
                    this.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0
                    )
                }
                this.show()
                this@apply.text = if (!TextUtils.isEmpty(note.title)) note.title else ""
                this@MojoNoteItemView.noteCardTitle?.contentDescription = this.text
            }
        } else {
            // With no title and no highlights the title stays hidden, as it already was after the
            // reset at the start.
            if (note.highlightContent == null) {
                this@MojoNoteItemView.noteCardTitle?.hide()
            }
        }

        if (!TextUtils.isEmpty(note.note)) {
            noteCardContent?.show()
            // Markwon parses the body as Markdown and sets the styled result on the TextView, so
            // the contentDescription below reads the rendered text rather than the raw Markdown.
            imageLoader.setMarkdown(this@MojoNoteItemView.noteCardContent, note.note ?: "")
            noteCardContent?.also {
                it.contentDescription=it.text
                // The body listener is attached only when there is body text; a null onNoteClick
                // makes the tap do nothing.
                it.setOnClickListener {
                    onNoteClick?.invoke()
                }

            }

        }
        if (note.highlightContent != null) {
            var highlightColors = note.noteColorName
            // Shows the first usable text or paragraph highlight and the first image, video or
            // MathML thumbnail; the visibility checks make later items skip.
            note.highlightContent?.forEach {
                if (it.type.equals("text", true) && highlightView.visibility != View.VISIBLE) {
                    this@MojoNoteItemView.noteCard.show()
                    highlightLayout.visibility = View.VISIBLE
                    // getHighlightDrawable returns 0 for names it does not map, such as "Blank" or
                    // null, and setBackgroundResource(0) removes the background.
                    highlightLayout.setBackgroundResource(getHighlightDrawable(note.noteColorName))
                    var highlight = it.text
                    if (highlightView.visibility != View.VISIBLE) {
                        highlightView.text = highlight
                        highlightView.apply {
                            contentDescription = text
                            show()
                        }
                        // A blank text highlight leaves highlightView GONE, so a later item can
                        // still fill it. For example, with items [text " ", text "abc"], the first
                        // sets GONE and the second shows "abc".
                        if (!highlight.isNullOrBlank()) {
                            highlightView.visibility = View.VISIBLE
                        } else {
                            highlightView.visibility = View.GONE
                        }
                    }
                } else if (it.type.equals("paragraph", true)) {
                    this@MojoNoteItemView.noteCard.show()
                    highlightLayout.visibility = View.VISIBLE
                    highlightLayout.setBackgroundResource(getHighlightDrawable(note.noteColorName))
                    // Paragraph items render through setContents; once any highlight is visible,
                    // later text and paragraph items are ignored.
                    if (highlightView.visibility != View.VISIBLE) {
                        highlightView.visibility = View.VISIBLE
                        highlightView.text = highlightView.setContents(it.contentList)
                    }
                }
                if (it.type.equals("Image", true) || it.type.equals(
                        "Video",
                        true
                    )
                ) {
                    noteCard.show()
                    highlightedImageLayout.show()
                    it.highlightedImage?.thumbnail?.apply {
                        // Only one thumbnail is shown. The first image or video item loads and
                        // makes the MathML view invisible, and the now visible image view makes
                        // every later image or MathML item fail this test.
                        if (highlightedImage.visibility != View.VISIBLE && highlightedMathMLImage.visibility != View.VISIBLE) {
                            highlightedImage.layout(0, 0, 0, 0)
                            // Request headers come from settingsStore.readMap keyed by src, and
                            // are null when no store was passed to bind.
                            highlightedImage.loadImage(
                                this.src,
                                R.drawable.bg_notebook_thumbnail,
                                headerMap = settingsStore?.readMap(this.src)
                            )
                            highlightedImage.contentDescription = if (this.type == "Image") {
                                if (this.alt.isNullOrEmpty()) {
                                    highlightedImage.resources.getString(R.string.ally_highlighted_image)
                                } else {
                                    this@apply.alt
                                }
                            } else {
                                if (this.alt.isNullOrEmpty()) {
                                    highlightedImage.resources.getString(R.string.ally_highlighted_video)
                                } else {
                                    this@apply.alt
                                }
                            }
                            // The note's color name goes through getNoteColor and is resolved
                            // against the theme to a color int for the thumbnail's highlight.
                            highlightedImage.imageHighlightColor = (
                                highlightedImage.context.getThemeColor(
                                    note.getNoteColor(highlightColors)
                                )
                            )
                            highlightedImage.show()
                            highlightedMathMLImage.makeInvisible()
                            // The play icon appears only for thumbnails typed exactly "Video"; for
                            // images it stays hidden from the reset at the start of bind.
                            if (this.type == "Video") {
                                videoPlay.visibility = View.VISIBLE
                            }
                            videoPlay.contentDescription =
                                highlightedImage.resources.getString(R.string.ally_video_play_icon)
                        }
                    }
                }

                if (it.type.equals("mathml", true)) {
                    noteCard.show()
                    highlightedImageLayout.show()
                    it.highlightedImage?.thumbnail?.apply {
                        if (highlightedMathMLImage.visibility != View.VISIBLE && highlightedImage.visibility != View.VISIBLE) {
                            highlightedMathMLImage.layout(0, 0, 0, 0)
                            // The MathML URL is looked up in the settings store by src and falls
                            // back to src itself; the headers are still keyed by the original src.
                            var mathmlImageUrl = settingsStore?.read(this.src) ?: this.src
                            highlightedMathMLImage.loadImage(
                                mathmlImageUrl, R.drawable.bg_notebook_thumbnail,
                                headerMap = settingsStore?.readMap(this.src)
                            )

                            highlightedMathMLImage.contentDescription =
                                if (this.alt.isNullOrEmpty()) {
                                    highlightedMathMLImage.resources.getString(R.string.ally_highlighted_mathmlimage)
                                } else {
                                    this@apply.alt
                                }
                            highlightedMathMLImage.mathMLImageHighlightColor = (
                                highlightedMathMLImage.context.getThemeColor(
                                    note.getNoteColor(highlightColors)
                                )
                            )
                            highlightedMathMLImage.show()
                            highlightedImage.makeInvisible()
                        }
                    }
                }
            }
            setChecked(isNoteChecked)
        }
        val highlightLayoutParams = highlightLayout.layoutParams as ViewGroup.MarginLayoutParams
        val noteCardLayoutParams = noteCardContent.layoutParams as ViewGroup.MarginLayoutParams
        // setMargins takes pixels. With no highlight, no selection icon and no title, the body
        // gets no margins; with no highlight but a visible selection icon, it gets a 45 px top
        // margin.
        if (highlightLayout.visibility != View.VISIBLE && noteSelectIcon.visibility != View.VISIBLE && noteCardTitle.visibility != View.VISIBLE)
            noteCardLayoutParams.setMargins(0, 0, 0, 0)
        if (highlightLayout.visibility != View.VISIBLE && noteSelectIcon.visibility == View.VISIBLE)
            noteCardLayoutParams.setMargins(0, 45, 0, 0)
        // The highlight's top margin is 24 px when the selection icon shows without a title, else
        // 16 px.
        highlightLayoutParams.setMargins(
            0,
            if (noteSelectIcon.visibility == View.VISIBLE && noteCardTitle.visibility != View.VISIBLE) 8 * 3 else 8 * 2,
            0,
            0
        )
        optionButton.apply {
            show()
            // The spoken label pairs the act-on-note text with the note title.
            this@apply.contentDescription =
                getResources().getString(
                    R.string.a11y_affiliate_message,
                    getResources().getString(R.string.ally_act_on_note),
                    note.title
                )
        }

        // Replaced on every bind; a null onOptionClick makes the tap do nothing.
        optionButton.setOnClickListener {
            onOptionClick?.invoke()
        }
    }

    /**
     * bind calls show() on this button, so call this method after each bind to keep the button
     * hidden.
     */
    fun hideOptionButton() {
        optionButton.visibility = View.GONE
    }

    /**
     * Maps a note color name to its highlight background. "Blank", "Blue-Instructor note", null
     * and unknown names give 0, meaning no drawable.
     */
    private fun getHighlightDrawable(color: String?): Int {
        return when (color) {
            "Yellow" -> R.drawable.ic_note_card_highlight_yellow
            "Green" -> R.drawable.ic_note_card_highlight_green
            "Pink" -> R.drawable.ic_note_card_highlight_pink
            "Blue" -> R.drawable.ic_note_card_highlight_blue
            else -> 0
        }
    }

    override fun isChecked() = checked
    override fun setChecked(state: Boolean) {
        checked = state
    }

    /**
     * Flips only the stored flag.
     */
    override fun toggle() {
        checked = !checked
    }
}
