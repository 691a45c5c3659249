/*
 * Defines the palette as top-level Compose Color constants with no functions or state. The first
 * groups are built from channel values through android.graphics.Color.rgb, and the rest from
 * packed ARGB hex literals. The brand groups repeat one set of role names with Light, Dark and
 * Sepia suffixes, giving each role one value per mode.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.theme

import android.graphics.Color.rgb
import androidx.compose.ui.graphics.Color

/**
 * rgb packs the three channels into an ARGB Int with alpha 255, so these colors are fully opaque;
 * for example, rgb(189, 189, 189) gives 0xFFBDBDBD.
 */
val Grey300 = Color(rgb(189, 189, 189))
val Grey400 = Color(rgb(141, 141, 141))
val Grey500 = Color(rgb(158, 158, 158))
val Grey600 = Color(rgb(112, 112, 112))

val Cyan200 = Color(rgb(128, 222, 234))
val Cyan600 = Color(rgb(0, 172, 193))
val Cyan800 = Color(rgb(0, 131, 143))
val Cyan900 = Color(rgb(0, 96, 100))

/**
 * Some of these match constants below: rgb(247, 249, 253) is 0xFFF7F9FD, the same as
 * sdkMojoBackground and brandCommonTintedBackgroundLight, and rgb(207, 218, 240) equals
 * brandSelectionColorLight.
 */
val GreyBackground = Color(rgb(247, 249, 253))
val PrimaryDarkGrey = Color(rgb(51, 51, 51))
val QuoteColor = Color(rgb(207, 218, 240))
val BorderColor = Color(rgb(232, 238, 250))

/**
 * The Long literals read as 0xAARRGGBB, where the leading FF is full alpha; leaving it out would
 * give alpha 0 and a transparent color.
 */
val sdkMojoAttachmentBackground = Color(0xFFF5F5F5)
val sdkMojoFormatIcons = Color(0xFF333333)
val sdkMojoAttachmentFileName = Color(0xFF333333)
val sdkMojoBackground = Color(0xFFF7F9FD)

val btnStartColor = Color(0xFFEE512E)
val btnMiddleColor =  Color(0xFFDF006B)
val btnEndColor =  Color(0xFFBD0071)

val userMentionBackgroundColor = Color(0xFFEFEFEF)
val userMentionTextColor = Color(0xFF737373)

val postLinksColor = Color(0xFF007BFF)
val quoteTextColor = Color(0xFF262626)

/**
 * The Light, Dark and Sepia groups each define the same 18 roles, so a role added to one group has
 * no counterpart in the others until it is added there too.
 */
val brandBoldMainTextLight = Color(0xFF05112A)
val brandBorderColorLight = Color(0xFFE8EEFA)
val brandButtonColorLight = Color(0xFF707D89)
val brandButtonSecondSelectionColorLight = Color(0xFF01CBB7)
val brandButtonSelectionColorLight = Color(0xFF0066CC)
val brandCommonBackgroundLight = Color(0xFFFEFEFE)
val brandCommonTintedBackgroundLight = Color(0xFFF7F9FD)
val brandContrastTextLight = Color(0xFFFFFFFF)
val brandMainTextLight = Color(0xFF333333)
val brandSecondaryTextLight = Color(0xFF4F5561)
val brandSecondSelectionColorLight = Color(0xFFF6F9FD)
val brandSelectionColorLight = Color(0xFFCFDAF0)
val brandSeparatorColorLight = Color(0xFFE8EDF9)
val brandStateErrorLight = Color(0xFFDA3100)
val brandStateIndigoActiveLight = Color(0xFF2D374A)
val brandTertiaryTextLight = Color(0xFF6A7070)
val snackBarBackgroundColorLight = Color(0xFF05112A)
val snackBarTextColorLight = Color(0xFFFFFFFF)

/**
 * In the dark group the snack bar reverses the screen's contrast, with a near-white 0xFFFEFEFE
 * background under 0xFF333333 text.
 */
val brandBoldMainTextDark = Color(0xFFFFFFFF)
val brandBorderColorDark = Color(0xFFBFBFBF)
val brandButtonColorDark = Color(0xFFAEAEB2)
val brandButtonSecondSelectionColorDark = Color(0xFF01CBB7)
val brandButtonSelectionColorDark = Color(0xFF0A84FF)
val brandCommonBackgroundDark = Color(0xFF101010)
val brandCommonTintedBackgroundDark = Color(0xFF1C1C1E)
val brandContrastTextDark = Color(0xFF000000)
val brandMainTextDark = Color(0xFFFEFEFE)
val brandSecondaryTextDark = Color(0xFFAEAEB2)
val brandSecondSelectionColorDark = Color(0xFFF5F7FD)
val brandSelectionColorDark = Color(0xFF8B8B8B)
val brandSeparatorColorDark = Color(0xFF1C1C1E)
val brandStateErrorDark = Color(0xFFFF375F)
val brandStateIndigoActiveDark = Color(0xFF2D374A)
val brandTertiaryTextDark = Color(0xFF8E8E93)
val snackBarBackgroundColorDark = Color(0xFFFEFEFE)
val snackBarTextColorDark = Color(0xFF333333)

/**
 * Some roles keep one value across all three groups, such as 0xFF01CBB7 for the second button
 * selection and 0xFF2D374A for the indigo active state.
 */
val brandBoldMainTextSepia = Color(0xFF1C222E)
val brandBorderColorSepia = Color(0xFF4F5561)
val brandButtonColorSepia = Color(0xFF1C222E)
val brandButtonSecondSelectionColorSepia = Color(0xFF01CBB7)
val brandButtonSelectionColorSepia = Color(0xFF0066CC)
val brandCommonBackgroundSepia = Color(0xFFF4F2E4)
val brandCommonTintedBackgroundSepia = Color(0xFFFCFAED)
val brandContrastTextSepia = Color(0xFFDCC1A7)
val brandMainTextSepia = Color(0xFF1C222E)
val brandSecondaryTextSepia = Color(0xFF4F5561)
val brandSecondSelectionColorSepia = Color(0xFFF5F7FD)
val brandSelectionColorSepia = Color(0xFF8B8B8B)
val brandSeparatorColorSepia = Color(0xFFDCC1A7)
val brandStateErrorSepia = Color(0xFFDA3100)
val brandStateIndigoActiveSepia = Color(0xFF2D374A)
val brandTertiaryTextSepia = Color(0xFF6A7070)
val snackBarBackgroundColorSepia = Color(0xFFF4F2E4)
val snackBarTextColorSepia = Color(0xFF1C222E)
