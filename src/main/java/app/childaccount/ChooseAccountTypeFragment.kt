/*
 * Offers a choice between an adult and a child account. Either button records the choice on the
 * activity-scoped LoginViewModel through a mark call and two flag setters.
 */
package app.childaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util4.setToolbarTitle
import auth.binding.ChooseAccountTypeBinding
import auth.login.viewmodel.LoginViewModel
import com.dratetia.etext.R

class ChooseAccountTypeFragment : Fragment() {

    private lateinit var viewModel: LoginViewModel
    private var _binding: ChooseAccountTypeBinding? = null
    private val binding get() = _binding!!
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ChooseAccountTypeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setToolbarTitle(this, getString(R.string.choose_Account_type))
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        setupListeners()
    }

    private fun setupListeners() {
        // Adult: markEulaAccepted is called, then the two flags are set to opposite values,
        // accepted true and declined false.
        binding.adultAccountBtn.setOnClickListener {
            viewModel.markEulaAccepted()

            viewModel.setEulaAccepted(true)
            viewModel.setEulaDeclined(false)

        }
        // Child mirrors the adult button: markEulaDeclined is called, accepted is set false and
        // declined true.
        binding.childAccountBtn.setOnClickListener {
            viewModel.markEulaDeclined()

            viewModel.setEulaAccepted(false)
            viewModel.setEulaDeclined(true)

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the layout is not held once the view is destroyed.
        _binding = null
    }

}
