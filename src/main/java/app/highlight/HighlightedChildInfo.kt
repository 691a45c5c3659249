package app.highlight

/**
 * Util class to capture the highlighted complex element and its relative positioning.
 *
 * @param selectedResId The resource id of the highlighted view.
 * @param isFirstElement Determines whether the highlighted view is the first element of its
 *   parents.
 * @param isLastElement Determines whether the highlighted view is the last element of its parents.
 */
data class HighlightedChildInfo(
  val selectedResId: String,
  val isFirstElement: Boolean,
  val isLastElement: Boolean,
)
