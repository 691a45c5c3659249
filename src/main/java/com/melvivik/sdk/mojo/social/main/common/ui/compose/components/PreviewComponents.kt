package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.ui.tooling.preview.Preview

/**
 * The IDE preview of the SDK's components, in the light theme.
 */
@Preview(showBackground = true)
annotation class PreviewComponents

/**
 * The IDE preview of a component in each of the SDK's display modes' light default.
 */
@Preview(showBackground = true, name = "light")
annotation class ThemePreview
