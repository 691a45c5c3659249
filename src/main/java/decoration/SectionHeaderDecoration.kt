package decoration

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.glossary.ui.StickyHeaderBinding
import com.dratetia.ada.glossary.widget.viewutil.RecyclerviewFastScroller

/**
 * Keeps the section letter of the topmost glossary row pinned above the list while it scrolls.
 * Rows for which isContentItem is false are the section headers themselves; when one reaches the
 * top, the pinned header is pushed up by it.
 */
class SectionHeaderDecoration(
    private val recyclerView: RecyclerView,
    private val isContentItem: (Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    private val header: StickyHeaderBinding =
        StickyHeaderBinding.inflate(LayoutInflater.from(recyclerView.context), null, false)

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val top = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(top)
        if (position == RecyclerView.NO_POSITION) return
        val provider = parent.adapter as? RecyclerviewFastScroller.SectionTitleProvider ?: return
        val view = header.root
        view.text = provider.getSectionTitle(position)
        if (view.width != parent.width) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        // The next section's own header row pushes the pinned one up as it arrives.
        var offset = 0
        parent.getChildAt(1)?.let { next ->
            val nextPosition = parent.getChildAdapterPosition(next)
            if (nextPosition != RecyclerView.NO_POSITION && !isContentItem(nextPosition) && next.top < view.height) {
                offset = next.top - view.height
            }
        }
        canvas.save()
        canvas.translate(0f, offset.toFloat())
        view.draw(canvas)
        canvas.restore()
    }
}
