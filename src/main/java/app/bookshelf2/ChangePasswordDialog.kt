/*
 * Runs a change-password dialog: reads two text fields, asks DeviceItemViewModel to validate and
 * change the password, and redraws error text and field backgrounds from the UiEvent values it
 * emits. Clicks, focus changes and text edits call into the view model, and replies come back only
 * through the observed events LiveData into onStateChanged. Saving is a chain: onSaveClicked
 * checks the password rules, and a PASSWORD_MATCH_SUCCESS event then starts changePassword. A
 * PASSWORD_CHANGE_SUCCESS event passes a message to the caller's callback and closes the dialog.
 */
package app.bookshelf2

import android.os.Bundle
import android.text.TextWatcher
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import com.dratetia.aqua.R
import analytics.AnalyticsTracker
import app.util5.hide
import app.util5.setDialogWidthPercent
import app.util5.show

class ChangePasswordDialog : DialogFragment() {

    /**
     * Set only by newInstance; an instance the framework recreates without it leaves this
     * uninitialized, which is why the success branch checks isInitialized before calling it.
     */
    private lateinit var dismissDialog: (data : String) -> Unit
    /**
     * Assigned in onViewCreated, so handlers that use it must run after the view exists.
     */
    private lateinit var deviceViewModel : DeviceItemViewModel

    companion object Factory {

        /**
         * Title and message go into the arguments bundle, so they survive recreation; the callback
         * is a plain field and does not.
         */
        fun newInstance(title: String, message: String, dismissDialog: (data : String) -> Unit): ChangePasswordDialog {

            val bundle = Bundle().also {
                it.putString("TITLE", title)
                it.putString("MESSAGE", message)
            }
            return ChangePasswordDialog().apply {
                arguments = bundle
                this.dismissDialog = dismissDialog
            }
        }
    }


    private fun onCloseClicked(view: View) {
        AnalyticsTracker.trackLabeledEvent("X", "Change Password")
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        AnalyticsTracker.trackLabeledEvent("Cancel", "Change Password")
        dismiss()
    }

