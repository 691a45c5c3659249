/*
 * Builds a Compose rich-text editor: a formatting panel above a CustomEditText hosted in
 * AndroidView, plus an optional link dialog below. The edited Spannable lives in the remembered
 * `formatted` state. The text watcher copies every edit into it and reports it through
 * onTextChanged, and the update block pushes it back into the view on recomposition. Selection is
 * tracked in `selection` by the selection listener and clicks, and it is handed to the paste logic
 * and to each panel action. insertLink and updateLink rebuild a Spannable by cutting a range,
 * inserting new text and covering it with a URLSpan.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.widget.TextView
import kotlin.jvm.internal.Ref
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.setSelectionChangedListener
import android.content.ClipboardManager
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.URLSpan
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.melvivik.sdk.mojo.social.main.analytics.RichTextAnalyticsManager
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Border
import com.melvivik.sdk.mojo.social.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.mojo.social.main.common.ui.compose.theme.pearsonMojoColors
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.cutRange
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.insert
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.plus
import com.melvivik.sdk.mojo.social.main.common.ui.state.InsertAlertDialogState
import com.melvivik.sdk.mojo.social.main.common.ui.state.SelectionState
import kotlinx.coroutines.launch

/**
 * `text` seeds `formatted` only on the first composition, because that remember has no key; later
 * values of the parameter reach only the click handlers it is passed to.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun RichTextField(
    richTextAnalyticsManager: RichTextAnalyticsManager,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester,
    text: Spannable,
    onTextChanged: (spannable: Spannable) -> Unit,
    hint: String? = null,
    onAttachmentClick: () -> Unit = {},
    onShowError: () -> Unit,
    clipboard: ClipboardManager,
    onEditorReady: () -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val keyboardController = LocalSoftwareKeyboardController.current

    // Holds the editor's current Spannable across recompositions; the watcher and paste listener
    // write it, and the AndroidView update block copies it into the view.
    val formatted = remember { mutableStateOf(text) }
    val selection = remember { mutableStateOf(SelectionState()) }
    val linkDialogState: MutableState<InsertAlertDialogState?> = remember { mutableStateOf(null) }
    // Caps the view's text at POST_TEXT_MAX_SYMBOLS_COUNT (5000) characters.
    val inputFilter = remember { arrayOf(InputFilter.LengthFilter(POST_TEXT_MAX_SYMBOLS_COUNT)) }
    // Set once the AndroidView has created the edit text
    val tv = Ref.ObjectRef<CustomEditText?>()

    val textWatcher = remember {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            /**
             * Runs after every change to the view's buffer, including the setText calls made by
             * factory and update.
             */
            override fun afterTextChanged(editable: Editable?) {
                if (editable == null) return
                // Copies the editable into a new SpannableString, so the state holds a snapshot
                // separate from the view's live buffer.
                formatted.value = SpannableString(editable)
                onTextChanged.invoke(formatted.value)
            }
        }
    }

    // Records the range reported by the view; a caret at 7 with nothing selected gives
    // SelectionState(7, 7).
    val selectionListener: (Int, Int) -> Unit = remember {
        { start: Int, end: Int -> selection.value = SelectionState(start, end) }
    }
    val focusListener = remember {
        View.OnFocusChangeListener { _, hasFocus ->
            // Hide keyboard controller if RichTextField lost focus
            if (!hasFocus && keyboardController != null) {
                keyboardController.hide()
            }
        }
    }
    // Replaces the recorded selection with the first clip item as plain text. The view picks up
    // the new value on the next recomposition through the update block.
    val onPasteListener = remember {
        object : () -> Unit {
            override fun invoke() {
                // Returns without change when there is no clip, the clip has no items, or the
                // first item has no text.
                val clip = clipboard.primaryClip ?: return
                if (clip.itemCount == 0) return
                val pasted = clip.getItemAt(0).text ?: return
                // Paste as plain text in place of the current selection
                formatted.value = formatted.value
                    .cutRange(
                        start = selection.value.start,
                        end = selection.value.end
                    )
                    .insert(
                        position = selection.value.start,
                        insert = SpannableString(pasted.toString())
                    )
            }
        }
    }

    Surface(
        modifier = modifier
            .background(MaterialTheme.colors.surface)
            .fillMaxWidth(),
        elevation = 0.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = Border.tiny,
                    color = pearsonMojoColors.brandBorderColor,
                    shape = RoundedCornerShape(Radius.small),
                )
        ) {
            val brandMainText = pearsonMojoColors.brandMainText
            val postLinksColor = pearsonMojoColors.postLinksColor
            val copyTitle = stringResource(android.R.string.copy)
            val pasteTitle = stringResource(android.R.string.paste)
            val cutTitle = stringResource(android.R.string.cut)

            // Created anew on each composition, so the update block reassigns it to the existing
            // view.
            val callback = object : ActionMode.Callback {
                override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = true

                override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                    if (menu == null) return false
                    // Leave only the copy, paste and cut actions in the selection menu
                    for (index in menu.size() - 1 downTo 0) {
                        val item = menu.getItem(index)
                        val title = item.title?.toString()
                        // Matches items by their title against the platform copy, paste and cut
                        // strings; an item with no title matches none of them and is removed.
                        if (title != copyTitle && title != pasteTitle && title != cutTitle) {
                            menu.removeItem(item.itemId)
                        }
                    }
                    return true
                }

                // Returns false for every item so the view's own handling performs the kept
                // actions.
                override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false

                override fun onDestroyActionMode(mode: ActionMode?) = Unit
            }

            // Every formatting handler receives the same selection, formatted state, scope and
            // view reference, so each one works on the range the user last selected.
            RichTextPanel(
                onBoldClick = BoldClickHandler(richTextAnalyticsManager, selection, coroutineScope, formatted, text, onTextChanged, tv),
                onItalicClick = ItalicClickHandler(richTextAnalyticsManager, selection, coroutineScope, formatted, text, onTextChanged, tv),
                onUnderlineClick = UnderlineClickHandler(richTextAnalyticsManager, selection, coroutineScope, formatted, text, onTextChanged, tv),
                onStrikeThroughClick = StrikeThroughClickHandler(richTextAnalyticsManager, selection, coroutineScope, formatted, text, onTextChanged, tv),
                onAttachmentsClick = AttachmentClickAction(richTextAnalyticsManager, keyboardController, onAttachmentClick),
                onInsertLinkClick = LinkClickAction(selection, richTextAnalyticsManager, coroutineScope, formatted, text, linkDialogState, onShowError, onTextChanged, tv),
            )

            // The factory runs once, when the view is created. The update block runs on
            // recomposition: it saves the caret, resets the text from `formatted`, and clamps the
            // saved range to the new length. For example, a caret at 12 becomes 10 when the text
            // is now 10 characters long.
            AndroidView(
                factory = { context ->
                    CustomEditText(context).apply {
                        // Publishes the view to the handlers that were given `tv`.
                        tv.element = this
                        filters = inputFilter
                        setTextColor(brandMainText.toArgb())
                        setLinkTextColor(postLinksColor.toArgb())
                        textSize = POST_TEXT_SIZE
                        maxLines = POST_TEXT_MAX_LINES_COUNT
                        this.hint = hint
                        customSelectionActionModeCallback = callback
                        addTextChangedListener(textWatcher)
                        onFocusChangeListener = focusListener
                        setSelectionChangedListener(selectionListener)
                        setOnPasteListener(object : CustomEditText.OnPasteListener {
                            override fun onPaste() = onPasteListener()
                        })
                        // A tap can move the caret, so the current range is copied into the
                        // selection state.
                        setOnClickListener {
                            coroutineScope.launch {
                                selection.value = SelectionState(selectionStart, selectionEnd)
                            }
                        }
                        // Uses the SPANNABLE buffer type so that the initial spans stay on the
                        // view's text.
                        setText(formatted.value, TextView.BufferType.SPANNABLE)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .background(pearsonMojoColors.brandCommonBackground),
                update = {
                    tv.element = it
                    it.hint = hint
                    it.customSelectionActionModeCallback = callback
                    val selStart = it.selectionStart
                    val selEnd = it.selectionEnd
                    it.setText(formatted.value, TextView.BufferType.SPANNABLE)
                    val len = it.length()
                    it.setSelection(selStart.coerceIn(0, len), selEnd.coerceIn(0, len))
                },
            )

            // The link dialog is shown only while linkDialogState holds a value.
            linkDialogState.value?.let {
                InsertLinkActionDialog(
                    state = it,
                )
            }
        }
    }

    // SideEffect runs after every successful composition, so onEditorReady is launched after each
    // recomposition, not only the first.
    SideEffect {
        coroutineScope.launch {
            onEditorReady()
        }
    }
}

