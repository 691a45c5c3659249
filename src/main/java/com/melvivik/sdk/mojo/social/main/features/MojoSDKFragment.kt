/*
 * Hosts the SDK navigation layout inside a caller's screen and moves it to a requested entry
 * point. newInstance checks the entry against the links table, then stores the table in
 * TocProvider and stores the entry and table id in the arguments. It also schedules the view model
 * to save the table. On each resume in the ViewModelAttached state, navigate reads these arguments
 * back, retrieves the table and asks the view model to navigate. The navigation binder is bound to
 * the activity from onStart until onStop.
 */
package com.melvivik.sdk.mojo.social.main.features

import android.os.Bundle
import android.util.Log

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.di.MojoSdkKoinComponent
import com.melvivik.sdk.mojo.social.main.features.navigation.MojoSDKNavigatable
import com.melvivik.sdk.mojo.social.main.features.navigation.MojoSdkEntryPoint
import com.melvivik.sdk.mojo.social.main.features.navigation.NavigationBinder
import com.melvivik.sdk.mojo.social.main.helpers.annotationlink.AnnotationLinkHelper
import com.melvivik.sdk.mojo.social.main.providers.toc.TocProvider

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject

public class MojoSDKFragment(
) : Fragment(R.layout.nav_layout), MojoSdkKoinComponent {
    /**
     * Bound in onStart and unbound in onStop, so the binding follows the started lifecycle.
     */
    private val navigationBinder: NavigationBinder by inject()

    internal val mojoSDKViewModel: MojoSDKViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, which comes before onResume, where navigation is triggered.
        mojoSDKViewModel.subscribeToEventBus()
    }

    override fun onResume() {
        super.onResume()
        // Any other state makes resuming do nothing, and every resume in this state navigates
        // again.
        if (mojoSDKViewModel.state.value == MojoSDKViewModelState.ViewModelAttached) {
            navigate()
        }
    }

    override fun onStart() {
        super.onStart()
        // If the fragment has no activity, the binding is skipped.
        activity?.also {
            navigationBinder.bind(it, R.id.main_nav_host_fragment)
        }
    }

    override fun onStop() {
        super.onStop()
        navigationBinder.unbind()
    }

    private fun navigate() {
        // If the fragment was created without arguments, for example not through newInstance,
        // nothing happens.
        arguments?.let { bundle ->
            val startDest = bundle.getParcelable<MojoSdkEntryPoint>(MOJO_SDK_ENTRY_POINT)
            // The table lookup runs as a coroutine in lifecycleScope, which is tied to the
            // fragment's lifecycle.
            lifecycleScope.launch {
                val id = bundle.getString(MOJO_SDK_TOC_ID)
                val toc = mojoSDKViewModel.retrieveToc(id)
                if (toc == null) {
                    Log.e(MOJO_SDK_FRAGMENT_TAG, "Unable to retrieve TOC! Navigation in fragment are ignored")
                } else {
                    // An entry point that is not MojoSDKNavigatable is skipped, and nothing is
                    // logged.
                    if (startDest is MojoSDKNavigatable) {
                        mojoSDKViewModel.navigate(
                            mojoSdkEntryPoint = startDest,
                            linksTable = toc
                        )
                    }
                }
            }
        }
    }

    public companion object {
        /**
         * newInstance writes these keys and navigate reads them, so both places must use the same
         * strings.
         */
        private const val MOJO_SDK_ENTRY_POINT = "MOJO_SDK_ENTRY_POINT"
        private const val MOJO_SDK_TOC_ID = "MOJO_SDK_TOC_ID"
        public const val MOJO_SDK_FRAGMENT_TAG: String = "MOJO_SDK_FRAGMENT_TAG"
        public fun newInstance(
            startDestination: MojoSdkEntryPoint,
            linksTable: LinksTable
        ): Fragment {
            // This check runs with shouldThrow = true before the fragment is built or TocProvider
            // is set, and its return value is not used.
            AnnotationLinkHelper.isInvalid(
                entry = startDestination,
                linksTable = linksTable,
                shouldThrow = true
            )
            return MojoSDKFragment().apply {
                // TocProvider.toc is shared, so each call to newInstance replaces the table set by
                // the previous one.
                TocProvider.toc = linksTable
                // The entry is stored as a Parcelable and read back with getParcelable, while the
                // table is stored only by its id.
                this.arguments = bundleOf(
                    MOJO_SDK_ENTRY_POINT to startDestination,
                    MOJO_SDK_TOC_ID to linksTable.id
                )
                // launchWhenCreated waits until the fragment reaches CREATED, so the view model is
                // first used once the fragment is attached.
                lifecycleScope.launchWhenCreated {
                    mojoSDKViewModel.saveToc(linksTable)
                }
            }
        }
    }
}
