package assessment.ui4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import assessment.binding.SimpleTextEntryBinding
import com.dratetia.assessment.common.presenter.MessageListener

/**
 * The plain text entry for a "simpletextentryinput" blank: the field starts with the blank's
 * current text, and the done button hands the text to the listener and closes the dialog.
 */
class SimpleTextEntryDialog : DialogFragment() {
    private var textEntryListener: MessageListener? = null

    fun setTextEntryListener(listener: MessageListener?) {
        textEntryListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SimpleTextEntryBinding.inflate(inflater, container, false)
        val text = arguments?.getString(ARG_INPUT_TEXT).orEmpty()
        binding.editText.setText(text)
        binding.editText.setSelection(text.length)
        binding.doneButton.setOnClickListener {
            textEntryListener?.onMessage(binding.editText.text.toString())
            dismiss()
        }
        return binding.root
    }

    companion object {
        private const val ARG_INPUT_TEXT = "input_text"

        fun newInstance(inputText: String?): SimpleTextEntryDialog {
            val dialog = SimpleTextEntryDialog()
            dialog.arguments = Bundle().apply { putString(ARG_INPUT_TEXT, inputText) }
            return dialog
        }
    }
}
