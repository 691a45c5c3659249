/*
 * Builds the text views and styled spans that render content elements. addTextView and
 * addSectionViews add SelectableTextView children to a given root, join section titles into one
 * string and set the size by level or style name. buildInlineSpan turns one inline content item
 * into a SpannableString chosen by its id, stacking style, colour, click and link spans through
 * the private helpers. Every span covers the whole string, so later spans layer over earlier ones
 * rather than styling parts of it. Clickable items carry a GlossaryFootnoteSpan that hands a
 * TitleElement to the supplied ReaderActions when tapped.
 */
package com.dratetia.altair.sdk.util.puf

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.content.TitleElement
import app.content2.ContentSection
import app.content2.TextElement
import app.puf.link.ReaderActions
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView

class PufViewUtils {
    companion object {
        // add view in root view which displays text
        fun addTextView(rootViewTextSection: ViewGroup?, textElement: TextElement) {
            // A null root means no view is created and the element is dropped.
            if (rootViewTextSection != null) {
                val ssbTitle = SpannableStringBuilder()
                val textView = SelectableTextView(rootViewTextSection.context)
                // LinkMovementMethod lets ClickableSpans in the text receive taps; without it
                // their onClick is never dispatched.
                textView.movementMethod = LinkMovementMethod.getInstance()

                val layoutPufView =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                // The margin is in pixels, and only this method adds one; views from
                // addSectionViews have none.
                layoutPufView.topMargin = 50
                textView.layoutParams = layoutPufView

                val elementSectionList = textElement.sections
                elementSectionList?.let {
                    // Titles are joined with no separator, so sections "A" and "B" give "AB". With
                    // null sections the view is still added, with empty text.
                    for (elementSection in elementSectionList) {
                        ssbTitle.append(elementSection.title)
                    }
                }
                textView.text = ssbTitle
                // A missing level is treated as 1, which gives 24sp.
                applyTextSize(textView, textElement.level ?: 1)
                rootViewTextSection.addView(textView)
            }
        }

        // add a text view in root view for each note styled "main" or "subtitle"
        fun addSectionViews(rootViewTextSection: ViewGroup?, textElement: TextElement) {
            if (rootViewTextSection != null) {
                val notes = textElement.notes
                if (notes != null) {
                    // Only notes whose styleName equals "main" or "subtitle", ignoring case, get a
                    // view. Other notes, including those with a null styleName, are skipped.
                    for (section in notes) {
                        if ("main".equals(
                                section.styleName,
                                true
                            ) || "subtitle".equals(section.styleName, true)
                        ) {
                            val ssbTitle = SpannableStringBuilder()
                            val textView = SelectableTextView(rootViewTextSection.context)
                            textView.movementMethod = LinkMovementMethod.getInstance()

                            val layoutPufView =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            textView.layoutParams = layoutPufView

                            val elementSectionList = section.sections
                            elementSectionList?.let {
                                for (elementSection in elementSectionList) {
                                    ssbTitle.append(elementSection.title)
                                }
                            }
                            textView.text = ssbTitle

                            // "main" gets 24sp and "subtitle" 20sp, the same sizes applyTextSize
                            // uses for levels 1 and 2.
                            if ("main".equals(
                                    section.styleName,
                                    true
                                )
                            ) {
                                textView.textSize = 24f
                            } else {
                                textView.textSize = 20f
                            }
                            rootViewTextSection.addView(textView)
                        }
                    }
                }
            }
        }


        /**
         * Builds a styled span for one inline content item, or returns null for unsupported types
         */
        fun buildInlineSpan(
            inlineContent: ContentSection,
            listener: ReaderActions?
        ): SpannableString? {

            // The id is compared case-sensitively; a null or unknown id matches no branch and the
            // method returns null.
            if (inlineContent.id.equals("text")) {
                val spannable = SpannableString(inlineContent.title)
                inlineContent.title?.let {
                    // Black is applied over the whole title, and each keyword then adds one more
                    // whole-string style on top.
                    spannable.setSpan(
                        ForegroundColorSpan(Color.BLACK),
                        0,
                        it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                inlineContent.keywords?.let {
                    for (keyword in it) {
                        addStyleSpan(spannable = spannable, style = keyword)
                    }
                }
                return spannable
            } else if (inlineContent.id.equals("inlineQuotation")) {
                // The title is wrapped in double quotes, and the colour span uses the spannable's
                // length, so the quotes are coloured too.
                val spannable = SpannableString("\"" + inlineContent.title + "\"")
                inlineContent.title?.let {
                    spannable.setSpan(
                        ForegroundColorSpan(Color.BLACK),
                        0,
                        spannable.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                inlineContent.keywords?.let {
                    for (keyword in it) {
                        addStyleSpan(spannable = spannable, style = keyword)
                    }
                }
                return spannable
            } else if (inlineContent.id.equals("footnoteRef")) {
                // A footnote reference always shows the fixed text " 1 ". It becomes clickable
                // only when both a role and a listener are present; the role is passed as the icon
                // text.
                val spannable = SpannableString(" 1 ")
                inlineContent.role?.let {
                    if (listener != null) {
                        applySpanClicks(spannable, it, listener)
                    }
                }
                return spannable
            } else if (inlineContent.id.equals("glossaryTerm")) {
                // The first contributor with a non-null targetId wins, and its targetId becomes
                // the displayed text. The click carries the item's role, not the contributor's. If
                // no contributor has a targetId, control falls through to the final return null.
                inlineContent.contributors?.let {
                    for (contributor in it) {
                        contributor.targetId?.let {
                            val spannable = SpannableString(it)
                            if (listener != null) {
                                applySpanClicks(spannable, inlineContent.role, listener)
                            }
                            contributor.label?.let {
                                // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or
                                // a named colour. Any other label throws IllegalArgumentException
                                // out of buildInlineSpan.
                                addColorSpan(spannable, Color.parseColor(it))
                            }
                            contributor.tags?.let {
                                for (tag in it) {
                                    addStyleSpan(spannable, tag)
                                }
                            }
                            return spannable
                        }
                    }
                }
            } else if (inlineContent.id.equals("link")) {
                // With links present, the first link's text is shown; otherwise the summary is
                // shown. Either way, the URLSpan target is the summary.
                val spannable = if (!inlineContent.links.isNullOrEmpty() && inlineContent.links!!.isNotEmpty()) {
                    SpannableString(inlineContent.links!![0].text)
                } else
                    SpannableString(inlineContent.summary)
                spannable.setSpan(URLSpan(inlineContent.summary), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                return spannable
            }
            return null
        }

        /**
         * Adds exactly one span, chosen by the first substring that matches in the listed order.
         * "strong-emphasis" gives italic only, and an unmatched style adds StyleSpan(NORMAL),
         * which changes nothing visible. Callers invoke it once per keyword, so different keywords
         * stack.
         */
        private fun addStyleSpan(spannable: SpannableString, style: String) {
            spannable.setSpan(
                when {
                    style.contains("emphasis") -> {
                        StyleSpan(Typeface.ITALIC)
                    }
                    style.contains("strong") -> {
                        StyleSpan(Typeface.BOLD)
                    }
                    style.contains("strikethrough") -> {
                        StrikethroughSpan()
                    }
                    style.contains("subscript") -> {
                        SubscriptSpan()
                    }
                    style.contains("superscript") -> {
                        SuperscriptSpan()
                    }
                    style.contains("cite") -> {
                        UnderlineSpan()
                    }
                    else -> {
                        StyleSpan(Typeface.NORMAL)
                    }
                }, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        private fun addColorSpan(spannable: SpannableString, color: Int) {
            spannable.setSpan(
                ForegroundColorSpan(color), 0, spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        private fun applySpanClicks(
            spannable: SpannableString,
            iconText: String?,
            listener: ReaderActions
        ) {

            // The click span goes on first, and the underline-suppressing span is added after it
            // over the same range.
            spannable.setSpan(
                GlossaryFootnoteSpan(iconText, listener), 0, spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // ClickableSpan draws its text underlined in the link colour by default. This span
            // clears only the underline, so the link colour remains.
            val underlineText: UnderlineSpan = object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    //set underline false to footnote span
                    ds.isUnderlineText = false
                }
            }
            spannable.setSpan(
                underlineText, 0, spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        //apply text size based on level
        private fun applyTextSize(textView: SelectableTextView, level: Int) {
            // Levels other than 1 and 2 leave the view's default text size.
            when (level) {
                1 -> {
                    textView.textSize = 24f
                }
                2 -> {
                    textView.textSize = 20f
                }
                else -> {
                }
            }
        }
    }

    /**
     * Holds the role text and listener captured in applySpanClicks. On tap it builds a
     * TitleElement with ref "json", titleText "GLOSSARY_FOOTNOTE" and that icon text, and passes
     * it to the listener's removeNote.
     */
    class GlossaryFootnoteSpan(private val iconText: String?, private val listener: ReaderActions) :
        ClickableSpan() {
        override fun onClick(view: View) {
            val titleElement = TitleElement()
            titleElement.ref = "json"
            titleElement.iconText = iconText
            titleElement.titleText = "GLOSSARY_FOOTNOTE"
            listener.removeNote(titleElement)
        }
    }
}
