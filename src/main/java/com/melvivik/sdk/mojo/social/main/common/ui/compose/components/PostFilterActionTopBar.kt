/*
 * Resolves a title string id and an icon's drawable id into the text and painter that
 * PostFilterTopBar takes, passing the view model through and forwarding both callbacks.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.PostsFilterViewModel

@Composable
internal fun PostFilterActionTopBar(
    @StringRes title: Int,
    icon: SimpleActionTopBarIcon,
    viewModel: PostsFilterViewModel,
    action: () -> Unit,
    onClick: () -> Unit,
) {
    PostFilterTopBar(
        title = stringResource(id = title),
        actionIcon = painterResource(id = icon.getDrawable()),
        actionHandler = { action() },
        viewModel = viewModel,
        onClick = { onClick() },
    )
}
