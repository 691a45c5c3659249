package app.richtext

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.UnderlineSpan

private const val APP_TAG_OPENING = "*citeCustomOpenerTag*"
private const val APP_TAG_CLOSING = "*citeCustomCloseTag*"

object SpanTagConverter
{
    /**
     * Converts a html string Cites wrapper tags into Cite span tags
     * @param content html string with Cites wrapper tags.
     * @param tagList < String >An list of opening and closing span tags to be inserted in the
     * original html as indexed in the tagList.
     */
    @JvmStatic
    fun insertTags(tagList: List<TagMarker>, content: String): String {
        // Tags are inserted in list order, so the list must be sorted by ascending index, as
        // spansToTags returns it. Each index counts positions in the original content, not in the
        // growing builder.
        val strBuilder = StringBuilder(content)
        var runningTotal = ""

        for (tag in tagList) {
            // A tag past the end of the content is never inserted. A closing tag whose opening
            // lies inside the content is appended instead, so its pair still closes. This is how
            // the whole-string style closer (index length + 1) lands after every other tag.
            if (tag.index > content.length && !tag.opening && tag.start < content.length) {
                strBuilder.append(tag.tag)
                continue
            } else if (tag.index > content.length) {
                if (!tag.opening && tag.start < content.length) {
                    strBuilder.append(tag.tag)
                }
                continue
            }

            // Shift by the length of all tags inserted so far. Example: a 5-char tag at index 1,
            // then a 6-char tag at index 3, puts the second at 3 + 5 = 8. Appended tags are not
            // counted, since nothing is inserted after them.
            val adjustedIndex = tag.index + runningTotal.length
            runningTotal = runningTotal + tag.tag
            strBuilder.insert(adjustedIndex, tag.tag)
        }
        return strBuilder.toString()
    }

