/*
 * Draws a full-width, tappable block that quotes a selected passage and its unit name inside a
 * Quote container. Tapping anywhere in the block passes the given link and ranges back through
 * onClick without changing them. The Quote appears only when the selected text or the unit name is
 * non-empty. If both are null or empty, the column has no content but can still be tapped. The
 * selected text is flattened and length-limited before display, and the unit name is shown as
 * given.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.PearsonMojoTheme
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.replaceSpaces

/**
 * Limits the quoted text to this many lines, and any longer text is cut off with an ellipsis.
 */
private const val SELECTION_MAX_LINES = 3

@Composable
fun PostSelection(
    modifier: Modifier = Modifier,
    selectedText: String?,
    unitName: String?,
    link: AnnotationLink,
    ranges: List<Map<String, Any>>,
    onClick: (AnnotationLink, List<Map<String, Any>>) -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick(link, ranges) },
    ) {
        // The Quote is composed only when there is at least one line to put inside it.
        if (!selectedText.isNullOrEmpty() || !unitName.isNullOrEmpty()) {
            Quote(
                modifier = Modifier.fillMaxWidth(),
                content = {
                    Column(modifier = it) {
                        // The two texts are checked separately, so either line can appear without
                        // the other.
                        if (!selectedText.isNullOrEmpty()) {
                            Text(
                                text = stringResource(
                                    R.string.post_quote_text_label,
                                    selectedText
                                        .replace("\n", "")
                                        .trim()
                                        .replaceSpaces(),
                                ),
                                color = pearsonMojoColors.quoteTextColor,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = SELECTION_MAX_LINES,
                                style = MaterialTheme.typography.body1,
                            )
                        }

                        if (!unitName.isNullOrEmpty()) {
                            Text(
                                text = unitName,
                                color = pearsonMojoColors.quoteTextColor,
                                style = MaterialTheme.typography.h4,
                            )
                        }
                    }
                },
            )
        }
    }
}

@Preview("Post Selection", showBackground = true, showSystemUi = false)
@Composable
private fun PreviewPostSelection() {
    PearsonMojoTheme {
    }
}
