package app.dragdrop

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.DragEvent
import android.view.View
import android.widget.RelativeLayout
import com.dratetia.assessment.R
import app.assessment2.AddLogger
import kotlin.math.roundToInt

/**
 * A default implementation of [View.OnDragListener] for
 * performing generic drag and drop events and responding accordingly.
 *
 * @see [DragCallbacks]
 */
class DragHandler(private var listener: DragCallbacks,
                  private var context: Context) : View.OnDragListener {

    /**
     * The logger TAG.
     */
    private val tag = DragHandler::class.java.simpleName

    /**
     * Set once a drop has been received. While false, the dragged view
     * is made visible again after each handled event.
     */
    private var dropHandled: Boolean = false

    /**
     * The last index parsed from a dropped item, or -1 if none.
     */
    private var lastIndex: Int = -1

    /**
     * Maps the position of this event into global coordinates using the
     * visible rectangle of the given [view].
     *
     * @param view The given [View] from a call to [onDrag].
     */
    private fun DragEvent.toDropPoint(view: View): Point {
        // getGlobalVisibleRect fills the rect with the view's visible area in root coordinates,
        // and the event's x and y are local to that view. For example, a view at left 100, top 200
        // with an event at (12.4, 7.6) gives Point(112, 208).
        val viewRect = Rect().apply {
            view.getGlobalVisibleRect(this)
        }
        return Point(viewRect.left + x.roundToInt(), viewRect.top + y.roundToInt())
    }

    /**
     * Generic implementation of [View.OnDragListener.onDrag] that
     * reports the drag information to [listener].
     */
    override fun onDrag(v: View, event: DragEvent): Boolean {
        // Returning true keeps this view receiving the drag's events; only an unrecognised action
        // returns false.
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                dropHandled = false
                // Only drags whose clip label names the sorting list or the matching bin report a
                // start. Other drags still get location, drop and end events.
                if (event.clipDescription != null) {
                    val sortingContainer = "SortingAnswerListContainer"
                    val matchingBin = "MatchingViewBin"
                    if (event.clipDescription.label == sortingContainer ||
                            event.clipDescription.label == matchingBin
                    ) {
                        listener.onDragStarted()
                    }
                }

            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                // Global coordinates, so positions from different target views can be compared.
                val mapped = event.toDropPoint(v)
                val mappedX = mapped.x
                val mappedY = mapped.y

                // Views other than the vocabulary sentence get only the mapped position.
                if (v.id != R.id.vocabSentenceTextView)
                    listener.onDragMoved(mappedX, mappedY)

                if (v.id == R.id.vocabSentenceTextView) {
                    if (v.id != R.id.bottomSheetLayout && v.id == R.id.vocabSentenceTextView) {
                        // The sentence view also gets its local coordinates, truncated toward
                        // zero, before the mapped position.
                        listener.onDragLocation(event.x.toInt(), event.y.toInt(), v)
                    }
                    listener.onDragMoved(mappedX, mappedY)
                }
                // This announcement is made on every location event, not once per drag.
                v.announceForAccessibility(context.getString(R.string.a11y_dragged))
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                // The bottom sheet gets neither the highlight nor onDragEntered. The sentence view
                // gets onDragEntered without the highlight.
                if (v.id != R.id.bottomSheetLayout) {
                    if (v.id != R.id.vocabSentenceTextView) {
                        v.background = context.getDrawable(R.drawable.matching_table_content_box_selector)
                        v.isSelected = true
                    }
                    // A null tag reaches the listener as the string "null".
                    listener.onDragEntered(v.tag.toString())
                }
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                if (v.id != R.id.vocabSentenceTextView) {
                    if (v.id != R.id.bottomSheetLayout) {
                        v.background = context.getDrawable(R.drawable.matching_table_content_box_selector)
                        v.isSelected = false
                    }
                }
            }
            DragEvent.ACTION_DROP -> {
                // Clears the highlight that ACTION_DRAG_ENTERED set on the same views.
                if (v.id != R.id.vocabSentenceTextView &&
                        v.id != R.id.bottomSheetLayout
                ) {
                    v.background = context.getDrawable(R.drawable.matching_table_content_box_selector)
                    v.isSelected = false
                }

                // Flag this drop as handled in some way.
                dropHandled = true

                // Get the view that is being dragged.
                val view = (event.localState as View?)

                // Report the tag of the drop target, if any.
                v.tag?.let { listener.onTagDragged(it.toString()) }

                // Every branch returns true, so a drop never reaches the visibility step after
                // this when.
                when (v.id) {
                    R.id.choiceCardView -> {
                        // A dragged view, if any, must be a RelativeLayout on this target, or the
                        // cast throws.
                        if ((view as RelativeLayout?)?.id == R.id.choiceCardView) {
                            // Hide the target when a choice card is dropped onto it.
                            v.visibility = View.GONE
                        }
                        return true
                    }
                    R.id.bottomSheetLayout -> {
                        // Only the first clip item is read. A text starting with "bin" (any case)
                        // marks an item dragged out of the answer bin.
                        val item = event.clipData.getItemAt(0).text.toString()
                        if (item.startsWith("bin", true)) {
                            listener.onBinDropped(item)
                        } else {
                            // Items that are not from the bin report the clip label, not the item
                            // text.
                            listener.onLabelDropped(event.clipDescription.label.toString())
                        }
                    }
                    R.id.matchingText, R.id.matchingAnswerContainer -> {
                        val item = event.clipData.getItemAt(0).text.toString()
                        when {
                            // The dragged item comes from the bin.
                            item.startsWith("bin", true) -> {
                                val id = v.tag.toString()
                                // Dropping a bin item onto the target whose tag equals its text
                                // (ignoring case) counts as returning it to the bin.
                                if (!item.equals(id, true))
                                    listener.onMatchDropped(item, id)
                                else
                                    listener.onReturnedToBin()
                            }
                            else -> {
                                try {
                                    // If parsing fails, lastIndex is reset to -1.
                                    lastIndex = item.toInt()
                                } catch (e: NumberFormatException) {
                                    lastIndex = -1
                                    AddLogger.error(tag, e.toString())
                                }
                                // -1 means no index has been parsed yet.
                                if (lastIndex != -1)
                                    listener.onIndexDropped(lastIndex)
                            }
                        }
                    }
                    R.id.sortingItemContainer -> {
                        val item = event.clipData.getItemAt(0).text.toString()
                        var answer = ""
                        var index = -1
                        when {
                            // The dragged item comes from the bin; it carries "answer~index".
                            item.startsWith("bin", true) -> {
                                val id = v.tag.toString()
                                // For example, "binX~3" gives answer "binX" and index 3. A second
                                // part that is not an integer throws here.
                                val split = item.split("~")
                                if (!split.isEmpty() && split.size > 1) {
                                    answer = split[0]
                                    index = split[1].toInt()
                                }

                                // Called even without a "~", in which case the answer is "" and
                                // the index is -1.
                                listener.onSortDropped(answer, id, index)
                            }
                            else -> {
                                try {
                                    lastIndex = item.toInt()
                                } catch (e: NumberFormatException) {
                                    lastIndex = -1
                                    AddLogger.error(tag, e.toString())
                                }
                                if (lastIndex != -1)
                                    listener.onIndexDropped(lastIndex)
                            }
                        }
                    }
                    R.id.vocabSentenceTextView -> {
                        val clipData = event.clipData
                        val label = event.clipDescription.label.toString()
                        val item = clipData.getItemAt(0).text.toString()
                        when {
                            // For example, "vocab~word" reports "word" with the clip label.
                            // Without a "~" nothing is reported.
                            item.startsWith("vocab", true) -> {
                                val split = item.split("~")
                                var answer = ""
                                if (!split.isEmpty() && split.size > 1) {
                                    answer = split[1]
                                    listener.onVocabDropped(answer, label)
                                }
                            }
                            else -> {
                                try {
                                    lastIndex = item.toInt()
                                } catch (e: NumberFormatException) {
                                    lastIndex = -1
                                    AddLogger.error(tag, e.toString())
                                }
                                if (lastIndex != -1)
                                    listener.onIndexDropped(lastIndex)
                            }
                        }
                    }
                }
                return true
            }
            // ACTION_DRAG_ENDED reaches every view that accepted ACTION_DRAG_STARTED. So this
            // fires once for each view this listener is attached to.
            DragEvent.ACTION_DRAG_ENDED -> {
                listener.onDropped()
                v.announceForAccessibility(context.getString(R.string.a11y_dropped))
            }
            else -> return false // An unknown action type was received.
        }

        // Once a drop has been received, dropHandled stays true until the next drag starts, and
        // later events of this drag leave the dragged view as it is.
        val resultNotDropped = !dropHandled
        val localStateAvailable = event.localState != null

        // Make the dragged view visible again if the drop was not handled.
        val makeVisible = resultNotDropped && localStateAvailable

        // localState holds the dragged View whenever it is non-null.
        if (makeVisible) {
            (event.localState as View).visibility = View.VISIBLE
        }

        return true
    }
}
