/*
 * Shows a full-width selector with the label of the selected TOC menu item, but only when the
 * post-creation state has a menu state. A tap calls onExpand, and the expanded look comes from the
 * caller's isExpanded.
 */
package com.melvivik.sdk.mojo.social.main.features.post.create.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.main.common.ui.compose.components.Selector
import com.melvivik.sdk.mojo.social.main.features.post.create.internal.PostCreationState

@Composable
internal fun PostSelectionMenu(modifier: Modifier = Modifier, viewState: State<PostCreationState>, isExpanded: Boolean, onExpand: () -> Unit) {
    // Reading viewState.value during composition makes this composable recompose when the state
    // changes.
    val menuState = viewState.value.TOCMenuState
    // With a null menu state nothing is drawn, not even the background box.
    if (menuState != null) {
        Box(modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.background)) {
            // Selection Menu
            Selector(modifier = Modifier.fillMaxWidth().clickable { onExpand() }, label = menuState.selectedItem.label, menuExpanded = isExpanded)
        }
    }


}
