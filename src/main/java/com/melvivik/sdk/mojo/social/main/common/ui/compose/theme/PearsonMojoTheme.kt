package com.melvivik.sdk.mojo.social.main.common.ui.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.mojo.social.base.providers.display.DisplayMode
import com.melvivik.sdk.mojo.social.main.R

/**
 * Picks the color set and icon resources for mode and exposes them through composition locals and
 * MaterialTheme. With SYSTEM, a change in the device dark setting recomposes with the matching
 * set.
 */
@Composable
fun PearsonMojoTheme(
    mode: DisplayMode = DisplayMode.SYSTEM,
    content: @Composable () -> Unit
) {

    val pearsonMojoColors = when (mode) {
        DisplayMode.LIGHT -> LightMojoColors
        DisplayMode.DARK -> DarkMojoColors
        DisplayMode.SEPIA -> SepiaMojoColors
        // SYSTEM only ever resolves to light or dark, never sepia. Sepia has to be chosen
        // explicitly.
        DisplayMode.SYSTEM -> if (isSystemInDarkTheme()) DarkMojoColors else LightMojoColors
    }
    val appResources = when (mode) {
        DisplayMode.LIGHT -> LightAppResources
        DisplayMode.DARK -> DarkAppResources
        DisplayMode.SEPIA -> SepiaAppResources
        // This must follow the same mapping as the colors above, or icons would not match the
        // palette.
        DisplayMode.SYSTEM -> if (isSystemInDarkTheme()) DarkAppResources else LightAppResources
    }
    // Both locals are provided outside MaterialTheme, so content can read them alongside the
    // Material colors and typography.
    CompositionLocalProvider(
        LocalPearsonMojoColors provides pearsonMojoColors,
        LocalAppResources provides appResources,
    ) {
        MaterialTheme(
            colors = pearsonMojoColors.material,
            typography = PearsonMojoTypography,
            content = content
        )
    }
}

/**
 * Static local: a new value recomposes everything under the provider instead of tracking
 * individual reads. That suits a theme that changes rarely. Reads outside PearsonMojoTheme get the
 * light set below rather than an error.
 */
private val LocalPearsonMojoColors =
    staticCompositionLocalOf<PearsonMojoColors> {
        // This default repeats LightMojoColors field by field, so the two must be edited together.
        PearsonMojoColors(
            material = LightColors,
            commonBackground = brandCommonBackgroundLight,
            commonTintedBackground = brandCommonTintedBackgroundLight,
            commonBorder = brandBorderColorLight,
            mainText = brandMainTextLight,
            mainBoldText = brandBoldMainTextLight,
            tertiaryText = brandTertiaryTextLight,
            primarySelection = brandSecondSelectionColorLight,
            secondarySelection = brandSelectionColorLight,
            secondaryText = brandSecondaryTextLight,
            error = brandStateErrorLight,
            attachmentBackground = sdkMojoAttachmentBackground,
            formatIcons = sdkMojoFormatIcons,
            attachmentFileName = sdkMojoAttachmentFileName,
            sdkMojoBackground = sdkMojoBackground,
            btnStartColor = btnStartColor,
            btnMiddleColor = btnMiddleColor,
            btnEndColor = btnEndColor,
            userMentionBackgroundColor = userMentionBackgroundColor,
            userMentionTextColor = userMentionTextColor,
            postLinksColor = postLinksColor,
            quoteTextColor = quoteTextColor,
            snackBarBackgroundColor = snackBarBackgroundColorLight,
            snackBarTextColor = snackBarTextColorLight
        )
    }

private val LightColors =
    lightColors(
        primary = cyan800,
        primaryVariant = cyan900,
        secondary = cyan200,
        secondaryVariant = cyan600,
        background = brandCommonTintedBackgroundLight,
        error = brandStateErrorLight,
    )

private val DarkColors =
    darkColors(
        primary = grey500,
        primaryVariant = grey600,
        secondary = grey300,
        secondaryVariant = grey400,
        background = brandCommonTintedBackgroundDark,
        error = brandStateErrorDark,
    )

/**
 * Built with the Colors constructor because there is no sepia factory. isLight = true makes
 * Material components treat sepia as a light theme.
 */
private val SepiaColors =
    Colors(
        primary = grey500,
        primaryVariant = grey600,
        secondary = grey300,
        secondaryVariant = grey400,
        background = brandCommonTintedBackgroundSepia,
        surface = grey500,
        error = brandStateErrorSepia,
        onPrimary = grey500,
        onSecondary = grey500,
        onBackground = grey500,
        onSurface = grey500,
        onError = grey500,
        isLight = true,
    )

/**
 * Attachment, button, mention, link and quote colors are the same in all three sets. Only the
 * brand, error and snack bar colors change per mode.
 */
private val LightMojoColors =
    PearsonMojoColors(
        material = LightColors,
        commonBackground = brandCommonBackgroundLight,
        commonTintedBackground = brandCommonTintedBackgroundLight,
        commonBorder = brandBorderColorLight,
        mainText = brandMainTextLight,
        mainBoldText = brandBoldMainTextLight,
        tertiaryText = brandTertiaryTextLight,
        primarySelection = brandSecondSelectionColorLight,
        secondarySelection = brandSelectionColorLight,
        secondaryText = brandSecondaryTextLight,
        error = brandStateErrorLight,
        attachmentBackground = sdkMojoAttachmentBackground,
        formatIcons = sdkMojoFormatIcons,
        attachmentFileName = sdkMojoAttachmentFileName,
        sdkMojoBackground = sdkMojoBackground,
        btnStartColor = btnStartColor,
        btnMiddleColor = btnMiddleColor,
        btnEndColor = btnEndColor,
        userMentionBackgroundColor = userMentionBackgroundColor,
        userMentionTextColor = userMentionTextColor,
        postLinksColor = postLinksColor,
        quoteTextColor = quoteTextColor,
        snackBarBackgroundColor = snackBarBackgroundColorLight,
        snackBarTextColor = snackBarTextColorLight
    )

