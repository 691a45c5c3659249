/*
 * Builds the CustomEditText for the rich text field when a view host calls this factory with a
 * Context. It stores the new view in textRef so other code, such as RichTextEditUpdater, reaches
 * the same instance. It applies fixed styling from resources, then wires the listeners. The text
 * watcher and paste listener write into the shared formatted state, and StyleSpanActionHandler
 * applies style spans through coroutineScope using formatted and selection.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.content.Context
import android.text.InputFilter
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.res.ResourcesCompat
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.common.ui.component.text.SelectionActionMenuListener
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.setSelectionChangedListener
import com.melvivik.sdk.mojo.social.main.common.ui.state.SelectionState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Creates and configures the [CustomEditText] that backs the rich text field.
 */
internal class RichTextEditTextFactory(
    private val textRef: Ref.ObjectRef<CustomEditText>,
    private val inputFilter: Array<InputFilter.LengthFilter?>,
    private val textColor: Color,
    private val linksColor: Color,
    private val hint: String?,
    private val callback: RichTextActionModeCallback,
    private val textWatcher: RichTextTextWatcher,
    private val focusListener: View.OnFocusChangeListener,
    private val selectionListener: (Int, Int) -> Unit,
    private val pasteListener: RichTextPasteListener,
    private val coroutineScope: CoroutineScope,
    private val formatted: MutableState<Spannable>,
    private val selection: MutableState<SelectionState>
) : Function1<Context, CustomEditText> {
    override fun invoke(context: Context): CustomEditText {
        return CustomEditText(context).apply {
            // Set first, inside apply, so textRef points at the view before any listener is
            // attached.
            textRef.element = this

            val mediumPadding =
                context.resources.getDimensionPixelOffset(R.dimen.space_medium)
            setPadding(
                mediumPadding,
                mediumPadding,
                mediumPadding,
                mediumPadding
            )
            minHeight =
                context.resources.getDimensionPixelSize(R.dimen.rich_text_field_min_height)
            // The array type allows null entries.
            filters = inputFilter
            // The field holds at most five lines of height.
            maxLines = 5
            gravity = Gravity.TOP or Gravity.START
            // The float setter takes scaled pixels, so this is 16sp.
            textSize = 16f
            typeface =
                ResourcesCompat.getFont(
                    context,
                    R.font.hind_regular
                )
            setTextColor(textColor.toArgb())
            setHintTextColor(android.graphics.Color.GRAY)
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
            setLinkTextColor(linksColor.toArgb())
            // The factory's hint, not the view's own hint property
            this@RichTextEditTextFactory.hint?.let {
                setHint(it)
            }

            // A view holds a single selection action mode callback. After this method the
            // SelectionActionMenuListener set below is the one in effect.
            setCustomSelectionActionModeCallback(callback)
            addTextChangedListener(textWatcher)
            setOnFocusChangeListener(focusListener)
            setSelectionChangedListener(selectionListener)
            setOnPasteListener(pasteListener)
            setCustomSelectionActionModeCallback(
                SelectionActionMenuListener(
                    StyleSpanActionHandler(
                        coroutineScope,
                        formatted,
                        this,
                        selection
                    )
                )
            )
            // LinkMovementMethod makes the link spans coloured above respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
