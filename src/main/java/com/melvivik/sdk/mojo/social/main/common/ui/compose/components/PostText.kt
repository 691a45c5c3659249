/*
 * Lays out a labeled post body editor: a label row, a rich text field and a length counter stacked
 * in one column. The caller owns the text, passing the current Spannable in and receiving edits
 * through onTextChanged. The counter therefore only changes when the caller feeds the new value
 * back and the column recomposes. The focus requester, clipboard and all editor callbacks go
 * unchanged to RichTextField.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.content.ClipboardManager
import android.text.Spannable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.countOfMax

/**
 * The modifier is applied only to the outer column; the label row, field and counter use their own
 * fixed modifiers.
 */
@Composable
internal fun PostText(
    richTextAnalyticsManager: RichTextAnalyticsManager,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester,
    labelRes: Int,
    text: Spannable,
    hintText: String? = null,
    onTextChanged: (Spannable) -> Unit,
    onAttachmentClick: () -> Unit = {},
    onShowError: () -> Unit = {},
    clipboard: ClipboardManager,
    onEditorReady: () -> Unit,
) {
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = Padding.small),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier.padding(end = Padding.small),
                text = stringResource(id = labelRes),
                color = pearsonMojoColors.brandBoldMainText,
                style = MaterialTheme.typography.bodyLarge
            )
        }

        // Receives hintText as its hint, so it gets null when the caller passes none.
        RichTextField(
            richTextAnalyticsManager = richTextAnalyticsManager,
            focusRequester = focusRequester,
            text = text,
            onTextChanged = onTextChanged,
            hint = hintText,
            onAttachmentClick = onAttachmentClick,
            onShowError = onShowError,
            clipboard = clipboard,
            onEditorReady = onEditorReady,
        )

        // The counter is built from the plain string of text, so spans and formatting do not
        // affect it, and it is right-aligned under the field.
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = text.toString().countOfMax(
                R.integer.post_body_max_length
            ),
            color = pearsonMojoColors.brandMainText,
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.End
        )
    }
}
