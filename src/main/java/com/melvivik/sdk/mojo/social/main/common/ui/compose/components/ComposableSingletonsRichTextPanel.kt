/*
 * Holds seven shared icon lambdas for the rich text panel: bold, italic, underline, strikethrough,
 * quote, attachment and link, one per field in that order. Each loads its drawable through
 * painterResource when it is composed and tints it with the theme's brandMainText color. All of
 * them pass null as contentDescription, so none of them gives accessibility services a label of
 * its own.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors

/**
 * Shared composable lambda instances.
 */
@Suppress("ktlint:standard:class-naming", "ClassName")
object ComposableSingletonsRichTextPanel {
    /**
     * Bold icon; the three lambdas that follow use the same Icon call and differ only in the
     * drawable id.
     */
    @JvmField
    internal var lambda1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.sdk_mojo_ic_format_bold),
            contentDescription = null,
            tint = pearsonMojoColors.brandMainText,
        )
    }

    @JvmField
    internal var lambda2: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.sdk_mojo_ic_format_italic),
            contentDescription = null,
            tint = pearsonMojoColors.brandMainText,
        )
    }

    @JvmField
    internal var lambda3: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.sdk_mojo_ic_format_underlined),
            contentDescription = null,
            tint = pearsonMojoColors.brandMainText,
        )
    }

    @JvmField
    internal var lambda4: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.sdk_mojo_ic_format_strikethrough),
            contentDescription = null,
            tint = pearsonMojoColors.brandMainText,
        )
    }

    /**
     * Quote icon; its drawable shares the sdk_mojo_ic_format_ prefix with the four before it.
     */
    @JvmField
    internal var lambda5: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.sdk_mojo_ic_format_quote),
            contentDescription = null,
            tint = pearsonMojoColors.brandMainText,
        )
    }

    /**
     * The attachment and link icons use drawables without that prefix but keep the same tint and
     * null description.
     */
    @JvmField
    internal var lambda6: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_attachment),
            contentDescription = null,
            tint = pearsonMojoColors.brandMainText,
        )
    }

    @JvmField
    internal var lambda7: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_link),
            contentDescription = null,
            tint = pearsonMojoColors.brandMainText,
        )
    }
}
