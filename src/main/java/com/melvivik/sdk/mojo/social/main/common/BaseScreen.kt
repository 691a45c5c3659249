/*
 * Wraps a Material Scaffold inside a modal bottom sheet layout, so a screen supplies only its top
 * bar, bottom bar and body. The body lambda receives a full-size modifier, the Scaffold's inner
 * padding, the snackbar host state, the sheet state and a mutable slot for the sheet's body. To
 * show a sheet, the body writes into the slot and then drives the sheet state, because the layout
 * only ever renders whatever the slot currently holds.
 */
package com.melvivik.sdk.mojo.social.main.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BaseScreen(
    topBar: @Composable () -> Unit,
    content: @Composable (preferredModifier: Modifier,
                          padding: PaddingValues,
                          snackbarHostState: SnackbarHostState,
                          modalSheetState: ModalBottomSheetState,
                          sheetContent: MutableState<(@Composable ColumnScope.() -> Unit)?>) -> Unit,
    bottomBar: @Composable () -> Unit
) {
    val scaffoldState = rememberScaffoldState(snackbarHostState = SnackbarHostState())
    // Bottom Sheet
    val bottomSheetState =
        rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
    // The slot is remembered, so a sheet body set by the screen survives recomposition, and
    // assigning a new lambda recomposes the layout with it.
    val bottomSheetContent = remember { mutableStateOf<(@Composable ColumnScope.() -> Unit)?>(null) }

    ModalBottomSheetLayout(
        sheetContent = bottomSheetContent.value ?: {
            Spacer(modifier = Modifier.padding(vertical = Padding.tinyLess))
        },
        sheetState = bottomSheetState,
        sheetShape = RoundedCornerShape(
            topStart = Padding.medium,
            topEnd = Padding.medium
        ),
        sheetElevation = Padding.empty
    ) {
        // The Scaffold sits inside the sheet layout, so an open sheet and its scrim cover the top
        // and bottom bars too.
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = topBar,
            bottomBar = bottomBar,
            snackbarHost = {
                SnackbarHost(hostState = it) { snackbarData ->
                    Snackbar(
                        snackbarData = snackbarData,
                        backgroundColor = pearsonMojoColors.snackBarBackgroundColor,
                        contentColor = pearsonMojoColors.snackBarTextColor,
                    )
                }
            },
        ) { padding ->
            padding.calculateTopPadding()
            // The padding reflects the bars' space, and the body applies it itself to avoid
            // drawing underneath them.
            content(Modifier.fillMaxSize(), padding, scaffoldState.snackbarHostState, bottomSheetState, bottomSheetContent)
        }
    }
}
