/*
 * Abstract base for fragments whose UI is built with Compose. onCreateView returns a ComposeView
 * that renders Initialize inside PearsonMojoTheme, using the display mode from the injected
 * DisplaySettingsProvider. By default, Initialize draws Screen, which passes TopBar, Content and
 * BottomBar to BaseScreen as slots. Subclasses supply a viewModel and override whichever hooks
 * they need. On view teardown, fragments marked with HideKeyboardOnCloseMarker hide the soft
 * keyboard.
 */
package com.melvivik.sdk.mojo.social.main.common.fragments

import androidx.compose.runtime.MutableState
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.melvivik.sdk.mojo.social.base.addons.HideKeyboardOnCloseMarker
import com.melvivik.sdk.mojo.social.base.errors.SdkMojoException
import com.melvivik.sdk.mojo.social.base.providers.display.DisplaySettingsProvider
import com.melvivik.sdk.mojo.social.base.state.BaseState
import com.melvivik.sdk.mojo.social.main.common.BaseScreen
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.MojoProgress
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.PearsonMojoTheme
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.hideSoftKeyboard
import com.melvivik.sdk.mojo.social.main.common.viewmodels.BaseStateViewModel
import com.melvivik.sdk.mojo.social.main.di.MojoSdkKoinComponent
import org.koin.android.ext.android.inject

/**
 * Base Class for all the Compose Fragments
 */
abstract class BaseStateFragment<T : BaseState> : Fragment(), MojoSdkKoinComponent {
    /**
     * Each subclass must provide this, typed to the same state T as the fragment.
     */
    abstract val viewModel: BaseStateViewModel<T>

    /**
     * Injected lazily through Koin, so it is first resolved when the theme reads it during
     * composition.
     */
    private val displaySettingsProvider: DisplaySettingsProvider by inject()

    // Lays out the shared screen scaffold, delegating each slot to the overridable parts below
    @Composable
    fun Screen() {
        // The content lambda forwards the modifier, padding, snackbar host, sheet state and
        // sheet-content holder from BaseScreen to Content unchanged.
        BaseScreen(
            { TopBar() },
            { modifier, paddingValues, snackbarHostState, modalBottomSheetState, sheetContent ->
                Content(modifier, paddingValues, snackbarHostState, modalBottomSheetState, sheetContent)
            },
            { BottomBar() }
        )
    }

    /**
     * Full-screen, centred progress indicator that subclasses may replace.
     */
    @Composable
    open fun Loading() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            MojoProgress()
        }
    }

    @Composable
    open fun ErrorUI(error: SdkMojoException) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // If the exception has a null message, the string template prints "null".
            Text(text = "Error occurred: ${error.message}", style = MaterialTheme.typography.body1)
        }
    }

    /**
     * Subclasses can override this to wrap or replace Screen.
     */
    @Composable
    open fun Initialize() {
        Screen()
    }

    @Composable
    open fun TopBar() {
    }

    /**
     * Draws nothing by default; subclasses receive the scaffold's padding, snackbar host and
     * bottom sheet state here.
     */
    @Composable
    open fun Content(
        modifier: Modifier,
        paddingValues: PaddingValues,
        snackbarHostState: SnackbarHostState,
        modalBottomSheetState: ModalBottomSheetState,
        sheetContent: MutableState<(@Composable ColumnScope.() -> Unit)?>
    ) {
    }

    @Composable
    open fun BottomBar() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // The display mode is read each time this content composes.
                PearsonMojoTheme(displaySettingsProvider.getDisplayMode()) {
                    Initialize()
                }
            }
        }
    }

    override fun onDestroyView() {
        (this as? HideKeyboardOnCloseMarker)?.run {
            activity?.hideSoftKeyboard()
        }
        super.onDestroyView()
    }
}
