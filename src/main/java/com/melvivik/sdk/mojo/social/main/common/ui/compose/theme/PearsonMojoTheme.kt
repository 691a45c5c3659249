/*
 * Chooses a colour set and icon set from a DisplayMode and hands them to composable content
 * through composition locals and MaterialTheme. The theme function resolves the mode once per
 * composition. It provides the custom colour bundle and the AppResources drawables, then wraps the
 * content in MaterialTheme using that bundle's Material colours and the shared typography.
 * Descendants read the custom colours through the pearsonMojoColors getter and the drawables
 * through LocalAppResources, so both reads only see the chosen values inside this theme.
 */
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
 * The content lambda runs inside both providers and MaterialTheme, so any reads it makes of the
 * locals see the mode chosen here.
 */
@Composable
fun PearsonMojoTheme(
    mode: DisplayMode = DisplayMode.SYSTEM,
    content: @Composable () -> Unit
) {

    // This local val shadows the top-level pearsonMojoColors getter inside this function, so the
    // function never reads the composition local itself.
    val pearsonMojoColors = when (mode) {
        DisplayMode.LIGHT -> LightMojoColors
        DisplayMode.DARK -> DarkMojoColors
        DisplayMode.SEPIA -> SepiaMojoColors
        // SYSTEM only ever resolves to light or dark, never to sepia; for example, a device in
        // dark mode gives DarkMojoColors here and DarkAppResources below.
        DisplayMode.SYSTEM -> if (isSystemInDarkTheme()) DarkMojoColors else LightMojoColors
    }
    // The two when blocks must map each mode the same way, or icons and colours from different
    // modes would be mixed.
    val appResources = when (mode) {
        DisplayMode.LIGHT -> LightAppResources
        DisplayMode.DARK -> DarkAppResources
        DisplayMode.SEPIA -> SepiaAppResources
        DisplayMode.SYSTEM -> if (isSystemInDarkTheme()) DarkAppResources else LightAppResources
    }
    // Both locals are static, so providing a new value on a mode change recomposes the whole
    // content subtree rather than only the readers.
    CompositionLocalProvider(
        LocalPearsonMojoColors provides pearsonMojoColors,
        LocalAppResources provides appResources,
    ) {
        // Material components take their colours from the material field of the chosen bundle, so
        // they stay in step with the custom colours.
        MaterialTheme(
            colors = pearsonMojoColors.material,
            typography = PearsonMojoTypography,
            content = content
        )
    }
}

/**
 * The default is built from the same arguments as LightMojoColors, so reading colours outside the
 * theme gives light values instead of failing.
 */
private val LocalPearsonMojoColors =
    staticCompositionLocalOf<PearsonMojoColors> {
        PearsonMojoColors(
            LightColors,
            brandCommonBackgroundLight,
            brandCommonTintedBackgroundLight,
            brandBorderColorLight,
            brandMainTextLight,
            brandBoldMainTextLight,
            brandTertiaryTextLight,
            brandSecondSelectionColorLight,
            brandSelectionColorLight,
            brandSecondaryTextLight,
            brandStateErrorLight,
            sdkMojoAttachmentBackground,
            sdkMojoFormatIcons,
            sdkMojoAttachmentFileName,
            sdkMojoBackground,
            btnStartColor,
            btnMiddleColor,
            btnEndColor,
            userMentionBackgroundColor,
            userMentionTextColor,
            postLinksColor,
            quoteTextColor,
            snackBarBackgroundColorLight,
            snackBarTextColorLight
        )
    }

/**
 * lightColors fills every role not named here with the Material light defaults.
 */
private val LightColors =
    lightColors(
        primary = Cyan800,
        primaryVariant = Cyan900,
        secondary = Cyan200,
        secondaryVariant = Cyan600,
        background = brandCommonTintedBackgroundLight,
        error = brandStateErrorLight,
    )

/**
 * darkColors likewise fills the unnamed roles with the Material dark defaults.
 */
private val DarkColors =
    darkColors(
        primary = Grey500,
        primaryVariant = Grey600,
        secondary = Grey300,
        secondaryVariant = Grey400,
        background = brandCommonTintedBackgroundDark,
        error = brandStateErrorDark,
    )

/**
 * Built with the Colors constructor, so every role must be given explicitly; isLight = true makes
 * Material treat sepia as a light theme.
 */
private val SepiaColors =
    Colors(
        primary = Grey500,
        primaryVariant = Grey600,
        secondary = Grey300,
        secondaryVariant = Grey400,
        background = brandCommonTintedBackgroundSepia,
        surface = Grey500,
        error = brandStateErrorSepia,
        onPrimary = Color.Black,
        onSecondary = Grey500,
        onBackground = Grey500,
        onSurface = Color.Black,
        onError = Grey500,
        isLight = true,
    )

/**
 * Arguments are positional, so their order must match the PearsonMojoColors constructor; the
 * sdkMojo, button, mention, link and quote colours are shared by all three modes.
 */
