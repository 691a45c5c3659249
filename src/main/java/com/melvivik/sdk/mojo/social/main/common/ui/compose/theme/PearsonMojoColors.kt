/*
 * Groups one theme's colours: a Material Colors palette plus brand, SDK, button, mention, link,
 * quote and snackbar colours given at construction. Getters such as primary, error and onSurface
 * forward to the wrapped palette, so they always match it, while a few getters return fixed
 * colours that no argument can change. @Immutable promises Compose the instance never changes
 * after creation, so it can skip recomposition when an equal palette is passed again.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.theme

import androidx.compose.material.Colors
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class PearsonMojoColors(
    val material: Colors,

    val brandCommonBackground: Color,
    val brandCommonTintedBackground: Color,
    val brandBorderColor: Color,
    val brandMainText: Color,
    val brandBoldMainText: Color,
    val brandTertiaryText: Color,
    val brandSecondSelectionColor: Color,
    val brandSelectionColor: Color,
    val brandSecondaryText: Color,
    val brandStateError: Color,

    val sdkMojoAttachmentBackground: Color,
    val sdkMojoFormatIcons: Color,
    val sdkMojoAttachmentFileName: Color,
    val sdkMojoBackground: Color,

    val btnStartColor: Color,
    val btnMiddleColor: Color,
    val btnEndColor: Color,
    val userMentionBackgroundColor: Color,
    val userMentionTextColor: Color,
    val postLinksColor: Color,
    val quoteTextColor: Color,
    val snackBarBackgroundColor: Color,
    val snackBarTextColor: Color
) {

    /**
     * Stored in a field once per instance, whereas the fixed-colour getters below build a new
     * Color on each read.
     */
    val simpleButtonTextLight: Color = Color(0xff5384cd)

    val background: Color
        get() = material.background
    val buttonBorderGrey: Color
        get() = Color(0xffeeeeee)
    val buttonsMidnightBlue: Color
        get() = Color(0xff002e60)
    val primary: Color
        get() = material.primary
    val primaryVariant: Color
        get() = material.primaryVariant
    val secondary: Color
        get() = material.secondary
    val secondaryVariant: Color
        get() = material.secondaryVariant

    val error: Color
        get() = material.error
    val defaultButtonText: Color
        get() = Color(0xffffffff)
    val onSurface: Color
        get() = material.onSurface
}
