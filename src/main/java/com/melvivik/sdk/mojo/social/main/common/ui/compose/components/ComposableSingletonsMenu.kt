/*
 * Provides one sample Menu built from fixed values: the sort button drawable, two items, a
 * selected item and expanded set to false.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem

/**
 * Shared composable lambda instances.
 */
@Suppress("ktlint:standard:class-naming", "ClassName")
object ComposableSingletonsMenu {
    /**
     * Every callback is an empty lambda, so choosing an item or expanding does nothing outside the
     * Menu; both items share the id "1".
     */
    @JvmField
    internal var lambda1: @Composable () -> Unit = {
        Menu(
            modifier = Modifier,
            mainButton = R.drawable.sort_btn,
            menuItems = listOf(
                MenuItem("Cancel", "1", {}),
                MenuItem("Ok", "1", {}),
            ),
            selectedItem = MenuItem("Cancel", "1", {}),
            expanded = false,
            onItemSelected = {},
            onExpand = {},
        )
    }
}