private val LightMojoColors =
    PearsonMojoColors(
        LightColors,
        brandCommonBackgroundLight,
        brandCommonTintedBackgroundLight,
        brandBorderColorLight,
        brandMainTextLight,
        brandBoldMainTextLight,
        brandTertiaryTextLight,
        brandSecondSelectionColorLight,
        brandSelectionColorLight,
        brandSecondaryTextLight,
        brandStateErrorLight,
        sdkMojoAttachmentBackground,
        sdkMojoFormatIcons,
        sdkMojoAttachmentFileName,
        sdkMojoBackground,
        btnStartColor,
        btnMiddleColor,
        btnEndColor,
        userMentionBackgroundColor,
        userMentionTextColor,
        postLinksColor,
        quoteTextColor,
        snackBarBackgroundColorLight,
        snackBarTextColorLight
    )

/**
 * Only the Material colours, the brand colours and the snackbar pair differ from the light set.
 */
private val DarkMojoColors =
    PearsonMojoColors(
        DarkColors,
        brandCommonBackgroundDark,
        brandCommonTintedBackgroundDark,
        brandBorderColorDark,
        brandMainTextDark,
        brandBoldMainTextDark,
        brandTertiaryTextDark,
        brandSecondSelectionColorDark,
        brandSelectionColorDark,
        brandSecondaryTextDark,
        brandStateErrorDark,
        sdkMojoAttachmentBackground,
        sdkMojoFormatIcons,
        sdkMojoAttachmentFileName,
        sdkMojoBackground,
        btnStartColor,
        btnMiddleColor,
        btnEndColor,
        userMentionBackgroundColor,
        userMentionTextColor,
        postLinksColor,
        quoteTextColor,
        snackBarBackgroundColorDark,
        snackBarTextColorDark
    )

/**
 * Same layout as the light and dark sets, with sepia brand and snackbar colours.
 */
private val SepiaMojoColors =
    PearsonMojoColors(
        SepiaColors,
        brandCommonBackgroundSepia,
        brandCommonTintedBackgroundSepia,
        brandBorderColorSepia,
        brandMainTextSepia,
        brandBoldMainTextSepia,
        brandTertiaryTextSepia,
        brandSecondSelectionColorSepia,
        brandSelectionColorSepia,
        brandSecondaryTextSepia,
        brandStateErrorSepia,
        sdkMojoAttachmentBackground,
        sdkMojoFormatIcons,
        sdkMojoAttachmentFileName,
        sdkMojoBackground,
        btnStartColor,
        btnMiddleColor,
        btnEndColor,
        userMentionBackgroundColor,
        userMentionTextColor,
        postLinksColor,
        quoteTextColor,
        snackBarBackgroundColorSepia,
        snackBarTextColorSepia
    )

/**
 * Has no usable default: reading it outside the theme throws IllegalStateException from error().
 */
val LocalAppResources = staticCompositionLocalOf<AppResources> { error("error") }
/**
 * Arguments are positional drawable ids for the sort, filter and close icons, in that order for
 * all three modes.
 */
val LightAppResources = AppResources(
    R.drawable.sort_btn,
    R.drawable.filter_btn,
    R.drawable.ic_close
)
val DarkAppResources = AppResources(
    R.drawable.sort_btn_dark,
    R.drawable.filter_btn_dark,
    R.drawable.ic_close_dark
)
val SepiaAppResources = AppResources(
    R.drawable.sort_btn_sepia,
    R.drawable.filter_btn_sepia,
    R.drawable.ic_close_sepia
)

/**
 * Styles not given here, h1 to h3, keep the Material defaults; only h4 sets a colour, so it stays
 * black in every display mode unless a caller overrides it.
 */
private val PearsonMojoTypography =
    Typography(
        h4 = TextStyle(
            color = Color.Black,
            fontSize = 30.sp,
            fontWeight = FontWeight.W800,
            fontFamily = Hind
        ),
        h5 = TextStyle(
            fontSize = 24.sp,
            fontWeight = FontWeight.W800,
            fontFamily = Hind
        ),
        h6 = TextStyle(
            fontSize = 20.sp,
            fontWeight = FontWeight.W800,
            fontFamily = Hind
        ),
        subtitle1 = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.W800,
            fontFamily = Hind
        ),
        subtitle2 = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.W700,
            fontFamily = Hind
        ),
        body1 = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.W400,
            fontFamily = Hind
        ),
        body2 = TextStyle(
            fontSize = 14.sp,
            fontFamily = Hind
        ),
        button = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.W100,
            fontFamily = Hind
        ),
        caption = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.W400,
            fontFamily = Hind
        ),
        overline = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.W900,
            fontFamily = Hind
        )
    )

/**
 * Reads the nearest provided colour bundle, which means it must be called from composable code;
 * outside the theme it returns the light defaults from the composition local.
 */
val pearsonMojoColors : PearsonMojoColors
@Composable
get() = LocalPearsonMojoColors.current