    /**
     * Checks the new password's rules when focus moves to the confirm field; no result is returned
     * here, because the outcome arrives as an event in onStateChanged.
     */
    private fun onConfirmFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            requireView().findViewById<TextInputLayout>(R.id.layoutEditTextConfirmNewPassword)?.editText?.setBackgroundResource(R.drawable.password_edit_box_selector)
            val newPassword = requireView().findViewById<TextInputLayout>(R.id.layoutEditTextNewPassword)?.editText?.text
            deviceViewModel.validatePassword(newPassword.toString())
        }
    }

    private fun onNewPasswordFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus)
            requireView().findViewById<TextInputLayout>(R.id.layoutEditTextNewPassword)?.editText?.setBackgroundResource(R.drawable.password_edit_box_selector)
    }

    private fun observeState() {
        // Tied to viewLifecycleOwner, so events stop arriving once the view is destroyed and the
        // requireView calls in the handlers have a view to work on.
        deviceViewModel.events.observe(viewLifecycleOwner, Observer {
            onStateChanged(it)
        })
    }

    private fun onStateChanged(event: DeviceItemViewModel.UiEvent?) {
        when (event) {

            DeviceItemViewModel.UiEvent.PASSWORD_VALID_SUCCESS -> clearNewPasswordError()
            // A rule failure also hides any stale confirm-field message, so only the new-password
            // error shows.
            DeviceItemViewModel.UiEvent.ERROR_ON_PASSWORD_VALIDATION -> { showNewPasswordRuleError(); requireView().findViewById<TextView>(R.id.txt_error_confirNewPassword)?.hide() }

            //match
            DeviceItemViewModel.UiEvent.ERROR_PASSWORD_MATCH -> { clearNewPasswordError(); showConfirmMismatchError() }
            // Matching passwords clear both errors and then send the new password, read again from
            // the field, to the view model.
            DeviceItemViewModel.UiEvent.PASSWORD_MATCH_SUCCESS -> { clearNewPasswordError(); clearConfirmError(); val newPassword = requireView().findViewById<TextInputLayout>(R.id.layoutEditTextNewPassword)?.editText?.text; deviceViewModel.changePassword(newPassword.toString()) }

            // The caller receives the button_save string as its data, not the password.
            DeviceItemViewModel.UiEvent.PASSWORD_CHANGE_SUCCESS -> { val message = getString(R.string.button_save); if (::dismissDialog.isInitialized) dismissDialog.invoke(message); dismiss() }
            DeviceItemViewModel.UiEvent.ERROR_PASSWORD_CHANGE_FAILED -> { showNewPasswordServerError() }
            else -> {}
        }
    }

    /**
     * Server failures are shown under the confirm field, with both boxes reset to the default
     * look, because the new-password error text is hidden first.
     */
    private fun showNewPasswordServerError() {
        requireView().findViewById<TextView>(R.id.txt_error_newPassword)?.hide()
        requireView().findViewById<TextInputLayout>(R.id.layoutEditTextNewPassword)?.editText?.setBackgroundResource(R.drawable.password_edit_box_default)
        requireView().findViewById<TextInputLayout>(R.id.layoutEditTextConfirmNewPassword)?.editText?.setBackgroundResource(R.drawable.password_edit_box_default)
        requireView().findViewById<TextView>(R.id.txt_error_confirNewPassword)?.show()
        requireView().findViewById<TextView>(R.id.txt_error_confirNewPassword)?.text = getString(R.string.something_went_wrong_on_api)
    }

    private fun showConfirmMismatchError() {
        requireView().findViewById<TextView>(R.id.txt_error_confirNewPassword)?.show()
        requireView().findViewById<TextView>(R.id.txt_error_confirNewPassword)?.text = getString(R.string.pwd_doesnt_match)
        requireView().findViewById<TextInputLayout>(R.id.layoutEditTextConfirmNewPassword)?.editText?.setBackgroundResource(R.drawable.password_edit_box_error)
    }

    private fun showNewPasswordRuleError() {
        requireView().findViewById<TextView>(R.id.txt_error_newPassword)?.show()
        requireView().findViewById<TextView>(R.id.txt_error_newPassword)?.text = getString(R.string.pwd_doesnt_met_rule)
        requireView().findViewById<TextInputLayout>(R.id.layoutEditTextNewPassword)?.editText?.setBackgroundResource(R.drawable.password_edit_box_error)
    }

    /**
     * Runs on every edit of the new-password field, so typing clears rule, mismatch and server
     * errors alike.
     */
    private fun clearErrors() {
        requireView().findViewById<TextView>(R.id.txt_error_newPassword)?.hide()
        requireView().findViewById<TextView>(R.id.txt_error_confirNewPassword)?.hide()

        requireView().findViewById<TextInputLayout>(R.id.layoutEditTextNewPassword)?.editText?.setBackgroundResource(R.drawable.password_edit_box_default)
        requireView().findViewById<TextInputLayout>(R.id.layoutEditTextConfirmNewPassword)?.editText?.setBackgroundResource(R.drawable.password_edit_box_default)
    }

    private fun clearConfirmError() {
        requireView().findViewById<TextView>(R.id.txt_error_confirNewPassword)?.hide()
        requireView().findViewById<TextInputLayout>(R.id.layoutEditTextConfirmNewPassword)?.editText?.setBackgroundResource(R.drawable.password_edit_box_default)
    }

    private fun clearNewPasswordError() {
        requireView().findViewById<TextView>(R.id.txt_error_newPassword)?.hide()
        requireView().findViewById<TextInputLayout>(R.id.layoutEditTextNewPassword)?.editText?.setBackgroundResource(R.drawable.password_edit_box_default)
    }

    /**
     * A missing field gives the text "null" through toString on a null value, not an empty string.
     */
    private fun onSaveClicked(view: View) {
        val newPassword = requireView().findViewById<TextInputLayout>(R.id.layoutEditTextNewPassword)?.editText?.text.toString()
        val confirmNewPassword = requireView().findViewById<TextInputLayout>(R.id.layoutEditTextConfirmNewPassword)?.editText?.text.toString()
        // The match check runs only when the rule check returns true; the extra true argument is
        // passed as the view model defines it.
        if (deviceViewModel.validatePassword(newPassword, true)) {
            deviceViewModel.validatePasswordMatch(newPassword, confirmNewPassword)
        }
        // Logged on every tap, whether or not validation passed.
        AnalyticsTracker.trackLabeledEvent("Save", "Change Password")
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        setDialogWidthPercent(85)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the view model lives only as long as this dialog.
        this.deviceViewModel =
            ViewModelProvider(this).get(DeviceItemViewModel::class.java)


        //region Title
        arguments?.getString("TITLE")?.let {
            // An empty or absent title keeps the header text from the layout; the message below
            // follows the same rule.
            if (it.isNotEmpty()) requireView().findViewById<TextView>(R.id.tvHeader).text =
                it
        }
        //endregion

        //region Message
        arguments?.getString("MESSAGE")?.let {
            if (it.isNotEmpty()) requireView().findViewById<TextView>(R.id.tvDesc).text =
                it
        }
        //endregion

        requireView().findViewById<AppCompatButton>(R.id.btnSave)?.setOnClickListener { onSaveClicked(it) }

        requireView().findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { onCloseClicked(it) }
        requireView().findViewById<Button>(R.id.btnCancel)?.setOnClickListener { onCancelClicked(it) }

        //region EventObserver
        requireView().findViewById<TextInputLayout>(R.id.layoutEditTextConfirmNewPassword)?.editText?.setOnFocusChangeListener { view, b -> onConfirmFocusChanged(view, b) }
        requireView().findViewById<TextInputLayout>(R.id.layoutEditTextNewPassword)?.editText?.setOnFocusChangeListener { view, b -> onNewPasswordFocusChanged(view, b) }
        // Only the new-password field has a text watcher; edits to the confirm field do not clear
        // errors.
        requireView().findViewById<TextInputLayout>(R.id.layoutEditTextNewPassword)?.editText?.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(p0: Editable?) {  }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {   }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { clearErrors() }
        })
        //endregion
        observeState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the dialog fragment attaches the view itself.
        return inflater.inflate(R.layout.fragment_change_password_alert, container, false)
    }
}
