/*
 * Tells DiffUtil how two ViewItem lists differ. Rows of different StudyViewType never match, and
 * term rows match by TermDef equality. Every other pair of the same type, such as the single
 * header, counts as the same item with unchanged content, so it is kept rather than rebound.
 */
package study.adapter

import androidx.recyclerview.widget.DiffUtil
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.enums.StudyViewType
import study.adapter.BaseStudyAdapter.ViewItem

open class StudyCardDiffCallback(
    private val old: ArrayList<ViewItem>,
    private val new: ArrayList<ViewItem>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = old[oldItemPosition]
        val newItem = new[newItemPosition]
        return when {
            (oldItem.getType() != newItem.getType()) -> false
            oldItem.getType() == StudyViewType.DordaLiaItem -> {
                val oldTermDef = oldItem.getPayload() as? TermDef
                val newTermDef = newItem.getPayload() as? TermDef
                // The safe casts give null for a payload that is not a TermDef, so two such
                // payloads compare equal. The isStarred check is applied on top of full equality.
                oldTermDef == newTermDef && (oldTermDef?.isStarred == newTermDef?.isStarred)
            }
            else -> true
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = old[oldItemPosition]
        val newItem = new[newItemPosition]
        return when {
            (oldItem.getType() != newItem.getType()) -> false
            // Compare the payloads directly
            oldItem.getType() == StudyViewType.DordaLiaItem -> oldItem.getPayload() == newItem.getPayload()
            else -> true
        }
    }

    /**
     * Sizes come from the lists passed at construction, so both lists must stay unchanged while
     * the diff runs.
     */
    override fun getNewListSize(): Int = new.size

    override fun getOldListSize(): Int = old.size
}
