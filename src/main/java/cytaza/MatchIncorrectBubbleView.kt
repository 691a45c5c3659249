/*
 * Same bubble view as the correct-match one, but inflating the incorrect-match layout through the
 * overridden getter.
 */
package cytaza

import android.content.Context
import android.util.AttributeSet
import com.dratetia.aquila.quiz.R

class MatchIncorrectBubbleView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : MatchCorrectBubbleView(context, attrs, defStyleAttr) {
    override val layout: Int
        get() = R.layout.view_match_incorrect_bubble
}
