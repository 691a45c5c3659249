/*
 * Fills a summary row with the correct-terms label, the given title message, and an arc showing
 * percent correct plus a formatted correct/total count.
 */
package quiz.matching.summary

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.widget.ArcProgressTextView

open class ProgressSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  private var titleView: TextView = itemView.findViewById(R.id.title_message)
  private var progressView: ArcProgressTextView = itemView.findViewById<View>(R.id.progress) as ArcProgressTextView
  private var statusView: TextView = itemView.findViewById(R.id.status)

  fun bindSummary(correctCount: Int, totalCount: Int, messageResId: Int) {
    val res = itemView.context.resources
    statusView.text = res.getText(R.string.belvivio_terms_correct)
    titleView.text = res.getString(messageResId)
    // Integer division truncates: 7 of 9 correct gives 700 / 9 = 77, and the result is not
    // clamped.
    progressView.setProgress(correctCount * 100 / totalCount)
    progressView.text = String.format(res.getString(R.string.belvivio_prepare_summary_progress), correctCount, totalCount)
  }
}
