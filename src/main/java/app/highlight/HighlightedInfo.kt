package app.highlight

import android.content.Context
import app.content.Element2
import com.dratetia.altair.sdk.annotations.modal.CITHighlight

/**
 * Util class to capture the current highlighted view and its positions.
 */
data class HighlightedInfo @JvmOverloads constructor(
  val context: Context,

  /** The highlighted elements of type of [CITHighlight]. */
  val highlight: CITHighlight,

  /** The parent content element. */
  val element: Element2,

  /** Starting character index where highlight started. */
  val startOffSet: Int = 0,

  /** Ending character index where highlight ended. */
  val endOffSet: Int = 0,
)
