/*
 * Renders the labeled, single-line title input for a post: a heading row, a bordered text field
 * and a right-aligned counter line beneath it. The field is controlled by the caller, who supplies
 * the current title and receives every edit through onTitleChange, while error only switches on
 * the field's error styling. The hardware Back key is intercepted inside the field and forwarded
 * to onBack.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.PearsonMojoTheme
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.countOfMax

/**
 * The component is stateless, so the text changes only if the caller passes the new value from
 * onTitleChange back in as title on the next recomposition. onBack defaults to a no-op, and in
 * that case Back presses are still swallowed by the field.
 */
@Composable
fun PostTitle(
    modifier: Modifier = Modifier,
    title: String,
    error: Boolean,
    onTitleChange: (String) -> Unit,
    onBack: () -> Unit = { }
) {
    // remember keeps a single FocusRequester for the life of this composition, so the
    // focusRequester modifier below stays attached to the same instance across recompositions.
    val focusRequester by remember {
        mutableStateOf(FocusRequester())
    }
    // The column stacks the heading, the field and the counter text from title.countOfMax. The
    // field's indicator colors are transparent so the rounded border drawn in the modifier chain
    // is the only outline.
    Column(modifier = modifier.fillMaxWidth(), content = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = Padding.small),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The same string resource serves as this heading and as the field's placeholder, so
            // both change together.
            Text(
                text = stringResource(id = R.string.post_title_label),
                modifier = Modifier.padding(end = Padding.small),
                color = pearsonMojoColors.brandBoldMainText,
                style = MaterialTheme.typography.h5
            )
        }
        TextField(
            value = title,
            onValueChange = onTitleChange,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .clip(RoundedCornerShape(Radius.small))
                .background(pearsonMojoColors.brandCommonBackground)
                .border(
                    Border.tiny,
                    pearsonMojoColors.brandBorderColor,
                    RoundedCornerShape(Radius.small)
                )
                .onPreviewKeyEvent { keyEvent ->
                    return@onPreviewKeyEvent if (keyEvent.key == Key.Back) {
                        // Both KeyDown and KeyUp of Back are consumed, but onBack runs only on
                        // KeyUp, so one press calls it exactly once. Returning true keeps the
                        // event from reaching the text field's own key handling.
                        if (keyEvent.type == KeyEventType.KeyUp) onBack()
                        true
                    } else false
                },
            colors = TextFieldDefaults.textFieldColors(
                textColor = pearsonMojoColors.brandMainText,
                backgroundColor = pearsonMojoColors.brandCommonBackground,
                cursorColor = MaterialTheme.colors.primaryVariant,
                placeholderColor = pearsonMojoColors.brandMainText,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
                unfocusedLabelColor = MaterialTheme.colors.onError
            ),
            placeholder = { Text(text = stringResource(id = R.string.post_title_label)) },
            isError = error,
            singleLine = true
        )
        Text(
            text = title.countOfMax(R.integer.post_title_max_length),
            modifier = Modifier.fillMaxWidth(),
            color = pearsonMojoColors.brandMainText,
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.body2
        )
    })
}

/**
 * Design-time preview with an empty title and no-op callbacks, wrapped in PearsonMojoTheme as the
 * component would be in the app.
 */
@Composable
@Preview
private fun PreviewPostTitle() {
    PearsonMojoTheme {
        PostTitle(
            title = "",
            error = false,
            onTitleChange = { },
            onBack = { }
        )
    }
}
