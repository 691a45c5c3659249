/*
 * Shows a vertical list of highlighted notebook content, where each item is drawn as plain text, a
 * paragraph, or an image card for image, video and mathml media. The host calls setContent with
 * the items and colours. The view stores the colours on its adapter, forces a rebind and submits
 * the list for diffing. The adapter picks a view type per item and creates and binds the matching
 * holder. The media callback and retry action are copied into each image holder when it binds, and
 * its touch listener later reports the shown media back through that callback.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.ui4.loadImage
import app.ui3.show
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Content
import notebook.ui.SettingsStore

/**
 * Displays a list of document content which contain a notebook highlight
 */
class MojoNoteHighlightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
	/**
	 * Lazy so the recyclerView initializer below can attach it; one instance keeps the colours,
	 * callback and retry action for every row.
	 */
	private val notebookHighlightAdapter by lazy { NotebookHighlightAdapter() }

	/**
	 * Kotlin runs init blocks and property initializers in declaration order, so the layout is
	 * inflated here before the findViewById calls below; moving this after them would make those
	 * lookups fail.
	 */
	init {
		LayoutInflater.from(context).inflate(R.layout.view_mojo_note_highlight, this, true)
	}

    private val recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.highlightContents).apply {
        isFocusable = false
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context)
        adapter = notebookHighlightAdapter
    }
    private val highlightLayout: LinearLayout = findViewById(R.id.highlightLayout)

    /**
     * notifyDataSetChanged runs before submitList so rows already on screen pick up new colours.
     * Without it, a list whose items are all equal by the diff callback would be left unbound and
     * keep the old background.
     */
    fun setContent(content: List<Content>, selectedColor: String, imageHighlightColor: Int, noteCount: Int) {
        highlightLayout.isFocusable = false
        with(notebookHighlightAdapter) {
            this.highlightColor = imageHighlightColor
            this.noteColor = selectedColor
            notifyDataSetChanged()
            submitList(content)
        }

    }

    /**
     * Image holders copy this only during bind, so a new action reaches a row only when that row
     * is bound again.
     */
    fun setRetryAction(action: () -> Unit) {
		notebookHighlightAdapter.retryAction = action
    }

    /**
     * Forwards to the adapter; like the retry action, it is handed to image rows only on their
     * next bind.
     */
    var mediaCallback: SettingsStore?
        get() = notebookHighlightAdapter.mediaCallback
        set(value) { notebookHighlightAdapter.mediaCallback = value}

	class NotebookHighlightAdapter : ListAdapter<Content, RecyclerView.ViewHolder>(diffCallback) {
        var highlightColor: Int? = null
        var mediaCallback: SettingsStore? = null
        var retryAction: (() -> Unit)? = null
        /**
         * "Nocolor" is the value that clears text backgrounds instead of applying a drawable.
         */
        var noteColor: String = "Nocolor"


        /**
         * Checks run in order, so the media type wins over the item type. A paragraph item whose
         * highlightedImage type is "VIDEO" gets 2, not 4. A null highlightedImage makes each media
         * check false, so such an item falls through to the paragraph check and otherwise to 0.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                getItem(position).highlightedImage?.type.equals("Image", ignoreCase = true) -> 1
                getItem(position).highlightedImage?.type.equals("Video", ignoreCase = true) -> 2
                getItem(position).highlightedImage?.type.equals("mathml", ignoreCase = true) -> 3
                getItem(position).type.equals("paragraph", ignoreCase = true) -> 4
                else -> 0
            }
        }

        /**
         * Text rows show the item's text and paragraph rows render its contentList. Both set their
         * background every time, so a recycled row never keeps an earlier colour.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is TextHolder -> {
                    holder.noteView.text = getItem(position).text
                    if (noteColor != "Nocolor") {
                        holder.noteView.setBackgroundResource(getHighlightColorRes(noteColor))
                    } else holder.noteView.setBackgroundResource(0)
                }
                is ParagraphHolder -> {
                    holder.noteView.text = holder.noteView.setContents(getItem(position).contentList)
                    if (noteColor != "Nocolor") {
                        holder.noteView.setBackgroundResource(getHighlightColorRes(noteColor))
                    } else holder.noteView.setBackgroundResource(0)
                }
                is ImageHolder -> holder.bind(getItem(position), highlightColor, noteColor, mediaCallback, retryAction)
            }
        }

        /**
         * Types 1 to 3 share one image card. Types 4 and 0 inflate the same text layout and differ
         * only in which holder, and so which bind branch, they get.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                1, 2, 3 -> ImageHolder.create(parent)
                4 -> {
                    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_note_highlight_text, parent,false) as HighlightTextView
                    ParagraphHolder(itemView)
                }
                else -> {
                    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_note_highlight_text, parent,false) as HighlightTextView
                    TextHolder(itemView)
                }

            }
        }
        /**
         * Exact-case colour names map to a drawable. Any other name gives 0, which
         * setBackgroundResource treats as removing the background.
         */
        fun getHighlightColorRes(noteColor: String): Int {
            Log.e("noteColor","" + noteColor )
            return when(noteColor) {
                "Yellow" ->  R.drawable.ic_note_card_highlight_yellow
                "Blue" ->  R.drawable.ic_note_card_highlight_blue
                "Pink" ->  R.drawable.ic_note_card_highlight_pink
                "Green" ->  R.drawable.ic_note_card_highlight_green
                else -> 0
            }
        }
    }
	/**
	 * Used for view type 0 and bound from the item's text.
	 */
	class TextHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
		val noteView: HighlightTextView = itemView.findViewById(R.id.note)
	}
	/**
	 * Used for view type 4 and bound from the item's contentList.
	 */
	class ParagraphHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
		val noteView: HighlightTextView = itemView.findViewById(R.id.note)
	}
	class ImageHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bind and read by the touch listener, so the touch always reports the values from
         * this holder's latest bind.
         */
        private var mediaCallback: SettingsStore? = null
        private var retryAction: (() -> Unit)? = null
		private var mediaSrc: String? = null
		/**
		 * Stays "Undefined" until a bind finds a thumbnail source.
		 */
		private var mediaType: String = "Undefined"

		private val highlightNote = itemView.findViewById<HighlightTextView>(R.id.imageTitle)
		private val highlightLabel = itemView.findViewById<HighlightTextView>(R.id.imageLabel)
        private val highlightCaption = itemView.findViewById<HighlightTextView>(R.id.imageCaption)
        private val highlightCredit = itemView.findViewById<HighlightTextView>(R.id.imageCredit)

        /**
         * The listener references this holder, so touches are reported with whatever media the
         * holder was last bound to.
         */
        private val imageView = itemView.findViewById<MojoNoteHighlightImageview>(R.id.highlightImage).apply {
            setOnTouchListener { v: View, event: MotionEvent ->
                onImageTouch(this@ImageHolder, this, v, event)
            }
        }
		private val playIcon = itemView.findViewById<android.widget.ImageView>(R.id.video_play)

        private fun getHighlightColorRes(noteColor: String): Int {
            return when(noteColor) {
                "Yellow" ->  R.drawable.ic_note_card_highlight_yellow
                "Blue" ->  R.drawable.ic_note_card_highlight_blue
                "Pink" ->  R.drawable.ic_note_card_highlight_pink
                "Green" ->  R.drawable.ic_note_card_highlight_green
                else -> 0
            }
        }

        // Reports the shown media to the callback when a touch ends inside the image, then clicks it
        private fun onImageTouch(holder: ImageHolder, imageview: MojoNoteHighlightImageview, v: View, event: MotionEvent): Boolean {
			// Returning true consumes every event from the touch stream. That is why the click is
			// performed here by hand on a release.
			if (event.action == MotionEvent.ACTION_UP) {
				// Only the right and bottom edges are checked. A release at x=500 on a 400px-wide
				// view is ignored.
				if (event.x <= v.width && event.y <= v.height) {
					holder.mediaCallback?.write(holder.mediaType, holder.mediaSrc.orEmpty())
					imageview.performClick()
				}
			}
            return true
        }

		fun bind(content: Content, imageHighlightColor: Int?, highlightNoteColorName: String, mediaCallback: SettingsStore?, retryAction: (() -> Unit)?) {
            this.mediaCallback = mediaCallback
            this.retryAction = retryAction

            // Nothing inside runs when the item has no highlightedImage, so the text fields keep
            // what a previous bind set.
            content.highlightedImage?.apply {
                if (!displayTitle.isNullOrEmpty()) {
                    // Every entry writes to the same title view, so the last entry decides its
                    // text and visibility. A paragraph followed by an unknown type ends hidden.
                    displayTitle?.forEach{
                        if (it.type == "paragraph") {
                            highlightNote.text = highlightNote.setContents(it.contentList)
                            highlightNote.visibility = View.VISIBLE
                        } else if  (it.type == "mathml") {
                            highlightNote.showContent(it)
                            highlightNote.visibility = View.VISIBLE
                        } else  highlightNote.visibility = View.GONE
                    }
                } else {
                    // Without displayTitle, each of label, title, caption and credit is shown only
                    // when non-empty and hidden otherwise.
                    if (!label.isNullOrEmpty()) {
                        highlightLabel.visibility = View.VISIBLE
                        highlightLabel.text = label
                    } else highlightLabel.visibility = View.GONE

                    if (!title.isNullOrEmpty()) {
                        highlightNote.visibility = View.VISIBLE
                        highlightNote.text = title
                    } else highlightNote.visibility = View.GONE

                    if (!caption.isNullOrEmpty()) {
                        highlightCaption.visibility = View.VISIBLE
                        highlightCaption.text = caption
                    } else highlightCaption.visibility = View.GONE

                    if (!credit.isNullOrEmpty()) {
                        highlightCredit.visibility = View.VISIBLE
                        highlightCredit.text = credit
                    } else highlightCredit.visibility = View.GONE
                }

                imageView.run {
                    thumbnail?.src?.let {
                        // The callback may map the source to another path; when there is no
                        // callback, or read gives null, the raw source is loaded.
                        val path = mediaCallback?.read(it) ?: it

                        loadImage(path,
                                placeHolder = R.drawable.bg_notebook_thumbnail,
                                headerMap = mediaCallback?.readMap(it))

                        // This matches the media's own type with exact case, unlike the
                        // case-insensitive view-type check. A "video" item therefore takes the
                        // else branch and shows no play icon.
                        when (this@apply.type) {
                            "Video" -> {
                                // The thumbnail's alt text is used when present; a null or empty
                                // alt falls back to the string resource.
                                contentDescription = thumbnail?.alt.takeUnless { it.isNullOrEmpty() }
                                        ?: resources.getString(R.string.ally_highlighted_video)
                                playIcon.contentDescription = resources.getString(R.string.ally_video_play_icon)
                                playIcon.visibility = View.VISIBLE
                            }
                            "mathml" -> {
                                playIcon.visibility = View.GONE
                                val mathMLString = resources.getString(R.string.ally_highlighted_mathmlimage)
                                contentDescription = thumbnail?.alt.takeUnless { it.isNullOrEmpty() } ?: mathMLString
                            }
                            else -> {
                                playIcon.visibility = View.GONE
                                val contentDesc = resources.getString(R.string.ally_highlighted_image)
                                contentDescription = thumbnail?.alt.takeUnless { it.isNullOrEmpty() } ?: contentDesc
                            }
                        }
                        show()
                        // Stored only when a thumbnail source exists, so media without one keeps
                        // the previous bind's type and source for touch reports.
                        mediaType = this@apply.type
                        mediaSrc = this@apply.src
                    }
                }
            }

            // A null colour leaves the image view's current highlight colour unchanged.
            imageHighlightColor?.let { imageView.imageHighlightColor = it }
            // The same drawable goes on all four text views; "Nocolor" clears every one of them.
            if (highlightNoteColorName !=  "Nocolor") {
				highlightNote.setBackgroundResource(getHighlightColorRes(highlightNoteColorName))
                highlightLabel.setBackgroundResource(getHighlightColorRes(highlightNoteColorName))
				highlightCaption.setBackgroundResource(getHighlightColorRes(highlightNoteColorName))
                highlightCredit.setBackgroundResource(getHighlightColorRes(highlightNoteColorName))
            }   else {
                highlightNote.setBackgroundResource(0)
                highlightLabel.setBackgroundResource(0)
                highlightCaption.setBackgroundResource(0)
                highlightCredit.setBackgroundResource(0)
            }
        }
        companion object {
			/**
			 * Inflated with attachToRoot false so that the RecyclerView attaches the card itself.
			 */
			fun create(parent: ViewGroup): ImageHolder {
				val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_note_highlight_image, parent,false) as LinearLayout
				return ImageHolder(itemView)
			}
		}
    }

	companion object {
		/**
		 * One instance is shared by every adapter. Because identity is the type string, replacing
		 * one paragraph with another at the same spot is diffed as a change to the same item, so
		 * the row is rebound rather than removed and inserted.
		 */
		private val diffCallback = object : DiffUtil.ItemCallback<Content>() {
			// Item identity rests on type alone. Contents count as unchanged only when every field
			// is equal.
			override fun areItemsTheSame(oldItem: Content, newItem: Content): Boolean = (oldItem.type == newItem.type)
			override fun areContentsTheSame(oldItem: Content, newItem: Content): Boolean = (oldItem == newItem)

		}
	}
}
