/*
 * A flashcard view that paints the pager with the theme's background colour and loads the set with
 * argument 1. It then installs a FlatCardTransformer with the flag false.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.dratetia.aquila.common.data.TermDefSet

class MojoFlashcardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlashcardView(context, attrs, defStyleAttr) {
    override fun loadTermDefSet(termDefSet: TermDefSet?) {
        // The background is read from the current theme at load time, so the theme must be set
        // before this call.
        pager.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
        loadSet(termDefSet, 1)
        pager.setPageTransformer(
            true,
            FlatCardTransformer(
                pager,
                adapter,
                eventListener,
                this,
                false,
                termDefSet!!
            )
        )
    }
}
