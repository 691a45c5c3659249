/*
 * Shows a list of choices in a bottom sheet dialog and reports the picked one through a callback.
 * Callers share one instance from getOrCreate, whose dialog field holds the sheet last shown, so
 * dismissPopup can close it from elsewhere. showChoicePopup puts a placeholder row ahead of the
 * choices and wires the adapter, Choose button and close button around a local selectedPosition,
 * which row clicks write and the Choose click reads.
 */
package app.assessment2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.question.mapping.AssessmentContentRenderer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.TdxChoice

class ChoiceBottomSheet {
  private var dialog: BottomSheetDialog? = null

  companion object ChoiceBottomSheetCompanion {
    private var instance: ChoiceBottomSheet? = null

    /**
     * The first call creates and stores the instance, and later calls return that same object, so
     * every caller shares one dialog field.
     */
    fun getOrCreate(): ChoiceBottomSheet {
      val sheet =
          instance
              ?: synchronized(this) {
                ChoiceBottomSheet().also { instance = it }
              }
      return sheet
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
    // The placeholder gets the id "-1" and the select_one text, and it is always row 0, so each
    // real choice sits one row below its index in choices.
    config.id = "-1"
    config.value = context.getString(R.string.select_one)
    selectChoice.displayConfig = config
    selectChoice.type = "text"
    choiceList.add(selectChoice)
    choiceList.addAll(choices)
    return choiceList.toTypedArray()
  }

  fun dismissPopup() {
    this.dialog?.dismiss()
  }

  fun showChoicePopup(
      context: Context,
      questionId: String,
      choices: Array<TdxChoice>,
      choice: TdxChoice?,
      onSelectionListener: (TdxChoice?, Int) -> Unit
  ) {
    val themedContext = AssessmentContentRenderer.wrapWithReaderTheme(context)
    val inflater =
        themedContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val bottomSheetView =
        inflater.inflate(R.layout.fib_popup_choice_view_split_screen, null)

    val closeButton = bottomSheetView.findViewById<ImageView>(R.id.closeBtn)
    val chooseButton = bottomSheetView.findViewById<Button>(R.id.chooseBtn)
    val choicesCountView = bottomSheetView.findViewById<TextView>(R.id.choiceCount)

    val sheetDialog = BottomSheetDialog(context)
    this.dialog = sheetDialog
    // Clears the field only while it still holds this dialog, so dismissing an older sheet does
    // not drop the reference to a newer one.
    sheetDialog.setOnDismissListener { if (this.dialog === sheetDialog) this.dialog = null }
    this.dialog!!.setContentView(bottomSheetView)

    (bottomSheetView.parent as View).setBackgroundColor(Color.TRANSPARENT)

    val bottomSheetBehavior =
        BottomSheetBehavior.from(bottomSheetView.parent as View).also {
          // Peeks at half of the screen height from DisplayUtils; for example, a height of 1920
          // gives a peek of 960.
          it.setPeekHeight(DisplayUtils.getScreenHeight(context).toInt() / 2)
        }

    // Holds an index into choices, not into the adapter rows, and -1 means nothing is picked. Both
    // the adapter override and the Choose click listener capture it.
    var selectedPosition = -1

    val recyclerView = bottomSheetView.findViewById<RecyclerView>(R.id.choiceList)
    val layoutManager = LinearLayoutManager(context)
    recyclerView.layoutManager = layoutManager
    val dividerItemDecoration = DividerItemDecoration(context, layoutManager.orientation)
      ContextCompat.getDrawable(context, R.drawable.fib_choice_divider)?.let {
          dividerItemDecoration.setDrawable(it)
      }
    recyclerView.addItemDecoration(dividerItemDecoration)

    // Counts only the real choices, so 4 choices read as 4 even though the list shows 5 rows.
    val choiceCount = context.getString(R.string.choices, choices.size)
    choicesCountView.text = choiceCount

    val choiceOptions = buildChoices(choices, context)

    val adapter =
        object :
            ChoiceAdapter(context, questionId, choiceOptions, selectedPosition) {
          // Tapping row 3 selects choices[2]. Tapping the placeholder row 0 sets -1 but still
          // enables Choose, which then reports null and -1.
          override fun onChoiceClick(questionId: String, choice: TdxChoice, position: Int) {
            selectChoice(choice)
            // The adapter's first row is the placeholder, so shift back into the original choices.
            selectedPosition = position - 1
            enableButton(chooseButton)
          }
        }

    recyclerView.adapter = adapter

    // Preselection only marks the row in the adapter: selectedPosition stays -1 and Choose stays
    // disabled until a row is tapped.
    if (choice != null) {
      adapter.selectChoice(choice)
    }

    chooseButton?.setOnClickListener {
      val selectedChoice: TdxChoice? =
          if (selectedPosition > -1) {
            choices[selectedPosition]
          } else {
            null
          }

      onSelectionListener(selectedChoice, selectedPosition)
      dialog?.dismiss()
    }

    closeButton.setOnClickListener { dialog?.dismiss() }

    // Runs after the listeners are set, so Choose stays off until onChoiceClick enables it.
    disableButton(chooseButton)

    dialog?.show()
  }
}
