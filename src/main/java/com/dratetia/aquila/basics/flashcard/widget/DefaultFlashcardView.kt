/*
 * A flashcard view that loads the set with argument 0 and installs a ScaleCardTransformer, passing
 * true where the Mojo variant passes false.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.content.Context
import android.util.AttributeSet
import com.dratetia.aquila.common.data.TermDefSet

class DefaultFlashcardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlashcardView(context, attrs, defStyleAttr) {
    override fun loadTermDefSet(termDefSet: TermDefSet?) {
        // The set is loaded before the transformer is created, so the adapter is populated first.
        // The `!!` throws if termDefSet is null.
        loadSet(termDefSet, 0)
        pager.setPageTransformer(
            true,
            ScaleCardTransformer(
                pager,
                adapter,
                eventListener,
                this,
                true,
                termDefSet!!
            )
        )
    }
}
