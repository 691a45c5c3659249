/*
 * Shows font choices as tabs, each a caption drawn in its own font with a tick image when chosen,
 * coloured for one of three themes. It shares the caller's FontStyle list and flips its isSelected
 * flags in place. A caption tap runs selectFont, which clears all flags, marks the tapped one,
 * rebinds every tab and then passes that entry's fontName to the ItemSelectionListener.
 * selectedIndex picks the theme, and setSelectedIndex changes it with a full rebind. Strings,
 * colours and typefaces use the Context captured in onCreateViewHolder.
 */
package app.fonts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dratetia.com.readingpreferenceview.R
import callbacks.ItemSelectionListener

/**
 * Adapter for the font tabs.
 */
class FontTabAdapter(
    private val fonts: List<FontStyle>,
    private val listener: ItemSelectionListener,
    private var selectedIndex: Int,
) : RecyclerView.Adapter<FontTabAdapter.FontTabViewHolder>() {
    /**
     * Null until the first onCreateViewHolder call. Until then, bind sets no typeface or colour,
     * and its hint becomes null.
     */
    var context: Context? = null
        private set

    /**
     * ViewHolder for the font tabs.
     */
    inner class FontTabViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ) : RecyclerView.ViewHolder(inflater.inflate(R.layout.font_option_item_tab, parent, false)) {
        private var selectionIndicator: ImageView? = null
        private var captionView: TextView? = null

        init {
            selectionIndicator = itemView.findViewById(R.id.selection)
            captionView = itemView.findViewById(R.id.caption)
        }

        /**
         * Typefaces come from TabFontTypefaces, keyed by the caption string, and the caption view
         * itself takes the clicks.
         */
        fun bind(
            fontStyle: FontStyle,
            position: Int,
        ) {
            context?.let { captionView?.setTypeface(TabFontTypefaces.typefaceFor(fontStyle.caption, it)) }
            captionView?.text = fontStyle.caption
            captionView?.hint =
                if (fontStyle.isSelected) {
                    resourceString(R.string.button_selected_state)
                } else {
                    resourceString(R.string.button_un_selected_state)
                }

            // 2 selects sepia, 3 selects black, and any other value selects the default colours.
            when (selectedIndex) {
                2 -> applySepiaStyle(fontStyle)
                3 -> applyBlackStyle(fontStyle)
                else -> applyDefaultStyle(fontStyle)
            }

            // The captured position is refreshed on every tab by selectFont's full rebind.
            captionView?.setOnClickListener { onItemClick(position) }
        }

        private fun onItemClick(position: Int) {
            selectFont(position)
        }

        private fun resourceString(stringId: Int): String? {
            return context?.resources?.getString(stringId)
        }

        /**
         * Resource id 0 removes the background, so an unselected tab that is reused loses the tick
         * it showed before. The caption colour is likewise set in both cases.
         */
        fun applyBlackStyle(fontStyle: FontStyle) {
            selectionIndicator?.setBackgroundResource(
                if (fontStyle.isSelected) {
                    R.drawable.ic_font_tick_black
                } else {
                    0
                },
            )
            context?.let {
                captionView?.setTextColor(
                    ContextCompat.getColor(
                        it,
                        if (fontStyle.isSelected) {
                            R.color.mojo_font_option_item_tab_selected_black
                        } else {
                            R.color.mojo_font_option_item_tab_unselected_black
                        },
                    ),
                )
            }
        }

        fun applyDefaultStyle(fontStyle: FontStyle) {
            selectionIndicator?.setBackgroundResource(
                if (fontStyle.isSelected) {
                    R.drawable.ic_font_tick
                } else {
                    0
                },
            )
            context?.let {
                captionView?.setTextColor(
                    ContextCompat.getColor(
                        it,
                        if (fontStyle.isSelected) {
                            R.color.mojo_font_option_item_tab_selected_default
                        } else {
                            R.color.mojo_font_option_item_tab_unselected_default
                        },
                    ),
                )
            }
        }

        fun applySepiaStyle(fontStyle: FontStyle) {
            selectionIndicator?.setBackgroundResource(
                if (fontStyle.isSelected) {
                    R.drawable.ic_font_tick_sepia
                } else {
                    0
                },
            )

            context?.let {
                captionView?.setTextColor(
                    ContextCompat.getColor(
                        it,
                        if (fontStyle.isSelected) {
                            R.color.mojo_font_option_item_tab_selected_sepia
                        } else {
                            R.color.mojo_font_option_item_tab_unselected_sepia
                        },
                    ),
                )
            }
        }
    }

    /**
     * Flags are cleared before the tapped one is set, so tapping the current choice keeps it
     * chosen. The rebind happens before the listener is notified.
     */
    private fun selectFont(fontPosition: Int) {
        for (i in fonts.indices) fonts[i].isSelected = false
        fonts[fontPosition].isSelected = true
        notifyDataSetChanged()
        listener.onItemSelected(fonts[fontPosition].fontName)
    }

    /**
     * Only the theme changes here; the selection flags stay as they are.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: FontTabViewHolder,
        position: Int,
    ) {
        holder.bind(fonts[position], position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): FontTabViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        // Stored for every holder's bind call, which reads this field rather than the holder's own
        // view context.
        context = parent.context
        return FontTabViewHolder(inflater, parent)
    }

    override fun getItemCount(): Int {
        return fonts.size
    }
}
