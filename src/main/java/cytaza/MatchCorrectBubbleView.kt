package cytaza

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dratetia.aquila.quiz.R

open class MatchCorrectBubbleView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    // A getter, so that subclasses already return their layout while this constructor runs
    open val layout: Int
        get() = R.layout.view_match_correct_bubble

    init {
        // Inflates with this frame as root, so the chosen layout's views become its children.
        View.inflate(context, layout, this)
    }
}
