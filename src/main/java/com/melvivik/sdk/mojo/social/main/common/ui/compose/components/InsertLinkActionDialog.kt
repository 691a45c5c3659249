/*
 * A link-insertion dialog with title and URL fields, plus helpers that build a link as HTML and
 * read it back. The dialog copies its prefill from InsertAlertDialogState into local state,
 * re-checks the URL on every edit and passes title, URL and validity to state.onAction.
 * createHtmlLink turns the pair into a Spannable, and getLink pulls the URL back out. Both the
 * dialog and getLink rely on checkUrl and URL_REGEX.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.text.Spannable
import android.text.style.URLSpan

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlParser
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.checkContainsUrl
import com.melvivik.sdk.mojo.social.main.common.ui.state.InsertAlertDialogState

import java.util.regex.Pattern

private const val URL_REGEX = "^((https?|http|HTTPS|HTTP)://|(www)\\.)?[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+(:[0-9]+)?([/?].*)?$"

/**
 * Fields start from state.linkTitle and state.url. Since remember has no keys, a later change to
 * state does not reset what the user has typed. The Insert button does not block invalid input; it
 * reports validity to the caller.
 */
@Composable
internal fun InsertLinkActionDialog(state: InsertAlertDialogState) {
    // The title field is single-line, so newlines in the prefilled title become spaces; for
    // example, "a\nb" becomes "a b".
    val linkTitle = remember { mutableStateOf(state.linkTitle?.replace("\n", " ") ?:"") }
    val url = remember { mutableStateOf(state.url ?: "") }
    // Validity is checked once against the prefilled URL as given, and after that only when the
    // URL field changes.
    val isLinkCorrect = remember { mutableStateOf(checkUrl(url.value)) }
    AlertDialog(
        onDismissRequest = {
            state.onDismiss?.invoke()
        },
        buttons = {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // Cancel calls onCancel. onDismiss runs only through onDismissRequest, such as a
                // tap outside the dialog or a back press.
                TextButton(onClick = {
                    state.onCancel?.invoke()
                }, modifier = Modifier.fillMaxWidth().weight(1f)) {
                    Text(text = "Cancel", textAlign = TextAlign.Center)
                }
                // An empty title falls back to the URL text as typed. The link is then trimmed and
                // passed through checkContainsUrl before onAction receives title, link and the
                // current validity flag.
                TextButton(onClick = {
                    if(linkTitle.value.isEmpty())
                        linkTitle.value = url.value
                    val link = url.value.trim().checkContainsUrl()
                    state.onAction?.invoke(linkTitle.value, link, isLinkCorrect.value)
                }, modifier = Modifier.fillMaxWidth().weight(1f)) {
                    Text(text = "Insert", textAlign = TextAlign.Center)
                }
            }
        },
        modifier = Modifier,
        title = {
            Text(
                text = stringResource(state.dialogTitle),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        },
        text = {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                OutlinedTextField(value = linkTitle.value,
                    onValueChange = {
                        linkTitle.value = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(Radius.small))
                        .background(pearsonMojoColors.brandCommonBackground)
                        .border(
                            Border.tiny,
                            pearsonMojoColors.brandBorderColor,
                            RoundedCornerShape(Radius.small)
                        ),
                    placeholder = {
                        Text(text = "Link title")
                    },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        textColor = pearsonMojoColors.brandMainText,
                        backgroundColor = pearsonMojoColors.brandCommonBackground,
                        cursorColor = MaterialTheme.colors.primary,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent,
                        disabledBorderColor = Color.Transparent,
                        unfocusedLabelColor = MaterialTheme.colors.onSurface,
                        placeholderColor = pearsonMojoColors.brandMainText,
                    )

                )
                // Each edit stores the raw text but validates a trimmed copy. So "example.com "
                // with a trailing space counts as valid while the field still shows the space.
                OutlinedTextField(value = url.value,
                    onValueChange = {
                        url.value = it
                        isLinkCorrect.value = checkUrl(url.value.trim())
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Padding.small)
                        .clip(RoundedCornerShape(Radius.small))
                        .background(pearsonMojoColors.brandCommonBackground)
                        .border(
                            Border.tiny,
                            pearsonMojoColors.brandBorderColor,
                            RoundedCornerShape(Radius.small)
                        ),
                    placeholder = {
                        Text(text = "Link")
                    },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        textColor = pearsonMojoColors.brandMainText,
                        backgroundColor = pearsonMojoColors.brandCommonBackground,
                        cursorColor = MaterialTheme.colors.primary,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent,
                        disabledBorderColor = Color.Transparent,
                        unfocusedLabelColor = MaterialTheme.colors.onSurface,
                        placeholderColor = pearsonMojoColors.brandMainText,
                    )
                )
            }
        },
        backgroundColor = pearsonMojoColors.brandCommonBackground
    )
}

fun createHtmlLink(link: String, linkTitle: String): Spannable {
    return if(link.startsWith("https://www.youtube.com/watch?v=")) HtmlParser.fromHtml("<youtube class=\"ql-video\">$linkTitle</youtube>")
    else HtmlParser.fromHtml("<a href=\"$link\">$linkTitle</a>")
}

/**
 * When the text has several URLSpans, the last one returned wins. With no span, the whole text is
 * used only if it passes checkUrl; otherwise the result is an empty string.
 */
fun getLink(text: Spannable): String {
    var link = ""
    text.getSpans(0, text.length, URLSpan::class.java).forEach {
        link = it.url
    }
    if(link.isEmpty() && checkUrl(text.toString())) link = text.toString()
    return link
}

/**
 * The pattern is compiled on every call. Because URL_REGEX is anchored with ^ and $, find() only
 * succeeds when the whole string matches, so "see example.com" returns false.
 */
fun checkUrl(url: String): Boolean {
    val pattern = Pattern.compile(URL_REGEX)
    val matcher = pattern.matcher(url)
    return matcher.find()
}
