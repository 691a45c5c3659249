/*
 * Shows a titled confirmation dialog whose width follows the screen width and whose buttons depend
 * on variant. onCreate inflates the layout, makes this dialog the click handler of the go back,
 * submit and continue buttons, and fills in the title and message. onClick maps the tapped button
 * to a DialogChoice, passes it to the listener from setListener, then dismisses.
 */
package app.assessment

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.assessment.R

/**
 * This class implements a confirmation dialogue box.
 *
 * @param getContext context of the dialogue box
 * @param variant variant of the dialogue box; 0 shows submit and continue, 1 shows go back
 * @param message message to be shown in the dialogue box
 * @param title title of the dialogue box
 */
class ConfirmationDialog(
  getContext: Context,
  private val variant: Int,
  private val message: String,
  private val title: String,
) : Dialog(getContext), View.OnClickListener {

  /**
   * Choice reported to the listener; onClick maps each of the three button ids to one value.
   */
  enum class DialogChoice {
    GOBACK,
    SUBMIT,
    CONTINUE,
  }

  interface DialogListener {

    fun onChoice(choice: DialogChoice?)
  }

  override fun onPointerCaptureChanged(hasCapture: Boolean) {}

  private var goBackButton: LinearLayout? = null
  private var submitButton: LinearLayout? = null
  private var continueButton: LinearLayout? = null
  private var container: ConstraintLayout? = null
  private var listener: DialogListener? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    requestWindowFeature(Window.FEATURE_NO_TITLE)

    setContentView(R.layout.vq_custom_dialog)

    container = findViewById<View>(R.id.vq_alert_constraint) as ConstraintLayout
    // Width of the whole display in pixels from the system resources, not the width of this
    // dialog's window.
    val width = Resources.getSystem().getDisplayMetrics().widthPixels
    val params = container?.getLayoutParams()

    // Narrower screens get a larger share, e.g. 1080 px gives 972 px and 2000 px gives 1500 px; at
    // 3500 px or more the layout's own width is kept.
    if (width < 1500) {
      params?.width = (width * 0.9).toInt()
    } else if (width < 2500) {
      params?.width = (width * 0.75).toInt()
    } else if (width < 3500) {
      params?.width = (width * 0.50).toInt()
    }
    container?.setLayoutParams(params)
    goBackButton = findViewById<View>(R.id.vq_alert_goBack_btn) as LinearLayout
    submitButton = findViewById<View>(R.id.vq_alert_submit_btn) as LinearLayout
    continueButton = findViewById<View>(R.id.vq_alert_continue_btn) as LinearLayout

    // Shown or hidden as one view by the variant check below, always opposite to the go back
    // button.
    val submitNContinueButton = findViewById<View>(R.id.vq_alert_submit_continue_btn) as LinearLayout
    val messageText = findViewById<View>(R.id.vq_alert_message) as TextView
    val titleText = findViewById<View>(R.id.vq_alert_title) as TextView

    submitButton!!.setOnClickListener(this)
    continueButton!!.setOnClickListener(this)
    goBackButton!!.setOnClickListener(this)

    // Any variant other than 0 or 1 leaves both visibilities as the layout defines them.
    if (variant == 0) {
      submitNContinueButton.setVisibility(View.VISIBLE)
      goBackButton!!.setVisibility(View.GONE)
    } else if (variant == 1) {
      submitNContinueButton.setVisibility(View.GONE)
      goBackButton!!.setVisibility(View.VISIBLE)
    }
    titleText.setText(title)
    messageText.setText(message)
  }

  override fun onProvideKeyboardShortcuts(
    data: MutableList<KeyboardShortcutGroup>,
    menu: Menu?,
    deviceId: Int,
  ) {}

  /**
   * Only the three buttons registered in onCreate call this; the choice is reported first, then
   * the dialog closes whether or not a listener is set.
   */
  override fun onClick(v: View) {

    if (v.id == R.id.vq_alert_goBack_btn) {
      listener?.onChoice(DialogChoice.GOBACK)
    } else if (v.id == R.id.vq_alert_submit_btn) {
      listener?.onChoice(DialogChoice.SUBMIT)
    } else if (v.id == R.id.vq_alert_continue_btn) {
      listener?.onChoice(DialogChoice.CONTINUE)
    }

    dismiss()
  }

  /**
   * Replaces any earlier listener; passing null stops choices from being reported.
   */
  fun setListener(listener: DialogListener?) {
    this.listener = listener
  }
}
