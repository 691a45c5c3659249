package app.highlight

import android.view.View
import android.view.ViewGroup

/**
 * Captures the current highlighted view reference, wrapped within their parents.
 *
 * @property rootParent Root parent of highlighted view.
 * @property directParent Direct parent; Can be null.
 * @property highlightedView Reference of current highlighted views or its parent.
 * @property childPosition child position
 * @property totalChild total child
 */
data class ViewHierarchyInfo @JvmOverloads constructor(
  val rootParent: ViewGroup,
  val directParent: ViewGroup? = null,
  val highlightedView: View,
  val childPosition: Int = -1,
  val totalChild: Int = -1,
  val asideChildParent: ViewGroup? = null,
)
