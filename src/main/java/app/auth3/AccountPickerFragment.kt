/*
 * Lists the accounts from the reset-password info held by the activity's LoginViewModel and lets
 * the user pick one to reset or go back to sign-in. onCreateView only inflates the binding;
 * onActivityCreated then fetches the view model, fills the description and builds the list, in
 * that order. The nested adapter reaches back into the fragment's view model to store the chosen
 * account and post the next flow step.
 */
package app.auth3

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.AccountListAdapter
import auth.binding.UserAccountsBinding
import auth.login.viewmodel.LoginViewModel
import com.dratetia.auth.createaccount.model.AccountInfos
import com.dratetia.auth.createaccount.model.ResetPasswordResponse
import com.dratetia.etext.R

class AccountPickerFragment : Fragment() {
    private lateinit var viewModel: LoginViewModel
    private lateinit var resetPasswordInfo: ResetPasswordResponse
    private lateinit var binding: UserAccountsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = UserAccountsBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun setResetDescription() {

        val phoneNumber = viewModel.getPhoneNumber().toString()
        val resetDescription = activity?.resources?.getString(R.string.auth_reset_account_desc, phoneNumber)
        binding.description.text = resetDescription

    }

    private fun setupViewModel() {
        retainInstance = true
        // Scoped to the activity, so this fragment gets the same instance as any other fragment of
        // that activity and reads state set earlier in the flow.
        viewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]
        // Read once here; the list built in setupAccountList shows this snapshot.
        resetPasswordInfo = viewModel.getResetPasswordInfo()

        binding.signInText.paintFlags = binding.signInText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.signInText.setOnClickListener {
            viewModel.postFlowStep(1)
        }
    }

    private fun setupAccountList() {
        // When the fragment is detached the list is left without a layout manager or adapter.
        val context = context ?: return
        binding.accountList.layoutManager = LinearLayoutManager(context)
        binding.accountList.adapter = AccountInfoAdapter(
            context,
            this,
            resetPasswordInfo.accountInfos
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupViewModel()
        // Both calls below read viewModel or resetPasswordInfo, so setupViewModel must run first
        // or the lateinit access throws.
        setResetDescription()
        setupAccountList()
    }

    class AccountInfoAdapter(
        context: Context,
        private val picker: AccountPickerFragment,
        list: List<AccountInfos>
    ) : AccountListAdapter(list, context) {


        /**
         * Being nested in the fragment, the adapter may read its private viewModel through the
         * picker reference.
         */
        override fun onResetPassword(accountInfo: AccountInfos) {
            picker.viewModel.setAccountInfo(accountInfo)
            picker.viewModel.postFlowStep(5)
        }
    }
}
