/*
 * Shows a go-to-page dialog that reads a typed page label and hands a page reference back to the
 * caller as an activity result. createIntent packs the current label, the book's label list, a
 * theme number and a print-page flag, and setupListeners reads them back by the same keys before
 * wiring the field, the button and the outer layout. The button's tag holds an "Active"/"Inactive"
 * state that the text watcher flips, and submitPage does nothing unless it is "Active". submitPage
 * turns the text into an index or label according to DataManager.bookType. It then either returns
 * RESULT_OK or shows an error dialog and moves accessibility focus back to the field.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager

import android.widget.Button

import java.io.Serializable

class GotoPageActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Each of these getters runs findViewById on every access, so they can only be used after
     * setContentView in onCreate.
     */
    private val goto_page_edittext get() = findViewById<GoToEditText>(R.id.goto_page_edittext)
    private val goto_button get() = findViewById<Button>(R.id.goto_button)
    private val goto_layout get() = findViewById<View>(R.id.goto_layout)
    private val goto_body_layout get() = findViewById<View>(R.id.goto_body_layout)

    /**
     * Starts as the label passed in. findPageLabelIndex replaces it with the matched list entry,
     * and the final value is returned as gotoPageLabel.
     */
    private var pageLabel = ""
    /**
     * Filled once from the intent in setupListeners.
     */
    private val pageLabels = ArrayList<String>()
    /**
     * Stays 1 unless the intent supplies another value.
     */
    private var theme = 1
    /**
     * When true, book types 10 and 11 return the typed text itself instead of looking it up in
     * pageLabels.
     */
    private var printPageAvailable = false


    companion object {

        /**
         * The extra keys written here must match the ones read in setupListeners.
         */
        fun createIntent(context: Context, pageLabel: String, pageLabelList: ArrayList<String>,
                         theme: Int, printPageAvailable: Boolean): Intent {
            val intent = Intent(context, GotoPageActivity::class.java)
            intent.putExtra("gotoPageLabel", pageLabel)
            intent.putStringArrayListExtra("gotoPageLabelList", pageLabelList)
            intent.putExtra("gotoPageTheme", theme)
            intent.putExtra("isPrintPageAvailable", printPageAvailable)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_goto_page)
        // Stretches the window to full width while its height follows the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setupListeners()
    }

    private fun setupListeners() {
        val intent = intent
        if (intent != null) {
            val tempPageLabels = intent.getStringArrayListExtra("gotoPageLabelList")
            if (tempPageLabels != null) {
                for (label in tempPageLabels) {
                    // Null entries are kept as empty strings, so positions in pageLabels still
                    // line up with the caller's list.
                    pageLabels.add(label ?: "")
                }
            }
            pageLabel = intent.getStringExtra("gotoPageLabel") ?: ""
            theme = intent.getIntExtra("gotoPageTheme", 1)
            printPageAvailable = intent.getBooleanExtra("isPrintPageAvailable", false)
        }

        // Starts with the first-entry hint; updateAccessibilityFocus later swaps in the re-entry
        // delegate.
        ViewCompat.setAccessibilityDelegate(goto_page_edittext, EnterPageAccessibilityDelegate())
        // When the field reports onKeyboardBack, the dialog closes without setting a result.
        goto_page_edittext.setKeyboardKeyListener(object : GoToEditText.KeyboardKeyListener {
            override fun onKeyboardBack() {
                finish()
            }
        })

        // The field is cleared before the watcher is attached, so this reset does not trigger the
        // Active/Inactive logic.
        goto_page_edittext.setText("")
        // The keyboard's Go action submits just like the button. Other actions return false so
        // that default handling continues.
        goto_page_edittext.setOnEditorActionListener { textView, rValue, event ->
            if (rValue == EditorInfo.IME_ACTION_GO) {
                submitPage()
                true
            } else false
        }

        // Tapping the outer layout dismisses the keyboard and closes the dialog without a result.
        goto_layout.setOnClickListener { view ->
            goto_page_edittext.clearFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(goto_page_edittext.windowToken, 0)
            finish()
        }

        goto_page_edittext.addTextChangedListener(object : TextWatcher {

            // Only transitions change state: non-blank text turns an Inactive button Active, and
            // blank text turns an Active button Inactive. Further keystrokes that keep the same
            // blankness do nothing, and whitespace alone counts as blank because the text is
            // trimmed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().trim().length > 0 && goto_button.tag.equals("Inactive")) {
                    goto_button.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    goto_button.tag = "Active"
                    refreshButtonStyle()
                } else if (s.toString().trim().isEmpty() && goto_button.tag.equals("Active")) {
                    // Hiding the button from accessibility and moving focus back to the field
                    // keeps screen-reader users on the input once it is emptied.
                    goto_button.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    goto_button.tag = "Inactive"
                    updateAccessibilityFocus()
                    refreshButtonStyle()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        // The initial tag must be set here, because submitPage and the watcher both compare
        // against it.
        goto_button.setOnClickListener(this)
        goto_button.tag = "Inactive"

        // Runs last, so refreshButtonStyle sees the cleared text and draws the inactive style.
        applyThemeColors()
    }

    override fun onClick(view: View?) {
        submitPage()
    }

    /**
     * Returns the position of the first entry that either equals label ignoring case or, when the
     * entry contains a hyphen or en dash and label does not start with "0", contains label
     * ignoring case. It returns -1 if nothing matches or the list is empty. The first match wins,
     * so with labels ["10-12", "12"] and input "12" the result is 0, not 1. A match also
     * overwrites pageLabel with that entry.
     */
    private fun findPageLabelIndex(label: String): Int {
        if (pageLabels.isEmpty()) {
            return -1
        }

        var index = -1
        for (i in pageLabels.indices) {
            if (pageLabels[i].equals(label, ignoreCase = true)) {
                index = i
                pageLabel = pageLabels[i]
            } else if ((pageLabels[i].contains("-") || pageLabels[i].contains("–")) && !label.startsWith("0") && pageLabels[i].contains(label, ignoreCase = true)) {
                index = i
                pageLabel = pageLabels[i]
            } else {
                continue
            }
            break
        }
        return index
    }

    private fun submitPage() {
        // Blank input leaves the tag Inactive, so Go and button taps are ignored until something
        // is typed.
        if (!goto_button.tag.equals("Active")) {
            return
        }
        val keyedLabel = goto_page_edittext.text.toString().trim()

        // Defaults to the trimmed text, which book types not handled below return unchanged.
        var pageIndex: Serializable = keyedLabel
        // For types 10 and 11, the result is either the raw text or an Int position in pageLabels,
        // depending on printPageAvailable.
        if (DataManager.bookType == 11 || DataManager.bookType == 10) {
            if (printPageAvailable ) {
                pageIndex = keyedLabel
            } else {
                pageIndex = findPageLabelIndex(keyedLabel)
            }
        }

        // Type 14 normalizes all-digit input, so "007" becomes "7". A number too large for Int,
        // such as "99999999999", throws and yields -1, while non-digit text is kept as typed.
        if (DataManager.bookType == 14) {
            try {
                if (TextUtils.isDigitsOnly(keyedLabel)) {
                    pageIndex = keyedLabel.toInt().toString()
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                pageIndex = -1
            }
        }

        if (pageIndex == -1 && DataManager.bookType == 12) {
            try {
                if (TextUtils.isDigitsOnly(keyedLabel)) {
                    pageIndex = keyedLabel.toInt()
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                pageIndex = -1
            }

        }
        // Only an Int -1 equals -1 here and a String result never does, so the error path is
        // reached only through a failed label lookup or a failed parse.
        if (pageIndex != -1) {
            goto_page_edittext.clearFocus()
            // The launching intent is reused as the result, so the extras from createIntent come
            // back along with gotoPageIndex and the possibly updated gotoPageLabel.
            intent.putExtra("gotoPageIndex", pageIndex)
            intent.putExtra("gotoPageLabel", pageLabel)
            setResult(Activity.RESULT_OK, intent)
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(goto_page_edittext.windowToken, 0)
            finish()
        } else {
            // The error dialog is titled with this activity's title, and closing it either way
            // returns accessibility focus to the field.
            val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
            builder.setTitle(title)
            builder.setMessage(resources.getString(R.string.vr_goto_error_msg))
            builder.setOnCancelListener { dialog -> updateAccessibilityFocus() }

            builder.setPositiveButton(getText(R.string.dialog_ok)) { dialog, which ->
                //To handle AccessibilityFocus when Error Dialog closes:
                updateAccessibilityFocus()
            }
            builder.show()
            // Clearing the field after show makes the watcher flip the button from Active to
            // Inactive, which also calls updateAccessibilityFocus.
            goto_page_edittext.setText("")
        }
    }

    /**
     * Does nothing unless an accessibility service is enabled. Otherwise it makes the field select
     * its whole entry on next focus, makes the button unfocusable and the field focusable, sends
     * an accessibility event from the field, and installs the re-entry hint delegate.
     */
    private fun updateAccessibilityFocus() {
        val accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isEnabled) {
            goto_page_edittext.setSelectAllOnFocus(true)
            goto_button.setFocusable(false)
            goto_page_edittext.setFocusable(true)
            goto_page_edittext.sendAccessibilityEvent(8)
            ViewCompat.setAccessibilityDelegate(goto_page_edittext, ReEnterPageAccessibilityDelegate())
        }

    }

    /**
     * Theme 3 picks the dark resources, 2 the sepia ones and any other value the defaults. The
     * button style is then refreshed to match the current text.
     */
    private fun applyThemeColors() {
        when (theme) {
            3 -> {
                goto_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.vr_goto_dark_bg))
                goto_page_edittext.setHintTextColor(ContextCompat.getColor(this, R.color.vr_goto_dark_edittext_hint))
                goto_page_edittext.setTextColor(ContextCompat.getColor(this, R.color.vr_goto_dark_edittext))
                goto_page_edittext.setBackgroundResource(R.drawable.vr_goto_edittext_dark_bg)
                goto_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.vr_goto_dark_bg))
                goto_body_layout.setBackgroundResource(R.drawable.vr_goto_body_layout_dark_bg)
            }

            2 -> {
                goto_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.vr_goto_sepia_bg))
                goto_page_edittext.setHintTextColor(ContextCompat.getColor(this, R.color.vr_goto_sepia_edittext_hint))
                goto_page_edittext.setTextColor(ContextCompat.getColor(this, R.color.vr_goto_sepia_edittext))
                goto_page_edittext.setBackgroundResource(R.drawable.vr_goto_edittext_sepia_bg)
                goto_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.vr_goto_sepia_bg))
                goto_body_layout.setBackgroundResource(R.drawable.vr_goto_body_layout_sepia_bg)
            }
            else -> {
                goto_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.vr_goto_default_bg))
                goto_page_edittext.setHintTextColor(ContextCompat.getColor(this, R.color.vr_goto_default_edittext_hint))
                goto_page_edittext.setTextColor(ContextCompat.getColor(this, R.color.vr_goto_default_edittext))
                goto_page_edittext.setBackgroundResource(R.drawable.vr_goto_edittext_default_bg)
                goto_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.vr_goto_default_bg))
                goto_body_layout.setBackgroundResource(R.drawable.vr_goto_body_layout_default_bg)
            }
        }

        refreshButtonStyle()
    }

    /**
     * Chooses the active or inactive button look from whether the trimmed text is non-blank. This
     * is the same test the watcher uses for the tag, so look and tag stay in step.
     */
    private fun refreshButtonStyle() {
        when (theme) {
            3 -> if (goto_page_edittext.text.toString().trim().length > 0) {
                goto_button.setTextColor(ContextCompat.getColor(this, R.color.vr_goto_dark_active_button))
                goto_button.setBackgroundResource(R.drawable.vr_goto_button_active_dark_bg)
            } else {
                goto_button.setTextColor(ContextCompat.getColor(this, R.color.vr_goto_dark_inactive_button))
                goto_button.setBackgroundResource(R.drawable.vr_goto_button_inactive_dark_bg)
            }
            2 -> if (goto_page_edittext.text.toString().trim().length > 0) {

                goto_button.setTextColor(ContextCompat.getColor(this, R.color.vr_goto_sepia_active_button))
                goto_button.setBackgroundResource(R.drawable.vr_goto_button_active_sepia_bg)
            } else {
                goto_button.setTextColor(ContextCompat.getColor(this, R.color.vr_goto_sepia_inactive_button))
                goto_button.setBackgroundResource(R.drawable.vr_goto_button_inactive_sepia_bg)
            }
            else -> if (goto_page_edittext.text.toString().trim().length > 0) {
                goto_button.setTextColor(ContextCompat.getColor(this, R.color.vr_goto_default_active_button))
                goto_button.setBackgroundResource(R.drawable.vr_goto_button_active_default_bg)
            } else {
                goto_button.setTextColor(ContextCompat.getColor(this, R.color.vr_goto_default_inactive_button))
                goto_button.setBackgroundResource(R.drawable.vr_goto_button_inactive_default_bg)
            }
        }
    }
}
