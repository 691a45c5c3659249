/*
 * Builds the Hind font family from five bundled font resources, one for each weight from Light to
 * Bold.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.melvivik.sdk.mojo.social.main.R

/**
 * Text asking for an unlisted weight gets the closest listed file.
 */
val Hind: FontFamily = FontFamily(
    Font(R.font.hind_light, weight = FontWeight.Light),
    Font(R.font.hind_regular, weight = FontWeight.Normal),
    Font(R.font.hind_medium, weight = FontWeight.Medium),
    Font(R.font.hind_semibold, weight = FontWeight.SemiBold),
    Font(R.font.hind_bold, weight = FontWeight.Bold)
)
