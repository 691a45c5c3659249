package obteren

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.ui.ViewType2

class SectionFooterSpanSizeLookup(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) : GridLayoutManager.SpanSizeLookup() {
    /**
     * The value 2 fills the whole row only when the GridLayoutManager has a span count of 2.
     */
    override fun getSpanSize(position: Int): Int {
        // Section footer will occupy the entire span, rest are normally sized
        return when (adapter.getItemViewType(position)) {
            ViewType2.SectionFooter.ordinal -> 2
            else -> 1
        }
    }
}
