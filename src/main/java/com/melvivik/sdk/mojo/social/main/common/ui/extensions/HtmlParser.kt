/*
 * Converts an HTML fragment into an Android Spannable by stripping the markup and attaching spans
 * in its place. fromHtml runs fixed stages in order: formula and YouTube blocks collapse to one
 * placeholder character each, links collapse to their text, and the remaining tags are removed or
 * turned into newlines. Each stage records Tag entries in shared companion lists, and each later
 * removal shifts the recorded positions of the earlier lists so that all of them index the final
 * text. The spans are then laid over the finished string, with MarkupFlags tracking which styles
 * are open between consecutive tags.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import androidx.compose.ui.unit.dp
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.util.Log
import java.util.regex.Pattern

class HtmlParser {

    open class MarkupFlags {
        object MarkupBold : MarkupFlags()
        object MarkupItalic : MarkupFlags()
        object MarkupBoldItalic : MarkupFlags()
        object MarkupUnderline : MarkupFlags()
        object MarkupStrike : MarkupFlags()
        object MarkupQuote : MarkupFlags()
        object MarkupParagraph : MarkupFlags()
        object MarkupNewLine : MarkupFlags()

        /**
         * Toggles a style against the current one: the same style turns it off (null), bold and
         * italic combine into MarkupBoldItalic, and removing one half of MarkupBoldItalic leaves
         * the other half; any other pairing returns switchStyle. For example,
         * MarkupBoldItalic.switch(MarkupBold) gives MarkupItalic.
         */
        fun switch(switchStyle: MarkupFlags): MarkupFlags? {
            when {
                this@MarkupFlags is MarkupBold && switchStyle is MarkupBold -> return null
                this@MarkupFlags is MarkupBold && switchStyle is MarkupItalic -> return MarkupBoldItalic
                this@MarkupFlags is MarkupItalic && switchStyle is MarkupItalic -> return null
                this@MarkupFlags is MarkupItalic && switchStyle is MarkupBold -> return MarkupBoldItalic
                this@MarkupFlags is MarkupBoldItalic && switchStyle is MarkupBold -> return MarkupItalic
                this@MarkupFlags is MarkupBoldItalic && switchStyle is MarkupItalic -> return MarkupBold
                this::class.java == switchStyle::class.java -> return null
            }
            return switchStyle
        }

        /**
         * Gives the tag name for a flag, with MarkupParagraph and unmatched flags giving an empty
         * name; a leading "/" is added only when withSlash is false.
         */
        fun toTag(withSlash: Boolean = true): String {
            val tName: String = when (this) {
                is MarkupBold -> "strong"
                is MarkupItalic -> "em"
                is MarkupUnderline -> "u"
                is MarkupStrike -> "strike"
                is MarkupQuote -> "blockquote"
                is MarkupParagraph -> ""
                is MarkupBoldItalic -> "B+I(test)"
                else -> ""
            }
            val slash = if (!withSlash) "/" else ""
            return "$slash$tName"
        }

        companion object {
            /**
             * Maps a bare tag name to its flag. Synonyms such as b and strong share one object,
             * and both br forms give MarkupNewLine. Any other name gets a fresh MarkupFlags
             * instance, which is equal only to itself.
             */
            fun fromTag(tag: String): MarkupFlags {
                return when (tag) {
                    "br" -> MarkupNewLine
                    "strong" -> MarkupBold
                    "b" -> MarkupBold
                    "em" -> MarkupItalic
                    "i" -> MarkupItalic
                    "u" -> MarkupUnderline
                    "strike" -> MarkupStrike
                    "s" -> MarkupStrike
                    "blockquote" -> MarkupQuote
                    "p" -> MarkupParagraph
                    "br /" -> MarkupNewLine
                    else -> MarkupFlags()
                }

            }
        }
    }

    companion object {
        /**
         * Width limit in pixels for formulas: the system display width minus 68.dp passed through
         * dpToPx. It is read once, when the companion is initialised.
         */
        private val maxWidth = Resources.getSystem().displayMetrics.widthPixels - 68.dp.dpToPx.toInt()
        private var colorN = 0

        /**
         * The tags found by each extraction stage. Each extractor clears its own list at the start
         * of a fromHtml call, and the lists stay filled afterwards, which is what hasFormulas
         * reads.
         */
        private val formulas = ArrayList<Tag>()
        private val youtubes = ArrayList<Tag>()
        private val links = ArrayList<Tag>()
        private val tagsList = ArrayList<Tag>()

        private val colors: List<Int> = listOf(
            0xffffff99.toInt(),
            0xff99ffff.toInt(),
            0xffff99ff.toInt(),
            0xffff9999.toInt(),
            0xff99ff99.toInt(),
            0xff9999ff.toInt()
        )

        /**
         * Cycles through colors and advances before reading, so the first call returns index 1,
         * and the call after index 5 returns index 0.
         */
        private fun markColor(): Int {
            colorN++
            if (colorN >= colors.size) colorN = 0
            return colors[colorN]
        }

        /**
         * Replaces each formula block with the single character charHash gives for its content,
         * after dropping br tags from that content. The pattern is matched again against the
         * rewritten string on every pass, so each pass finds the first block still left. The
         * recorded position is in the string as rewritten so far, and tagLength keeps the whole
         * match length for the later shift.
         */
        private fun extractFormulas(tHTML: String): String {
            var mHTML = tHTML
            formulas.clear()
            while (true) {
                val matcher = Pattern.compile(FORMULA_REGEX, Pattern.MULTILINE).matcher(mHTML)
                if (!matcher.find()) break
                val group0 = matcher.group(0)
                val group1 = matcher.group(1)
                val replace: String? = group1
                    ?.replace("<br/>", "")
                    ?.replace("<br />", "")
                val pos = matcher.start()
                if (group0 != null && replace != null) {
                    val formulaHash = charHash(replace).toString()
                    mHTML = mHTML.replaceRange(pos, pos + group0.length, formulaHash)
                    formulas.add(Tag(replace, pos, group0.length))
                }
            }
            return mHTML
        }

        /**
         * Works like extractFormulas, but strips any tags inside the block and keeps the remaining
         * text as the Tag's inner.
         */
        private fun extractYoutube(tHTML: String): String {
            var mHTML = tHTML
            youtubes.clear()
            while (true) {
                val matcher = Pattern.compile(YOUTUBE_REGEX, Pattern.MULTILINE).matcher(mHTML)
                if (!matcher.find()) break
                val group0 = matcher.group(0)
                val group1 = matcher.group(1)
                val replace: String? = group1?.replace(Regex(TAGS_REGEX), "")
                val pos = matcher.start()
                if (group0 != null && replace != null) {
                    val urlHash = charHash(replace).toString()
                    mHTML = mHTML.replaceRange(pos, pos + group0.length, urlHash)
                    youtubes.add(Tag(replace, pos, group0.length))
                }
            }
            return mHTML
        }

        /**
         * Replaces each anchor with its tag-free text, recording the href as inner and the text
         * length as parameter, which markupLinks uses as the span length. For example, <a
         * href="u"><b>go</b></a> at 4 becomes "go" and records Tag("u", 4, 25, 2).
         */
        private fun extractLinks(tHTML: String): String {
            var mHTML = tHTML
            links.clear()
            while (true) {
                val matcher = Pattern.compile(LINKS_REGEX, Pattern.MULTILINE).matcher(mHTML)
                if (!matcher.find()) break
                val group0 = matcher.group(0)
                val url = matcher.group(1)
                val group = matcher.group(2)
                val text: String? = group?.replace(Regex(TAGS_REGEX), "")
                val pos = matcher.start()
                if (group0 != null && url != null && text != null) {
                    mHTML = mHTML.replaceRange(pos, pos + group0.length, text)
                    links.add(Tag(url, pos, group0.length, text.length))
                }
            }
            return mHTML
        }

        /**
         * Rewrites the list in place, moving every Tag at or after pos by withShift and leaving
         * earlier ones alone. For example, pos 5 with withShift -3 turns position 7 into 4 and
         * keeps 3. An empty list is returned untouched.
         */
        fun shiftMarkups(array:MutableList<Tag>, pos:Int, withShift:Int):MutableList<Tag> {
            val tLen = array.size
            if (tLen > 0) {
                var i=0
                while(true) {
                    val item = array[i]
                    array[i] = Tag(item.inner, item.position + if (item.position>=pos) withShift else 0, item.tagLength, item.parameter)
                    if (++i>=tLen) break
                }
            }
            return array
        }

        /**
         * Removes each remaining tag, leaving a newline for br and blockquote tags and nothing for
         * the others. tagLength stores how many characters the removal took away, so a 6-character
         * <br /> records 5. A closing "/all" Tag at the end-of-text position is always appended,
         * which gives markupTags an end for the last run.
         */
        private fun extractTags(tHTML: String): String {
            var mHTML = tHTML
            tagsList.clear()
            while (true) {
                val matcher = Pattern.compile(TAGS_REGEX, Pattern.MULTILINE).matcher(mHTML)
                if (!matcher.find()) {
                    tagsList.add(Tag("/all", mHTML.length, 0))
                    break
                }
                val group1 = matcher.group(1) ?: continue
                val pos = matcher.start()
                val br = matcher.group(0) ?: ""
                val addNewLine: String = if (group1 == "blockquote" || group1 == "/blockquote") "\n" else ""
                val newLine: String = if (group1 == "br /" || group1 == "br") "\n" else addNewLine
                tagsList.add(Tag(group1, pos, br.length - newLine.length))
                mHTML = mHTML.replaceRange(pos, pos + br.length, newLine)
            }
            return mHTML
        }

        /**
         * Walks adjacent Tag pairs while keeping a set of open MarkupFlags: an opening tag adds
         * its flag, a closing tag removes it, and the open styles apply from this tag's position
         * up to the next tag's. A blockquote instead reaches to its matching closing tag. For
         * "<b>hi</b> there" the tags are b@0, /b@2 and /all@8, giving a bold span over 0..2 and a
         * normal span over 2..8.
         */
        private fun markupTags(string: SpannableString) {
            var mFlags = emptySet<MarkupFlags>()
            for (i:Int in 0..tagsList.size-2) {
                val stag = tagsList[i]
                var etag:Tag? = null
                if (stag.inner == "blockquote") {
                    for (ind in i+1..tagsList.size-2) {
                        if (tagsList[ind].inner == "/"+stag.inner) {
                            etag = tagsList[ind]
                            break
                        }
                    }
                }
                // Without a blockquote match the span ends at the next Tag; the "/all" sentinel
                // guarantees that i+1 exists.
                etag = etag ?: tagsList[i+1]
                val epos = etag.position
                //switches
                if (stag.inner.startsWith('/')) {
                    val subtag = stag.inner.substring(1)
                    mFlags = mFlags - MarkupFlags.fromTag(subtag)
                } else mFlags = mFlags + MarkupFlags.fromTag(stag.inner)
                //set spans
                if (stag.position < epos) {
                    if (mFlags.contains(MarkupFlags.MarkupUnderline))
                        string.setSpan(MyUnderlineSpan(), stag.position, epos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    if (mFlags.contains(MarkupFlags.MarkupStrike))
                        string.setSpan(StrikethroughSpan(), stag.position, epos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    if (mFlags.contains(MarkupFlags.MarkupQuote)) {
                        val tQuoteSpan = makeQuoteSpan()
                        // The blockquote tag left a newline in the text, so the quote starts just
                        // past it; "\nq\n" from <blockquote>q</blockquote> quotes only 1..2.
                        val startQuote = if (stag.position < epos && string[stag.position] == '\n') stag.position+1 else stag.position
                        if (startQuote<epos) string.setSpan(tQuoteSpan, startQuote, epos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // Dropped at once so the quote is laid only once, over the range found
                        // above, and not again for later tags.
                        mFlags = mFlags - MarkupFlags.MarkupQuote
                    }
                    // A StyleSpan is always set, using NORMAL when neither bold nor italic is
                    // open.
                    string.setSpan(
                        if (mFlags.containsAll(listOf(MarkupFlags.MarkupBold, MarkupFlags.MarkupItalic)))
                            StyleSpan(Typeface.BOLD_ITALIC)
                        else if (mFlags.contains(MarkupFlags.MarkupBold))
                            StyleSpan(Typeface.BOLD)
                        else if (mFlags.contains(MarkupFlags.MarkupItalic))
                            StyleSpan(Typeface.ITALIC)
                        else
                            StyleSpan(Typeface.NORMAL), stag.position, epos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        /**
         * Puts a URLSpan over each link's text; a range outside the string is logged and skipped.
         */
        private fun markupLinks(string: SpannableString) {
            links.forEach {
                val inner = it.inner
                val position = it.position
                val parameter = it.parameter!!
                val urlSpan = URLSpan(inner)
                if (position >= 0 && position + parameter <= string.length) {
                    string.setSpan(urlSpan, position, position + parameter, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    Log.e(TAG_HTML_PARSER, "ERROR setSpan($position:${position + parameter})")
                }
            }

        }

        /**
         * Each YouTube placeholder character carries two spans built from the stored inner text.
         */
        private fun markupYoutubes(string: SpannableString) {
            youtubes.forEach {
                val inner = it.inner
                val position = it.position
                val youtubeSpan = StaticURLSpan(inner, inner)
                string.setSpan(youtubeSpan, position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(StaticClickableSpan(inner), position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        /**
         * Each formula placeholder character gets a FormulaSpan built from the formula content and
         * maxWidth.
         */
        private fun markupFormulas(string: SpannableString) {
            formulas.forEach {
                val inner = it.inner
                val position = it.position
                val formulaSpan = FormulaSpan(inner, maxWidth)
                string.setSpan(formulaSpan, position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        }

        /**
         * Returns an empty SpannableString for null input. Stage order matters because each later
         * extraction shortens the text: a YouTube block shrinks it by its length less one, a link
         * by its length less its text length, and a tag by its recorded tagLength. The positions
         * recorded by earlier stages are shifted by those amounts.
         */
        fun fromHtml(tHTML: String?): Spannable {

            Log.d("+++", "FromHTML:$tHTML")
            if (tHTML == null) return SpannableString("")

            var mHTML = tHTML.toMicrosoftHTMLStandard()

            //extract formulas and youtube and replace them with char hash code
            mHTML = extractYoutube(extractFormulas(mHTML))
            // apply shifts
            youtubes.forEach { (_, pos, tagLen, _) -> shiftMarkups(formulas, pos, -(tagLen - 1)) }
            mHTML = extractLinks(mHTML)
            //apply shifts
            links.forEach { (_, pos, tagLen, param) ->
                shiftMarkups(formulas, pos, -(tagLen - param!!))
                shiftMarkups(youtubes, pos, -(tagLen - param))
            }
           mHTML = extractTags(mHTML)
            //apply shifts
            tagsList.forEach { (_, pos, tagLen, _) ->
                shiftMarkups(formulas, pos, -tagLen)
                shiftMarkups(youtubes, pos, -tagLen)
                shiftMarkups(links, pos, -tagLen)
            }
            var tag:Tag? = null
            // Where a <p> starts at the same position where a </p> ended, a newline is inserted
            // there and every recorded position from that point moves on by one, so back-to-back
            // paragraphs stay on separate lines.
            for (ctag in tagsList) {
                if (ctag.inner=="p") {
                    if (tag!=null) {
                        if (tag.position==ctag.position && tag.inner=="/p") {
                            mHTML = mHTML.replaceRange(ctag.position, ctag.position, "\n")
                            shiftMarkups(formulas, ctag.position, 1)
                            shiftMarkups(youtubes, ctag.position, 1)
                            shiftMarkups(links, ctag.position, 1)
                            shiftMarkups(tagsList, ctag.position, 1)
                        }
                    }
                }
                tag = ctag.copy()
            }
            //set new line for last formula
            if (formulas.isNotEmpty()) mHTML += "\n"
            //create spannable string
            val string = SpannableString(mHTML)

            //mark up formulas, links, youtube, paragraph and new line tags and accent tags

           markupFormulas(string)
            markupLinks(string)
            markupYoutubes(string)
            markupTags(string)

            return string

        }

        /**
         * Reports on the most recent fromHtml call, since formulas is refilled only there.
         */
        fun hasFormulas(): Boolean {
            return formulas.isNotEmpty()
        }
    }
}
