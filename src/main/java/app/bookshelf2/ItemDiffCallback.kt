/*
 * Tells DiffUtil how an old and a new list of ContentItem relate. areItemsTheSame pairs up
 * entries, and areContentsTheSame then decides for those pairs whether a rebind is needed. The
 * size methods bound the positions both methods receive. Card items are matched by id and compared
 * field by field, while home items are matched by position.
 */
package app.bookshelf2

import androidx.recyclerview.widget.DiffUtil
import card.CardItem
import card.ContentItem

class ItemDiffCallback(private val oldList: List<ContentItem>, private val newList: List<ContentItem>) : DiffUtil.Callback() {

    // compares every displayed field of two card items.
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Stays false unless both items are CardItem, so any other pair, including two HomeItem
        // entries, is reported as changed and rebound.
        var isSame = false
        if (oldItem is CardItem && newItem is CardItem) {
            if (oldItem.id == newItem.id && oldItem.title == newItem.title
                && oldItem.subTitle == newItem.subTitle && oldItem.thumbnailImage == newItem.thumbnailImage
                && oldItem.state == newItem.state
                && oldItem.isShowActionIcon == newItem.isShowActionIcon
                && oldItem.actionIconText == newItem.actionIconText
                && oldItem.labelText == newItem.labelText
                && oldItem.lastLocationLabel == newItem.lastLocationLabel
                && oldItem.lastActivity == newItem.lastActivity
                && oldItem.cardItemInfo == newItem.cardItemInfo
                && oldItem.isContentUpdateAvailable == newItem.isContentUpdateAvailable) {
                isSame = true
            }

        }
        return isSame
    }

    // Card items match by id, home items by position.
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        var isSame = false

        // Pairs of different types, or of types other than these two, fall through and count as
        // different items, so DiffUtil removes one and inserts the other.
        when {
            oldItem is CardItem && newItem is CardItem -> {
                isSame = oldItem.id == newItem.id
            }
            oldItem is HomeCardAdapter.HomeItem && newItem is HomeCardAdapter.HomeItem -> {
                if (oldItem.position == newItem.position) {
                    isSame = true
                }
            }
        }
        return isSame
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        // Delegates to DiffUtil's default, which returns null, so changed items are rebound in
        // full without a partial payload.
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }
}
