/*
 * Shows a choice list in a PopupWindow placed at a point taken from a CoachMarkText anchor, and
 * reports the pick through a callback. One shared instance from getOrCreate keeps the current
 * window in popup, so each showChoicePopup first closes the previous one, and dismissPopup can
 * close it from elsewhere. A placeholder row sits ahead of the real choices, and a local
 * selectedPosition links the adapter's row clicks to the Choose button. Choose starts disabled
 * until a row is tapped.
 */
package app.assessment2

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coachmark.support.CoachMarkText
import app.question.mapping.AssessmentContentRenderer
import com.dratetia.assessment.R
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.TdxChoice

class ChoicePopupWindow private constructor() {
  private var popup: PopupWindow? = null

  companion object ChoicePopupCompanion {
    private var instance: ChoicePopupWindow? = null

    /**
     * The constructor is private, so this is the only way in: the first call stores the object and
     * later calls return it.
     */
    fun getOrCreate(): ChoicePopupWindow {
      val window =
          instance
              ?: synchronized(this) {
                ChoicePopupWindow().also { instance = it }
              }
      return window
    }
  }

  private fun disableButton(button: Button?) {
    button?.alpha = 0.5f
    button?.isEnabled = false
  }

  private fun enableButton(button: Button?) {
    button?.alpha = 1f
    button?.isEnabled = true
  }

  // Prepends a placeholder "select one" entry to the given choices.
  private fun buildChoices(choices: Array<TdxChoice>, context: Context): Array<TdxChoice> {
    val choiceList = ArrayList<TdxChoice>()
    val selectChoice = TdxChoice()
    val config = TextConfig()
    config.id = "-1"
    config.value = context.getString(R.string.select_one)
    selectChoice.displayConfig = config
    selectChoice.type = "text"
    choiceList.add(selectChoice)
    choiceList.addAll(choices)
    return choiceList.toTypedArray()
  }

  fun dismissPopup() {
    this.popup?.dismiss()
  }

  fun showChoicePopup(
      mContext: Context,
      questionId: String,
      choices: Array<TdxChoice>,
      choice: TdxChoice?,
      anchor: CoachMarkText?,
      onSelectionListener: (TdxChoice?, Int) -> Unit
  ) {
    // Closes any popup still open. Its dismiss listener sees popup still pointing to it and clears
    // the field before the new window is stored.
    this.popup?.dismiss()

    // Holds an index into choices, or -1 when nothing is picked. Row clicks write it and the
    // Choose click reads it.
    var selectedPosition = -1

    val context = AssessmentContentRenderer.wrapWithReaderTheme(mContext)
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val popupView = inflater.inflate(R.layout.fib_popup_choice_view, null)

    val recyclerView = popupView.findViewById<RecyclerView>(R.id.choiceList)
    val choiceCount = popupView.findViewById<TextView>(R.id.choiceCount)
    val closeButton = popupView.findViewById<ImageView>(R.id.closeBtn)
    val chooseButton = popupView.findViewById<Button>(R.id.chooseBtn)

    val layoutManager = LinearLayoutManager(context)
    recyclerView.layoutManager = layoutManager
    val dividerItemDecoration = DividerItemDecoration(context, layoutManager.orientation)
      ContextCompat.getDrawable(context, R.drawable.fib_choice_divider)?.let {
          dividerItemDecoration.setDrawable(it)
      }
    recyclerView.addItemDecoration(dividerItemDecoration)

    // Uses the real choice count, so 3 choices show 3 even though the list has 4 rows.
    choiceCount.text = mContext.getString(R.string.choices, choices.size)

    val choiceOptions = buildChoices(choices, mContext)

    val adapter =
        object : ChoiceAdapter(context, questionId, choiceOptions, selectedPosition) {
          // Row 0 is the placeholder. Tapping row 2 selects choices[1], while tapping row 0 sets
          // -1 and still enables Choose, which then reports null.
          override fun onChoiceClick(questionId: String, choice: TdxChoice, position: Int) {
            selectChoice(choice)
            // The adapter's first row is the placeholder, so shift back into the original choices.
            selectedPosition = position - 1
            enableButton(chooseButton)
          }
        }

    recyclerView.adapter = adapter

    // Only marks the preselected row: selectedPosition stays -1 until a tap.
    if (choice != null) {
      adapter.selectChoice(choice)
    }

    // The window is sized to its content, and the dismiss listener clears popup only while it
    // still holds this window.
    val window = PopupWindow(popupView, WRAP_CONTENT, WRAP_CONTENT)
    popup = window
    window.setOnDismissListener { if (popup === window) popup = null }

    // With no anchor, the window is built and stored but not shown. With NO_GRAVITY, the range
    // pair gives x and y offsets from the top-left of the anchor view's window, each falling back
    // to 0.
    if (anchor != null) {
      window.showAtLocation(
          anchor.anchorView, Gravity.NO_GRAVITY, anchor.range?.first ?: 0, anchor.range?.second ?: 0)
    }

    popup?.setBackgroundDrawable(null)

    closeButton.setOnClickListener { popup?.dismiss() }

    // Calls the listener with the picked choice, or with null and -1, and then dismisses.
    chooseButton?.setOnClickListener {
      val selectedChoice: TdxChoice? =
          if (selectedPosition > -1) {
            choices[selectedPosition]
          } else {
            null
          }

      onSelectionListener(selectedChoice, selectedPosition)
      popup?.dismiss()
    }

    disableButton(chooseButton)
  }
}
