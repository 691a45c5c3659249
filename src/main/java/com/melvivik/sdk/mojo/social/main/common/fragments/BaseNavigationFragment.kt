/*
 * Gives state fragments a clipboard manager fetched in onCreate, a permission lookup helper, and
 * back-press handling that sends the system back action to the view model's goBack. The back
 * callback is added from onCreateView and bound to the view lifecycle, so it is dropped along with
 * each destroyed view.
 */
package com.melvivik.sdk.mojo.social.main.common.fragments

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import com.melvivik.sdk.mojo.social.base.state.BaseState
import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseNavigationViewModel

abstract class BaseNavigationFragment<T : BaseState> : BaseStateFragment<T>() {
    protected lateinit var clipboard: ClipboardManager

    /**
     * Casts on every access, so it throws ClassCastException if a subclass supplies a view model
     * of another type.
     */
    val navigationViewModel: BaseNavigationViewModel<T> get() = viewModel as BaseNavigationViewModel<T>

    private fun addBackNavigation() {
        // Nothing is registered when the fragment has no activity.
        activity?.let {
            it.onBackPressedDispatcher?.let { onBackPressedDispatcher ->
                onBackPressedDispatcher.addCallback(viewLifecycleOwner,
                    object : OnBackPressedCallback(
                        true
                    ) {
                        override fun handleOnBackPressed() {
                            this@BaseNavigationFragment.navigationViewModel.goBack()
                        }
                    })
            }
        }
    }

    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED; requireContext throws when the fragment is
     * not attached.
     */
    protected fun getPermission(permissionType: String): Int {
        return ContextCompat.checkSelfPermission(requireContext(), permissionType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clipboard =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view lifecycle owner already exists here, and each newly created view adds its own
        // callback.
        addBackNavigation()
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
