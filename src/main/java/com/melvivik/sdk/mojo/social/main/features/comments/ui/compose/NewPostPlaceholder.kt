package com.melvivik.sdk.mojo.social.main.features.comments.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.IconSize

/**
 * Stands where the top bar's create-post button is, so the new-post unboxing hint can point at it.
 */
@Composable
internal fun NewPostPlaceholder() {
    Box(modifier = Modifier.size(IconSize.medium))
}
