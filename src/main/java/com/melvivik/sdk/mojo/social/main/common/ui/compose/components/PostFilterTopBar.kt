/*
 * Draws a top bar for a list of posts. It has an optional title, action buttons laid over the end
 * side of that title, and an optional divider below. The buttons show only when a view model is
 * passed and that view model is not in paragraph mode. The add-post button calls onClick and the
 * optional action icon calls actionHandler. A preview renders the bar with a title and a close
 * icon but no view model.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.zIndex
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.LocalAppResources
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.PostsFilterViewModel

@Composable
internal fun PostFilterTopBar(
    modifier: Modifier = Modifier,
    title: String?,
    viewModel: PostsFilterViewModel? = null,
    actionIcon: Painter? = null,
    showDivider: Boolean = false,
    actionHandler: () -> Unit = {},
    onClick: () -> Unit = {},
) {
    // The horizontal padding is on the outer column, so both the title row and the divider are
    // inset by the same amount.
    Column(
        modifier = modifier.padding(horizontal = Padding.medium)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = Padding.medium),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // A null title skips this whole block, so the action buttons vanish too, even when
                // a view model is present, while the row still keeps its vertical padding.
                title?.let {
                    Text(
                        text = it,
                        modifier = Modifier.fillMaxWidth(),
                        color = pearsonMojoColors.brandMainText,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.h6,
                    )
                    // Action buttons are laid over the title, aligned to the end
                    Row(
                        modifier = Modifier
                            .zIndex(1f)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Both buttons depend on this check, so a null view model or paragraph
                        // mode hides both of them.
                        if (viewModel != null && !viewModel.isParagraphMode) {
//                    <-- Info Add Post button start-->
                            InfoButton(
                                modifier = Modifier.padding(horizontal = Padding.empty),
                                paintResource = R.drawable.ic_add_post,
                                onClick = { onClick() }
                            )
//                    <-- Info Add Post button end-->
                            actionIcon?.run {
                                // The icon is drawn only if an actionIcon is passed. Its content
                                // description is null, so accessibility services get no label for
                                // it, and actionHandler does nothing by default.
                                IconButton(onClick = actionHandler) {
                                    Icon(
                                        painter = this,
                                        contentDescription = null,
                                        tint = pearsonMojoColors.brandMainText,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // The divider sits below the padded row rather than inside it, so it spans the column's
        // width minus the horizontal padding.
        if (showDivider) {
            MojoDivider()
        }
    }
}

@Preview
@Composable
private fun PreviewPostFilterTopBar() {
    // No view model is passed here, so the preview shows only the title, and the close icon it
    // supplies is never drawn.
    PostFilterTopBar(
        title = "Posts",
        actionIcon = painterResource(LocalAppResources.current.closeBtn),
    )
}
