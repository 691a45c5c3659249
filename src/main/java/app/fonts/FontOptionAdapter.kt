/*
 * Shows a list of font choices as buttons, each styled for one of three colour themes, and keeps
 * only the tapped choice marked. The adapter and its holders share the caller's FontStyle list and
 * change its isSelected flags in place. A tap runs selectFont, which clears every flag, marks the
 * tapped entry, rebinds all rows and then reports that entry's fontName to the
 * ItemSelectionListener. The theme comes from selectedIndex, and setSelectedIndex changes it with
 * a full rebind. Strings, colours and typefaces need the Context captured in onCreateViewHolder,
 * which stays null until the first holder is created.
 */
package app.fonts

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dratetia.com.readingpreferenceview.R
import callbacks.ItemSelectionListener

/**
 * Adapter for the font options.
 */
class FontOptionAdapter(
    private val fonts: List<FontStyle>,
    private val listener: ItemSelectionListener,
    private var selectedIndex: Int,
) : RecyclerView.Adapter<FontOptionAdapter.FontOptionViewHolder>() {
    /**
     * Set from the parent view in each onCreateViewHolder call. While it is null, bind skips the
     * typeface and colours, and the string lookups yield null.
     */
    var context: Context? = null
        private set

    /**
     * ViewHolder for the font options.
     */
    inner class FontOptionViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ) : RecyclerView.ViewHolder(inflater.inflate(R.layout.font_option_item, parent, false)) {
        /**
         * Looked up once per holder in init, so rebinding a reused row needs no view searches. If
         * the layout lacks an id, findViewById leaves that field null and each safe call on it is
         * skipped.
         */
        private var fontButton: Button? = null
        private var captionView: TextView? = null

        init {
            fontButton = itemView.findViewById(R.id.text)
            captionView = itemView.findViewById(R.id.caption)
        }

        /**
         * holder is the same object that onBindViewHolder calls on, so holder.fontButton is this
         * row's own button. RecyclerView reuses holders, so text, hint and style are set afresh on
         * every bind, or a row would keep the previous row's look.
         */
        fun bind(
            holder: FontOptionViewHolder,
            fontStyle: FontStyle,
            position: Int,
        ) {
            fontButton?.text = fontStyle.text
            captionView?.text = fontStyle.caption

            // The typeface is looked up by the caption, not by fontName. A caption that
            // FontTypefaces does not list yields a null typeface.
            context?.let {
                fontButton?.typeface = FontTypefaces.typefaceFor(fontStyle.caption, it)
            }
            fontButton?.hint =
                if (fontStyle.isSelected) {
                    resourceString(R.string.selected_state)
                } else {
                    resourceString(R.string.un_selected_state)
                }

            // 2 picks sepia and 3 picks black; any other value, such as 0, falls back to the
            // default style.
            when (selectedIndex) {
                2 -> applySepiaStyle(fontStyle)
                3 -> applyBlackStyle(fontStyle)
                else -> applyDefaultStyle(fontStyle)
            }
            // Only fontName values 0, 2, 3, 4 and 5 set a content description. For example, 1
            // matches no branch and leaves the button's description as it already was.
            when (fontStyle.fontName) {
                0 ->
                    setDescription(holder.fontButton, R.string.accessibility_default)
                2 ->
                    setDescription(holder.fontButton, R.string.accessibility_verdana)
                3 ->
                    setDescription(holder.fontButton, R.string.accessibility_arial)
                4 ->
                    setDescription(holder.fontButton, R.string.accessibility_times_new_roman)
                5 ->
                    setDescription(holder.fontButton, R.string.accessibility_sans)
            }

            // The position is captured at bind time. selectFont's full rebind refreshes it on
            // every row after each tap.
            fontButton?.setOnClickListener { onItemClick(position) }
        }

        private fun onItemClick(position: Int) {
            selectFont(position)
        }

        /**
         * Returns null when no holder has been created yet, and the hint or description then
         * becomes null.
         */
        private fun resourceString(stringId: Int): String? {
            return context?.resources?.getString(stringId)
        }

        private fun setDescription(button: Button?, stringId: Int) {
            button?.contentDescription = resourceString(stringId)
        }

        /**
         * Both branches set the background, the caption weight and the colours. This way a row
         * that turns unselected drops the bold caption and highlight it had before, and the same
         * holds in the default and sepia helpers.
         */
        private fun applyBlackStyle(fontStyle: FontStyle) {
            if (fontStyle.isSelected) {
                fontButton?.setBackgroundResource(R.drawable.ic_font_option_selected_bg_black)
                captionView?.setTypeface(Typeface.DEFAULT_BOLD)
                context?.let {
                    fontButton?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_selected_black))
                    captionView?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_unselected_black))
                }
            } else {
                fontButton?.setBackgroundResource(R.drawable.ic_font_option_unselected_bg_black)
                captionView?.setTypeface(Typeface.DEFAULT)
                context?.let {
                    fontButton?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_unselected_black))
                    captionView?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_unselected_black))
                }
            }
        }

        private fun applyDefaultStyle(fontStyle: FontStyle) {
            if (fontStyle.isSelected) {
                fontButton?.setBackgroundResource(R.drawable.ic_font_option_selected_bg_default)
                captionView?.setTypeface(Typeface.DEFAULT_BOLD)
                context?.let {
                    fontButton?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_selected_default))
                    captionView?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_selected_default))
                }
            } else {
                fontButton?.setBackgroundResource(R.drawable.ic_font_option_unselected_bg_default)
                captionView?.setTypeface(Typeface.DEFAULT)
                context?.let {
                    fontButton?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_unselected_default))
                    captionView?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_unselected_default))
                }
            }
        }

        private fun applySepiaStyle(fontStyle: FontStyle) {
            if (fontStyle.isSelected) {
                fontButton?.setBackgroundResource(R.drawable.ic_font_option_selected_bg_sepia)
                captionView?.setTypeface(Typeface.DEFAULT_BOLD)
                context?.let {
                    fontButton?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_selected_sepia))
                    captionView?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_selected_sepia))
                }
            } else {
                fontButton?.setBackgroundResource(R.drawable.ic_font_option_unselected_bg_sepia)
                captionView?.setTypeface(Typeface.DEFAULT)
                context?.let {
                    fontButton?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_unselected_sepia))
                    captionView?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_unselected_sepia))
                }
            }
        }
    }

    /**
     * Flags are cleared before the tapped one is set, so tapping the row that is already selected
     * keeps it selected. All rows are redrawn before the listener hears of the choice.
     */
    private fun selectFont(fontPosition: Int) {
        for (i in fonts.indices) fonts[i].isSelected = false
        fonts[fontPosition].isSelected = true
        notifyDataSetChanged()
        listener.onItemSelected(fonts[fontPosition].fontName)
    }

    /**
     * Changes only the theme. Selection flags stay as they are, and every row is rebound so it
     * repaints in the new colours.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: FontOptionViewHolder,
        position: Int,
    ) {
        holder.bind(holder, fonts[position], position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): FontOptionViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        // Every holder's bind reads this adapter-wide context, so it must be set before the first
        // bind runs.
        context = parent.context
        return FontOptionViewHolder(
            inflater,
            parent,
        )
    }

    override fun getItemCount(): Int {
        return fonts.size
    }
}
