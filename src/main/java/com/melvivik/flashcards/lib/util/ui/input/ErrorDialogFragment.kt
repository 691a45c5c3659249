/*
 * Shows a dialog with an error title and message, and the close button dismisses it. The texts are
 * read from the fragment arguments in onCreateView, and the window width is set in onStart.
 */
package com.melvivik.flashcards.lib.util.ui.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melvivik.flashcards.lib.R

class ErrorDialogFragment() : DialogFragment(), View.OnClickListener {

    // The texts are kept in the arguments, which the fragment manager restores with the dialog.
    constructor(errorTitle: String, errorMessage: String) : this() {
        arguments = Bundle().apply { putString("errorTitle", errorTitle); putString("errorMessage", errorMessage) }
    }

    private lateinit var buttonClose: Button
    private lateinit var descriptionText : TextView
    private lateinit var titleText : TextView

    /**
     * Only the close button's id dismisses; clicks from any other view are ignored.
     */
    override fun onClick(v: View?) {
        if(v?.id == R.id.btn_no) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view: View = inflater.inflate(R.layout.custom_alert,container,false)
        buttonClose = view.findViewById(R.id.btn_no)
        titleText = view.findViewById(R.id.customDialog_title)
        descriptionText = view.findViewById(R.id.customDialog_description)

        // requireArguments throws IllegalStateException when the fragment was created with the
        // no-argument constructor and no arguments were set; a missing key gives null text.
        titleText.text = requireArguments().getString("errorTitle")
        descriptionText.text = requireArguments().getString("errorMessage")

        buttonClose.setOnClickListener(this)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so its size can be set here; on a 1080-pixel-wide screen
        // the dialog is 918 pixels wide and its height wraps the content.
        val width = resources.displayMetrics.widthPixels
        // Dialog takes 85% of the screen width
        val percentWidth = (width * 0.85).toInt()
        val height = resources.displayMetrics.heightPixels
        dialog!!.window?.setLayout(percentWidth,ViewGroup.LayoutParams.WRAP_CONTENT)

    }
}
