/*
 * A clickable span for a vocabulary item in question text that reports clicks as events and can
 * start a drag of the item. onClick reads card and view positions from the view's tag and the
 * span's range from its text, then posts them with the question data as a CoachMarkText on the
 * default EventBus. startVocabDrag turns a touch point into text coordinates and starts a
 * plain-text drag that carries eqLabel. updateDrawState colors the span with highlightColor and
 * removes its underline.
 */
package app.assessment2

import android.content.ClipData
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import app.cache.ShadowBuilder
import app.coachmark.support.CoachMarkText
import app.di.AssessmentManager
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import de.greenrobot.event.EventBus

class VocabSpan(
    private val questionType: String,
    private val questionId: String,
    private val index: Int,
    private val highlightColor: Int
) : BaseClickableSpan() {

  private var spannedText: Spannable? = null
  private var spanStart = 0
  private var spanEnd = 0
  /**
   * Both positions start at -1. When a later view has no CardPositionData tag, they keep the
   * values from the last tagged click.
   */
  private var cardPosition = -1
  private var viewPosition = -1
  private var extraLabel: String? = null
  private var eqLabel: String? = null

  /**
   * The only constructor that sets eqLabel, which labels both the drag data and the posted event.
   */
  constructor(
      questionType: String,
      questionId: String,
      index: Int,
      highlightColor: Int,
      eqLabel: String
  ) : this(questionType, questionId, index, highlightColor) {
    this.eqLabel = eqLabel
  }

  companion object {
    private val TAG = VocabSpan::class.java.simpleName
  }

  fun startVocabDrag(dragView: View?, x: Int?, y: Int?) {
    if (dragView != null) {
      val view = dragView as TextView
      val layout: Layout = view.layout
      if (view.text is Spanned) {
        // A missing coordinate becomes -1.
        val pressedX = x ?: -1
        val pressedY = y ?: -1

        // Converts the touch point into the text's own coordinates by removing the padding and
        // adding the scroll.
        val targetX: Int = pressedX - view.totalPaddingLeft + view.scrollX
        val targetY: Int = pressedY - view.totalPaddingTop + view.scrollY
        val displayDensity = AssessmentManager.getInstance().context.resources.displayMetrics.density
        // Offsets of 167 dp and 18 dp are converted to pixels and rounded: at density 2, 334.5
        // becomes 334 and 36.5 becomes 36.
        val dragLeft = targetX + (167 * displayDensity + 0.5f).toInt()
        val dragBottom =
            targetY + (18 * displayDensity + 0.5f).toInt()
        val vocabDEditDragData = ClipData.newPlainText(questionId, "vocab~$eqLabel")

        val dragShadow = ShadowBuilder(view, targetX, targetY, dragLeft, dragBottom, eqLabel)

        // startDragAndDrop exists from API 24; older versions use the deprecated startDrag with
        // the same arguments, passing the view as local state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          dragView.startDragAndDrop(vocabDEditDragData, dragShadow, dragView, 0)
        } else {
          @Suppress("DEPRECATION") dragView.startDrag(vocabDEditDragData, dragShadow, dragView, 0)
        }
      }
    }
  }

  override fun onClick(widget: View) {
    val clickedView: TextView = widget as TextView
    if (clickedView.tag is CardPositionData) {
      val cardPositionData = clickedView.tag as CardPositionData
      cardPosition = cardPositionData.cardPosition
      viewPosition = cardPositionData.viewPosition
    }
    // getSpanStart and getSpanEnd give -1 when this span is not attached to the text. If the text
    // is not Spannable, the last stored text and range are posted.
    if (clickedView.text is Spannable) {
      spannedText = clickedView.text as Spannable
      spanStart = spannedText!!.getSpanStart(this)
      spanEnd = spannedText!!.getSpanEnd(this)
    }
    EventBus.getDefault()
        .post(
            CoachMarkText(
                questionId,
                questionType,
                extraLabel,
                spannedText,
                cardPosition,
                viewPosition,
                eqLabel,
                spanStart,
                spanEnd,
                index))
  }

  override fun updateDrawState(ds: TextPaint) {
    // A highlightColor of 0 leaves the paint untouched, including the parent's styling.
    if (highlightColor != 0) {
      super.updateDrawState(ds)
      ds.isUnderlineText = false
      ds.color = highlightColor
    }
  }
}
