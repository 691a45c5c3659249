package assessment.ui4

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.render.Side
import com.dratetia.aries.common.widget.MathEditorKeyboard

/**
 * The math editor of a formula blank as a dialog: a MathEditorKeyboard holding the blank's LaTeX.
 * Its done button hands the formula to the completion listener and closes the dialog; on closing,
 * the host gets resetOrientation (the host turned the screen to portrait to open it).
 */
class MathDialogFragment : DialogFragment(), MathEditorKeyboard.OnCompletionListener {

    interface Callback {
        fun resetOrientation()
        fun onTabSelected()
    }

    private var keyboard: MathEditorKeyboard? = null
    private var completionListener: MathEditorKeyboard.OnCompletionListener? = null
    private var callback: Callback? = null
    private var latex: String? = null
    private var viewOnly = false
    private var keyboardVisible = true

    fun setOnCompletionListener(listener: MathEditorKeyboard.OnCompletionListener?) {
        completionListener = listener
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /** The blank's current answer; an empty blank (isEmpty) starts the editor with nothing typed. */
    fun setInput(input: String?, isEmpty: Boolean) {
        setMathContent(if (isEmpty) "" else input, false)
    }

    fun setMathContent(latex: String?, viewOnly: Boolean) {
        this.latex = latex
        this.viewOnly = viewOnly
        keyboard?.setMathContent(latex, viewOnly)
    }

    fun setKeyboardVisible(visible: Boolean) {
        keyboardVisible = visible
        keyboard?.setVisible(visible)
    }

    fun isDialogShowing(): Boolean = dialog?.isShowing == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val editor = MathEditorKeyboard(inflater.context, null)
        editor.setOnCompletionListener(this)
        editor.setMathContent(latex, viewOnly)
        editor.setVisible(keyboardVisible)
        keyboard = editor
        return editor
    }

    override fun onDestroyView() {
        keyboard = null
        super.onDestroyView()
    }

    override fun onCompletion(text: String?, rawLatex: String?, bitmap: Bitmap?) {
        completionListener?.onCompletion(text, rawLatex, bitmap)
        dismissAllowingStateLoss()
    }

    override fun onInput(text: String?, rawLatex: String?, orientation: Side?) {
        completionListener?.onInput(text, rawLatex, orientation)
    }

    override fun onTabSelected(position: Int) {
        completionListener?.onTabSelected(position)
        callback?.onTabSelected()
    }

    override fun onDismiss() {
        completionListener?.onDismiss()
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.resetOrientation()
    }
}