    /**
     * @return < SpanTag >A list of opening and closing span tags.
     */
    @JvmStatic
    fun spansToTags(text: CharSequence, styleCode: Int): List<TagMarker> {
        // Throws ClassCastException when text is not a Spanned.
        val spannedText = text as Spanned
        val tagList = mutableListOf<TagMarker>()

        val subscriptSpans = spannedText.getSpans(0, spannedText.length,
                SubscriptSpan::class.java)

        for (span in subscriptSpans) {
            val start = spannedText.getSpanStart(span)
            val end = spannedText.getSpanEnd(span)
            // Tags use placeholder delimiters instead of angle brackets, so escapeAngleBrackets
            // leaves them unchanged. restoreTags turns them into real markup afterwards.
            val openSubscripTag = APP_TAG_OPENING +  "sub" + APP_TAG_CLOSING
            val closeSubscripTag = APP_TAG_OPENING +  "/sub" + APP_TAG_CLOSING

            val openTag = createTag(openSubscripTag, start, true)
            // The closing marker carries its opening index so insertTags can decide whether to
            // append it when it falls past the end.
            val closeTag = createTag(closeSubscripTag, end, false, start)
            tagList.add(openTag)
            tagList.add(closeTag)
        }

        val superScriptSpans = spannedText.getSpans(0, spannedText.length,
                SuperscriptSpan::class.java)

        for (span in superScriptSpans) {
            val start = spannedText.getSpanStart(span)
            val end = spannedText.getSpanEnd(span)
            val openSuperScripTag = APP_TAG_OPENING +  "sup" + APP_TAG_CLOSING
            val closeSuperScripTag = APP_TAG_OPENING +  "/sup" + APP_TAG_CLOSING

            val openTag = createTag(openSuperScripTag, start, true)
            val closeTag = createTag(closeSuperScripTag, end, false, start)
            tagList.add(openTag)
            tagList.add(closeTag)
        }

        // There could be a predefined html style tag applied to the entire string.***
        if(styleCode > 0) {
            var htmlOpeningTag = ""
            var htmlClosingTag = ""
            when (styleCode) {
                1 -> {//Bold-STRONG
                    htmlOpeningTag = APP_TAG_OPENING + "b" + APP_TAG_CLOSING
                    htmlClosingTag = APP_TAG_OPENING + "/b" + APP_TAG_CLOSING
                }
                2 -> {//Italic - EMPHASIS
                    htmlOpeningTag = APP_TAG_OPENING + "em" + APP_TAG_CLOSING
                    htmlClosingTag = APP_TAG_OPENING + "/em" + APP_TAG_CLOSING
                }
                3 -> {//EXCLAIMATION
                    htmlOpeningTag = APP_TAG_OPENING + "b" + APP_TAG_CLOSING + APP_TAG_OPENING + "i" + APP_TAG_CLOSING
                    htmlClosingTag = APP_TAG_OPENING + "/b" + APP_TAG_CLOSING + APP_TAG_OPENING + "/i" + APP_TAG_CLOSING
                }
            }

            val openHtmlTag = createTag(htmlOpeningTag, 0, true)
            // Index length + 1 is always past the end of matching content. The closer is then
            // appended after tags that end exactly at the end.
            val closeHtmlTag = createTag(htmlClosingTag, spannedText.length + 1, false, 0)
            //Add style tag to the array of tags list
            tagList.add(0, openHtmlTag)
            tagList.add(closeHtmlTag)
        }

        //Look for any StyleSpan tags if any
        val styleSpans = spannedText.getSpans(0, spannedText.length,
                StyleSpan::class.java)

        for (span in styleSpans) {
            val start = spannedText.getSpanStart(span)
            val end = spannedText.getSpanEnd(span)
            // Styles other than ITALIC, BOLD and BOLD_ITALIC keep empty markers, which insert
            // nothing.
            var opeTagIndiv = ""
            var closeTagIndiv = ""
            // showed as italic + bold - exclamation
            // opening tag
            if (span.style == Typeface.ITALIC) {
                //italic
                opeTagIndiv = APP_TAG_OPENING + "em" + APP_TAG_CLOSING

            } else if (span.style == Typeface.BOLD) {
                //Bold
                opeTagIndiv = APP_TAG_OPENING + "b" + APP_TAG_CLOSING

            } else if (span.style == Typeface.BOLD_ITALIC) {
                //Bold + italic
                opeTagIndiv = APP_TAG_OPENING + "b" + APP_TAG_CLOSING + APP_TAG_OPENING + "i" + APP_TAG_CLOSING
            }
            // closing tag
            if (span.style == Typeface.ITALIC) {
                closeTagIndiv = APP_TAG_OPENING + "/em" + APP_TAG_CLOSING

            } else if (span.style == Typeface.BOLD) {
                closeTagIndiv = APP_TAG_OPENING + "/b" + APP_TAG_CLOSING

            } else if (span.style == Typeface.BOLD_ITALIC) {
                closeTagIndiv = APP_TAG_OPENING + "/b" + APP_TAG_CLOSING + APP_TAG_OPENING + "/i" + APP_TAG_CLOSING
            }

            val openTag = createTag(opeTagIndiv, start, true)
            val closeTag = createTag(closeTagIndiv, end, false, start)
            tagList.add(openTag)
            tagList.add(closeTag)
        }

        val underLineSpans = spannedText.getSpans(0, spannedText.length,
                UnderlineSpan::class.java)

        for (span in underLineSpans) {
            val start = spannedText.getSpanStart(span)
            val end = spannedText.getSpanEnd(span)
            val openUnderTag = APP_TAG_OPENING +  "u" + APP_TAG_CLOSING
            val closeUnderTag = APP_TAG_OPENING +  "/u" + APP_TAG_CLOSING

            val openTag = createTag(openUnderTag, start, true)
            val closeTag = createTag(closeUnderTag, end, false, start)
            tagList.add(openTag)
            tagList.add(closeTag)
        }

        val strikeThroughSpans = spannedText.getSpans(0, spannedText.length,
                StrikethroughSpan::class.java)

        for (span in strikeThroughSpans) {
            val start = spannedText.getSpanStart(span)
            val end = spannedText.getSpanEnd(span)
            val openStrikeTag = APP_TAG_OPENING +  "strike" + APP_TAG_CLOSING
            val closeStrikeTag = APP_TAG_OPENING +  "/strike" + APP_TAG_CLOSING

            val openTag = createTag(openStrikeTag, start, true)
            val closeTag = createTag(closeStrikeTag, end, false, start)
            tagList.add(openTag)
            tagList.add(closeTag)
        }

        // sortedWith is stable. At the same index closing tags come before opening tags (but an
        // empty span's closer stays after its opener), and tags of the same kind keep the order they
        // were added: whole-string style opener, subscript, superscript, StyleSpan, underline,
        // strikethrough.
        return tagList.sortedWith(Comparator { tag1, tag2 ->
            val byIndex = compareValues(tag1.index, tag2.index)
            if (byIndex != 0) byIndex
            else compareValues(tag1.opening || tag1.start == tag1.index, tag2.opening || tag2.start == tag2.index)
        })

    }

    private fun createTag(tagText: String, position: Int, opening: Boolean, openStart: Int = -1): TagMarker {
        val spanTag = TagMarker()
        spanTag.index = position
        spanTag.opening = opening
        spanTag.tag = tagText

        if (!opening) {
            // Only closing tags get a start. Opening tags keep the TagMarker default of 0.
            spanTag.start = openStart
        }

        return spanTag
    }

    @JvmStatic
    fun restoreTags(text: String): String {
        // Turns the placeholder delimiters back into real angle brackets. Run it after escaping,
        // or the escape would also rewrite the restored tags.
        val replaceOpenTag = text.replace(APP_TAG_OPENING, "<")
        return replaceOpenTag.replace(APP_TAG_CLOSING, ">")
    }


    /** Escape < and > found in html for an unknown tag to prevent html parser stripping out this markup. */
    @JvmStatic
    fun escapeAngleBrackets(text: String): String {
        val openSpaces = " &lt "
        val closeSpaces = " &gt "
        // Each bracket becomes a spaced entity with no semicolon. Example: "a<b" becomes "a &lt
        // b".
        val replaceOpen = text.replace("<", openSpaces)
        return replaceOpen.replace(">", closeSpaces)
    }
}
