/*
 * Wraps a library glossary widget in a FrameLayout page and builds it once in init from the given
 * items and theme name. Later public calls reach the widget as this layout's first child. The
 * page's taps and scrolls are forwarded to the book configuration's reader listener.
 */
package com.melvivik.android.gutenberg.view

import android.content.Context
import android.widget.FrameLayout
import com.melvivik.android.gutenberg.R
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.widget.AdaGlossaryViewV2
import app.glossary2.GlossaryItemListener

class PXEGlossaryPageView(context: Context, val bookConfiguration: BookConfiguration,
                          glossaryItems: ArrayList<GlossaryItem>, currentTheme: String) :
    FrameLayout(context), GlossaryItemListener, AdaGlossaryViewV2.GlossaryListener {

    /**
     * Kept so scrollToGlossaryItem can find an item by id; if it is null, that lookup is skipped
     * and only the plain scroll runs.
     */
    var glossaryItems: ArrayList<GlossaryItem>? = glossaryItems

    init {
        initView(glossaryItems, currentTheme)
    }

    /**
     * Only runs when the is_tablet resource is false. In that case the widget's first child gets
     * the reader's page top margin. The cast requires that child to carry
     * FrameLayout.LayoutParams, and with no child nothing changes.
     */
    private fun addGlossaryPageTopMargin(glossaryView: AdaGlossaryViewV2) {
        if (!resources.getBoolean(R.bool.is_tablet)) {
            if (glossaryView.childCount > 0 && glossaryView.getChildAt(0) != null) {
                val params = glossaryView.getChildAt(0).layoutParams as FrameLayout.LayoutParams
                params.topMargin = resources.getDimension(R.dimen.vr_page_margin_top).toInt()
                glossaryView.getChildAt(0).layoutParams = params
                glossaryView.getChildAt(0).requestLayout()
            }
        }
    }

    private fun initView(glossaryItems: ArrayList<GlossaryItem>, theme: String) {
        this.glossaryItems = glossaryItems
        val glossaryView = AdaGlossaryViewV2(context)
        glossaryView.setDataWithoutContainers(this, glossaryItems, true, this)
        glossaryView.setThemeMode(getCurrentThemeValue(theme))
        addGlossaryPageTopMargin(glossaryView)
        addView(glossaryView)
    }

    /**
     * Scroll to a specific glossary item in the page
     * @param scrollToGlossaryItem glossary item id
     */
    fun scrollToGlossaryItem(scrollToGlossaryItem: String) {
        // The widget is scrolled by id even when no item in glossaryItems has that id. The
        // highlight follows only for an exact id match and uses that item's title content.
        if (childCount > 0 && getChildAt(0) != null && getChildAt(0) is AdaGlossaryViewV2) {
            (getChildAt(0) as AdaGlossaryViewV2).scrollToGlossaryId(scrollToGlossaryItem)
            glossaryItems?.find { it.id == scrollToGlossaryItem }?.let{
                (getChildAt(0) as AdaGlossaryViewV2).highlightAndScroll(it.title?.content, it)
            }
        }
    }

    /**
     * Changing the page's theme
     * @param currentTheme theme mode
     */
    fun setThemeMode(currentTheme: String) {
        if (childCount > 0 && getChildAt(0) != null && getChildAt(0) is AdaGlossaryViewV2) {
            (getChildAt(0) as AdaGlossaryViewV2).setThemeMode(getCurrentThemeValue(currentTheme))
        }
    }

    /**
     * Theme names map to 4 for "sepia" and 5 for "night". Any other string, "default" included,
     * maps to 1.
     */
    private fun getCurrentThemeValue(theme: String): Int {
        return when (theme) {
            "sepia" -> 4
            "night" -> 5
            "default" -> 1
            else -> 1
        }
    }

    override fun onItemTapped(item: GlossaryItem?) {
    }

    override fun onClick() {
        bookConfiguration.readerViewListener?.onPageClicked(null)
    }

    /**
     * Both scroll directions report the same 0f value to the listener.
     */
    override fun onScrollDown() {
        bookConfiguration.readerViewListener?.onYScaleChanged(0f)
    }

    override fun onScrollUp() {
        bookConfiguration.readerViewListener?.onYScaleChanged(0f)
    }

    override fun onGlossaryScrollCompleted() {
    }
}
