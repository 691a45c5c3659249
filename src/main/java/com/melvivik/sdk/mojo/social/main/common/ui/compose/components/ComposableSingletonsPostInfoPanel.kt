/*
 * Provides one sample PostInfoPanel that fills the width on the theme background, with fixed
 * counts and a fixed vote status.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.mojo.social.base.models.VoteStatus

/**
 * Shared composable lambda instances.
 */
@Suppress("ktlint:standard:class-naming", "ClassName")
object ComposableSingletonsPostInfoPanel {
    /**
     * The counts 234 and 75 and VoteStatus(-1) are constants, and onVote and onReply ignore their
     * inputs, so nothing outside the panel reacts to taps.
     */
    @JvmField
    internal var lambda1: @Composable () -> Unit = {
        PostInfoPanel(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.background),
            repliesCount = 234,
            votesCount = 75,
            voteStatus = VoteStatus(-1),
            onVote = { _, _ -> },
            onReply = {},
        )
    }
}
