/*
 * Shows content, and when isNotScreenSent is true also places a plain Android View sized x by y dp
 * beneath it in a Box, passing that view to viewCreated when it is created.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun PlaceholderAndroidView(
    alignment: Alignment? = null,
    content: @Composable () -> Unit,
    isNotScreenSent: Boolean?,
    y: Int,
    x: Int,
    viewCreated: (View) -> Unit
) {
    val context = LocalContext.current

    // remember keeps one View across recompositions.
    val view = remember { View(context) }

    // Null and false both skip the view.
    if (isNotScreenSent == true) {
        Box {
            // x is width and y is height, so x=100 and y=50 give a 100 by 50 dp view.
            val sizeModifier = Modifier.size(x.dp, y.dp)
            AndroidView(
                factory = {
                    viewCreated(view)
                    view
                },
                modifier = if (alignment != null) sizeModifier.align(alignment) else sizeModifier
            )
            // Drawn after the view, so it sits on top of it.
            content()
        }
    } else {
        content()
    }
}
