/*
 * Sizes for individual UI elements, mixing fixed dp values with resource-backed ones that can vary
 * by configuration; every getter is composable because dimension resources resolve during
 * composition.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.mojo.social.main.R

object ElementSize {

    val topBarActionButtonSize
        @Composable get() = 34.dp

    val cardRatioSize
        /**
         * The value is read as a string and parsed, so a resource that is not a valid float throws
         * NumberFormatException while composing.
         */
        @Composable get() = stringResource(R.string.card_ratio_size).toFloat()

    val outlineButtonSize
        @Composable get() = dimensionResource(R.dimen.outline_button_height)

    val dialogButtonsHeight
        @Composable get() = dimensionResource(R.dimen.dialog_buttos_height)

    val dialogButtonsPadding
        @Composable get() = dimensionResource(R.dimen.dialog_buttos_padding)

    /**
     * Returns a Dp, not a TextUnit; dpToSp converts it.
     */
    val dialogButtonsTextSize
        @Composable get() =  dimensionResource(R.dimen.button_dialog_text)

    val dialogButtonsGap
        @Composable get() = dimensionResource(R.dimen.dialog_buttos_gap)

    val tinyButtonsPadding
        @Composable get() = dimensionResource(R.dimen.tiny_buttons_padding)

    val userMentionMaxHeight
        @Composable get() = 36.dp

    val quoteIndicatorWidth
        @Composable get() = 4.dp

    val actionMenuMinWidth
        @Composable get() = 180.dp

}
