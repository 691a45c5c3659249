package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.melvivik.sdk.mojo.social.main.R

/**
 * A simple top navigation bar with a title that needs a single action.
 */
@Composable
fun SimpleActionTopBar(
    @StringRes title: Int,
    icon: SimpleActionTopBarIcon,
    action: () -> Unit
) {
    // Looks up the string for the current configuration, then delegates to the String overload.
    SimpleActionTopBar(stringResource(id = title), icon, action)
}

/**
 * Preview template content.
 */
@ThemePreview
@Composable
fun SimpleActionTopBarPreview() {
    SimpleActionTopBar(R.string.dialog_cancel_button_label, SimpleActionTopBarIcon.CLOSE) { }
}

/**
 * A simple top navigation bar with a title that needs a single action.
 */
@Composable
fun SimpleActionTopBar(
    title: String,
    icon: SimpleActionTopBarIcon,
    action: () -> Unit
) {
    // Remembering keyed on action keeps one listener across recompositions and builds a new one
    // only when a different action is passed. The icon is always shown.
    TopBar(
        title = title,
        actionIcon = painterResource(id = icon.getDrawable()),
        actionHandler = remember(action) { { action() } }
    )
}