private val DarkMojoColors =
    PearsonMojoColors(
        material = DarkColors,
        commonBackground = brandCommonBackgroundDark,
        commonTintedBackground = brandCommonTintedBackgroundDark,
        commonBorder = brandBorderColorDark,
        mainText = brandMainTextDark,
        mainBoldText = brandBoldMainTextDark,
        tertiaryText = brandTertiaryTextDark,
        primarySelection = brandSecondSelectionColorDark,
        secondarySelection = brandSelectionColorDark,
        secondaryText = brandSecondaryTextDark,
        error = brandStateErrorDark,
        attachmentBackground = sdkMojoAttachmentBackground,
        formatIcons = sdkMojoFormatIcons,
        attachmentFileName = sdkMojoAttachmentFileName,
        sdkMojoBackground = sdkMojoBackground,
        btnStartColor = btnStartColor,
        btnMiddleColor = btnMiddleColor,
        btnEndColor = btnEndColor,
        userMentionBackgroundColor = userMentionBackgroundColor,
        userMentionTextColor = userMentionTextColor,
        postLinksColor = postLinksColor,
        quoteTextColor = quoteTextColor,
        snackBarBackgroundColor = snackBarBackgroundColorDark,
        snackBarTextColor = snackBarTextColorDark
    )

private val SepiaMojoColors =
    PearsonMojoColors(
        material = SepiaColors,
        commonBackground = brandCommonBackgroundSepia,
        commonTintedBackground = brandCommonTintedBackgroundSepia,
        commonBorder = brandBorderColorSepia,
        mainText = brandMainTextSepia,
        mainBoldText = brandBoldMainTextSepia,
        tertiaryText = brandTertiaryTextSepia,
        primarySelection = brandSecondSelectionColorSepia,
        secondarySelection = brandSelectionColorSepia,
        secondaryText = brandSecondaryTextSepia,
        error = brandStateErrorSepia,
        attachmentBackground = sdkMojoAttachmentBackground,
        formatIcons = sdkMojoFormatIcons,
        attachmentFileName = sdkMojoAttachmentFileName,
        sdkMojoBackground = sdkMojoBackground,
        btnStartColor = btnStartColor,
        btnMiddleColor = btnMiddleColor,
        btnEndColor = btnEndColor,
        userMentionBackgroundColor = userMentionBackgroundColor,
        userMentionTextColor = userMentionTextColor,
        postLinksColor = postLinksColor,
        quoteTextColor = quoteTextColor,
        snackBarBackgroundColor = snackBarBackgroundColorSepia,
        snackBarTextColor = snackBarTextColorSepia
    )

/**
 * Reading this outside a provider throws, unlike the colors local, which falls back to light.
 * Anything reading it must sit inside PearsonMojoTheme, which provides it.
 */
val LocalAppResources = staticCompositionLocalOf<AppResources> { error("error") }
/**
 * Drawable ids per mode. Each mode needs its own set of all three, so a new icon must be added to
 * every set.
 */
val LightAppResources = AppResources(
    sortIcon = R.drawable.sort_btn,
    filterIcon = R.drawable.filter_btn,
    closeIcon = R.drawable.ic_close
)
val DarkAppResources = AppResources(
    sortIcon = R.drawable.sort_btn_dark,
    filterIcon = R.drawable.filter_btn_dark,
    closeIcon = R.drawable.ic_close_dark
)
val SepiaAppResources = AppResources(
    sortIcon = R.drawable.sort_btn_sepia,
    filterIcon = R.drawable.filter_btn_sepia,
    closeIcon = R.drawable.ic_close_sepia
)

/**
 * Sizes use sp, so they scale with the user's font size setting. body2 sets no weight and keeps
 * the TextStyle default.
 */
private val PearsonMojoTypography =
    Typography(
        h4 = TextStyle(
            color = Color.a(),
            fontSize = 30.sp,
            fontWeight = FontWeight.h(),
            fontFamily = hind
        ),
        h5 = TextStyle(
            fontSize = 24.sp,
            fontWeight = FontWeight.h(),
            fontFamily = hind
        ),
        h6 = TextStyle(
            fontSize = 20.sp,
            fontWeight = FontWeight.h(),
            fontFamily = hind
        ),
        subtitle1 = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.h(),
            fontFamily = hind
        ),
        subtitle2 = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.g(),
            fontFamily = hind
        ),
        body1 = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.d(),
            fontFamily = hind
        ),
        body2 = TextStyle(
            fontSize = 14.sp,
            fontFamily = hind
        ),
        button = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.a(),
            fontFamily = hind
        ),
        caption = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.d(),
            fontFamily = hind
        ),
        overline = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.i(),
            fontFamily = hind
        )
    )

/**
 * Must be read during composition. It returns the set provided by PearsonMojoTheme, or the light
 * default when there is no enclosing theme.
 */
val pearsonMojoColors : PearsonMojoColors
@Composable
get() = LocalPearsonMojoColors.current