/**
 * Replaces the selected range with linkText and covers exactly the new text with a URLSpan.
 * Example: "Read docs" with selection 5..9 and linkText "guide" becomes "Read guide", with the
 * span over 5..10.
 */
internal fun insertLink(
    spannable: Spannable,
    selection: SelectionState,
    linkText: String,
    linkUrl: String,
): Spannable = spannable
    .cutRange(
        start = selection.start,
        end = selection.end
    )
    .insert(
        position = selection.start,
        insert = SpannableString(linkText)
    ).apply {
        setSpan(
            URLSpan(linkUrl),
            selection.start,
            selection.start + linkText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
    }
    .run {
        // When the link ends the text, a space is appended; in the example, 5 + 5 equals length
        // 10, so the result is "Read guide ".
        if (selection.start + linkText.length == length) {
            this + SpannableString(" ")
        } else {
            this
        }
    }

/**
 * Replaces the text covered by `span` with linkText and spans the new range with linkUrl. For
 * example, a span over 5..9 with new text "manual" gives a span over 5..11. `span` must be
 * attached to `spannable` for its start and end to be found. Unlike insertLink, no trailing space
 * is added.
 */
fun updateLink(
    spannable: Spannable,
    span: URLSpan,
    linkText: String,
    linkUrl: String,
): Spannable {
    val start = spannable.getSpanStart(span)

    return spannable
        .cutRange(
            start = start,
            end = spannable.getSpanEnd(span),
        )
        .insert(
            position = start,
            insert = SpannableString(linkText)
        )
        .apply {
            setSpan(
                URLSpan(linkUrl),
                start,
                linkText.length + start,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
}

/**
 * Assigned through TextView.textSize, so the value is in sp.
 */
private const val POST_TEXT_SIZE = 16F
private const val POST_TEXT_MAX_SYMBOLS_COUNT = 5000
/**
 * Limits the edit text's height to five lines.
 */
private const val POST_TEXT_MAX_LINES_COUNT = 5
