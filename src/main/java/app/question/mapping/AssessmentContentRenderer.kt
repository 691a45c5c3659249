/*
 * Turns parsed assessment content into styled text and supporting values: it finds which
 * interaction type a question's content holds, appends images, videos, links, equation labels and
 * highlighted code to a SpanTextBuilder, maps the reader theme to styles, colour resources and
 * player themes, and parses raw question or answer JSON into one of two model families. Image and
 * equation helpers wrap the real work in an RxJava Observable run on the io scheduler and block
 * the caller until the first item, which is either the result or an ErrorStatus that the appending
 * methods branch on. Several helpers take their Context from AssessmentManager.getInstance(), so
 * that singleton must hold a context before they are called. Theme-dependent helpers read
 * ThemeSettings, some from pendingTheme when PreferenceFlags.isEnabled is set and others always
 * from currentTheme, so two helpers can disagree while a theme change is pending.
 */
package app.question.mapping

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.util.Base64
import android.util.TypedValue
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.ui.text.Theme
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.ErrorStatus
import com.dratetia.assessment.citeassessment.model.cite.FormattedTextContent
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse
import com.dratetia.assessment.citeassessment.model.feedback.ContentItem
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.CiteContentDeserializer
import com.dratetia.assessment.citeassessment.model.table.ContentLink
import com.dratetia.assessment.citeassessment.model.table.EqLabelContent
import com.dratetia.assessment.citeassessment.model.table.ImageContent
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent
import com.dratetia.assessment.citeassessment.model.table.PreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContentDeserializer
import com.dratetia.assessment.citeassessment.model.table.PufFigureVideoContent
import com.dratetia.assessment.citeassessment.model.table.PufImageContent
import com.dratetia.assessment.citeassessment.model.table.PufPreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.PufVideoContent
import com.dratetia.assessment.citeassessment.model.table.VideoContent
import com.dratetia.assessment.common.widget.model.FibFrFeedbackData
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingChoiceContent
import com.dratetia.assessment.models.MatchingChoiceContentDeserializer
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.LearningAid
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.tdxassessment.service.gson.EpochDateTypeAdapter

import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.ArrayList
import java.util.Date

import javax.net.ssl.HttpsURLConnection

import app.assessment2.AddLogger
import app.assessment2.DisplaySettings
import app.assessment2.InlineImageSpan
import app.assessment2.MathBitmaps
import app.assessment2.PreferenceFlags
import app.assessment2.QuestionTextBuilder
import app.assessment2.ReaderTheme
import app.assessment2.SpanTextBuilder
import app.assessment2.ThemeSettings
import app.audio.player.PlayerTheme
import app.di.AssessmentManager
import app.media3.CodeHighlighter
import feedback.FibFrFeedbackDisplay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object AssessmentContentRenderer {

    private val TAG = AssessmentContentRenderer::class.java.simpleName

    /**
     * Returns the choice's text value only when the choice is non-null, has a non-empty type and
     * carries a TextConfig with a non-empty value; every other case, including a null choice or a
     * non-text display config, gives an empty string. showFibFrFeedback uses it to turn choice
     * indexes into the user and correct answer texts.
     */
    private fun choiceValueText(choice: TdxChoice?): String {
        val choiceConfig = choice?.displayConfig
        return if (!TextUtils.isEmpty(choice?.type) && choiceConfig is TextConfig &&
            !TextUtils.isEmpty(choiceConfig.value)
        ) {
            "${choiceConfig.value}"
        } else {
            ""
        }
    }

    /**
     * Appends an equation label either as plain text or as rendered bitmaps. Labels that
     * QuestionTextBuilder deems alphanumeric go in as text; anything else is rendered from LaTeX
     * through fetchEqLabelBlocking, which blocks until rendering ends. A rendering failure or an
     * empty bitmap list falls back to the raw label text, so a non-null label always ends up in
     * the builder in some form.
     */
    @JvmStatic
    fun appendEqLabel(
        eqLabelContent: EqLabelContent,
        questionBuilder: SpanTextBuilder,
        isReviewMode: Boolean
    ) {
        val eqLabelValue = eqLabelContent.value ?: return
        if (QuestionTextBuilder.isAlphanumeric(eqLabelValue)) {
            questionBuilder.appendText(eqLabelValue)
        } else {
            val bitmaps = ArrayList<Bitmap>()
            // The bitmaps list is filled as a side effect by MathBitmaps.splitLatexIntoBitmaps on
            // the io thread; result is that call's returned list or, on any error including a null
            // list, an ErrorStatus.
            val result = fetchEqLabelBlocking(eqLabelValue, bitmaps, isReviewMode)
            // Both conditions are needed: an ErrorStatus result fails the type check, and a
            // successful call that produced no bitmaps would leave nothing to show.
            if (bitmaps.isNotEmpty() && result is ArrayList<*>) {
                val context = AssessmentManager.getInstance().context
                // Each bitmap item is appended with the placeholder text "eqLabel" carrying it, in
                // the order MathBitmaps returns them.
                MathBitmaps.createBitmapItems(context, bitmaps).forEach {
                    questionBuilder.appendText("eqLabel", it)
                }
            } else {
                questionBuilder.appendText(eqLabelValue)
            }
        }
    }

    /**
     * Downloads an image over HTTPS and scales it to 80 percent. A given width or height is
     * treated as dp, reduced to 80 percent and converted to pixels; -1 means 80 percent of the
     * decoded bitmap's own pixel size. Example at density 2.0: width 200 gives dpToPx(160) = 320
     * px, while -1 with a 500 px tall image gives 400. Returns null for an empty source, an
     * undecodable stream or a logged IOException.
     */
    private fun downloadBitmap(src: String?, width: Int, height: Int): Bitmap? {
        if (TextUtils.isEmpty(src)) return null
        var bitmap: Bitmap? = null
        var connection: HttpsURLConnection? = null
        try {
            val url = URL(src)
            // The cast means the URL must open an HttpsURLConnection; a plain HTTP URL throws
            // ClassCastException, which is not caught here and ends up on the calling Observable's
            // error path.
            connection = url.openConnection() as HttpsURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            // decodeStream gives null for data it cannot decode, which skips the scaling block and
            // returns null.
            bitmap = BitmapFactory.decodeStream(input)
            bitmap?.let {
                val w = if (width != -1) dpToPx((width * 0.8).toInt()) else (it.width * 0.8).toInt()
                val h =
                    if (height != -1) dpToPx((height * 0.8).toInt()) else (it.height * 0.8).toInt()
                bitmap = Bitmap.createScaledBitmap(it, w, h, true)
            }
            input?.close()
        } catch (e: IOException) {
            AddLogger.error(TAG, e.toString())
        } finally {
            connection?.disconnect()
        }
        return bitmap
    }

    /**
     * Scales a bitmap to the largest size that fits a maxWidth by maxHeight box while keeping its
     * aspect ratio; it may enlarge as well as shrink. A non-positive box returns the bitmap
     * unchanged, and any exception from the scale is logged and also returns the original.
     */
    private fun scaleBitmapToFit(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        if (maxHeight <= 0 || maxWidth <= 0) return bitmap
        return try {
            val bmAspectRatio = bitmap.width.toFloat() / bitmap.height
            val suppliedAreaRatio = maxWidth.toFloat() / maxHeight
            val finalWidth: Int
            val finalHeight: Int
            // A box relatively wider than the image makes height the limit. Example: a 100x400
            // image (ratio 0.25) in a 300x300 box (ratio 1.0) becomes 75x300; a 400x200 image
            // (ratio 2.0) in the same box takes the else branch and becomes 300x150.
            if (suppliedAreaRatio > bmAspectRatio) {
                finalHeight = maxHeight
                finalWidth = (maxHeight * bmAspectRatio).toInt()
            } else {
                finalWidth = maxWidth
                finalHeight = (maxWidth / bmAspectRatio).toInt()
            }
            Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true)
        } catch (e: Exception) {
            AddLogger.error(TAG, e.toString())
            bitmap
        }
    }

    /**
     * Decodes an image given as Base64 text, optionally prefixed with a PNG data URI header, and
     * fits it into the requested box via scaleBitmapToFit. Returns null for a null path, bytes
     * that do not decode as an image, or any exception such as invalid Base64.
     */
    @JvmStatic
    fun decodeBase64Bitmap(resourcePath: String?, width: Int, height: Int): Bitmap? {
        resourcePath ?: return null
        try {
            // Strips the data URI header so only the Base64 payload reaches Base64.decode; text
            // without the header is decoded as is.
            val posterImageByteString = if (resourcePath.startsWith("data:image/png;base64,")) {
                resourcePath.replace("data:image/png;base64,", "")
            } else {
                resourcePath
            }
            val posterImageBytes = Base64.decode(posterImageByteString, Base64.DEFAULT)
            val posterImageBitmap =
                BitmapFactory.decodeByteArray(posterImageBytes, 0, posterImageBytes.size)
            posterImageBitmap ?: return null
            val scaledB = when {
                // When both sides are below 48 the image is fitted to a 48x48 box instead, so a
                // requested 30x30 comes out with its longer side at 48. One small side is not
                // enough: width 30 with height 200 fits a 30x200 box.
                width < 48 && height < 48 -> scaleBitmapToFit(
                    posterImageBitmap,
                    48,
                    48
                )

                else -> scaleBitmapToFit(posterImageBitmap, width, height)
            }
            return scaledB
        } catch (e: Exception) {
            AddLogger.error(TAG, e.toString())
        }
        return null
    }

    /**
     * Sticker Color Filter for link icon and icon image
     */
    private fun shouldShowIcon(context: Context?, stickerName: String): Boolean {
        // Decides whether applyStickerColorFilter may tint a sticker. Because && binds tighter
        // than ||, the result is false only when a context is present, the sticker name contains
        // one of the correct or incorrect icon markers (ignoring case), the device resources do
        // not report a tablet, and DisplaySettings.isEnabled is off; every other combination
        // returns true.
        return if (context == null ||
            !stickerName.contains("\\correcticon", ignoreCase = true) && !stickerName.contains(
                "\\incorrecticon",
                ignoreCase = true
            ) || context.resources.getBoolean(
                R.bool.isTablet
            ) || DisplaySettings.isEnabled
        ) {
            true
        } else false
    }

    /**
     * Returns the type of the first item in a flat list whose type matches one of the fourteen
     * interaction names below, ignoring case, and returns it as written in the data. Nested
     * content is not searched. A null list, an empty list or no match gives null.
     */
    private fun findInteractionTypeInList(puFCiteContentList: List<PufCiteContent>?): String? {
        puFCiteContentList?.forEach {
            when {
                it.type.equals("multipleChoiceInput", ignoreCase = true) ||
                        it.type.equals("multipleChoiceInteraction", ignoreCase = true) ||
                        it.type.equals("inlineChoiceInput", ignoreCase = true) ||
                        it.type.equals("textEntryInput", ignoreCase = true) ||
                        it.type.equals("inlineChoiceInteraction", ignoreCase = true) ||
                        it.type.equals("textEntryInteraction", ignoreCase = true) ||
                        it.type.equals("sorting", ignoreCase = true) ||
                        it.type.equals("matching", ignoreCase = true) ||
                        it.type.equals("journalInteraction", ignoreCase = true) ||
                        it.type.equals("codeInput", ignoreCase = true) ||
                        it.type.equals("codeCompile", ignoreCase = true) ||
                        it.type.equals("vocabulary", ignoreCase = true) ||
                        it.type.equals("simpleTextEntryInput", ignoreCase = true) ||
                        it.type.equals("sharedWritingInteraction", ignoreCase = true)
                -> {
                    return it.type
                }
            }
        }
        return null
    }

    /**
     * Searches each content list's inline contents in order with findInteractionTypeInList and
     * returns the first match, so an earlier list wins over a later one. Lists without inline
     * contents are skipped; if nothing matches, the result is null.
     */
    @JvmStatic
    fun findInteractionTypeInContentLists(pufQuestionContentList: List<PufAssessmentQuestionContentList>?): String? {
        var question_type: String? = null
        pufQuestionContentList?.let {
            it.forEach {
                it.inlineContents?.let {
                    question_type = findInteractionTypeInList(it)
                    if (!question_type.isNullOrEmpty()) return question_type
                }
            }
        }
        return question_type
    }

    /**
     * Scans every part of the question body for an interaction type. For a paragraph item it
     * checks the paragraph's child items against a wide set of names, including table, accounting
     * table, grapher and xycursor types; every item, paragraph or not, is then checked against
     * five top-level interaction names. The value returned is the last match in document order, or
     * null when the path to parts is missing or nothing matches.
     */
    @JvmStatic
    fun findInteractionTypeInResponse(data: AssessmentQuestionsResponse?): String? {
        var question_type: String? = null
        data?.assessmentItem?.body?.parts?.let { list ->
            list.forEach {
                it.content?.let {
                    it.forEach {
                        when {
                            it.type.equals("paragraph", ignoreCase = true) -> {
                                // Assumes the deserializer produced a ParagraphContent for every
                                // item typed paragraph; any other class here throws
                                // ClassCastException.
                                val paragraphContent = it as ParagraphContent
                                paragraphContent.content?.let {
                                    it.forEach {
                                        when {
                                            it.type.equals("inlineChoiceInteraction", ignoreCase = true) ||
                                                    it.type.equals("textEntryInteraction", ignoreCase = true) ||
                                                    it.type.equals("multipleChoiceInteraction", ignoreCase = true) ||
                                                    it.type.equals("table", ignoreCase = true) ||
                                                    it.type.equals(
                                                        "accountingTableInteraction",
                                                        ignoreCase = true
                                                    ) ||
                                                    it.type.equals(
                                                        "sdGrapherInteraction",
                                                        ignoreCase = true
                                                    ) ||
                                                    it.type.equals("", ignoreCase = true) ||
                                                    it.type.equals("matching", ignoreCase = true) ||
                                                    it.type.equals("sorting", ignoreCase = true) ||
                                                    it.type.equals(
                                                        "journalInteraction",
                                                        ignoreCase = true
                                                    ) ||
                                                    it.type.equals(
                                                        "sharedWritingInteraction",
                                                        ignoreCase = true
                                                    ) ||
                                                    it.type.equals("xycursor", ignoreCase = true)
                                            -> {
                                                // return@forEach ends only this child's lambda call,
                                                // not the scan, so later matches in the same
                                                // paragraph or in later items overwrite
                                                // question_type. Example: a paragraph holding a
                                                // textEntryInteraction followed by a top-level
                                                // matching item yields matching.
                                                question_type = it.type
                                                return@forEach
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        when {
                            // Runs for paragraph items too, but the type paragraph matches none of
                            // these five names, so only non-paragraph items set the value here.
                            it.type.equals("multipleChoiceInteraction", ignoreCase = true) ||
                                    it.type.equals("matching", ignoreCase = true) ||
                                    it.type.equals("sorting", ignoreCase = true) ||
                                    it.type.equals("journalInteraction", ignoreCase = true) ||
                                    it.type.equals("sharedWritingInteraction", ignoreCase = true)
                            -> {
                                question_type = it.type
                                return@forEach
                            }
                        }
                    }
                }
            }
        }
        return question_type
    }

    /**
     * Same two-level check as findInteractionTypeInResponse over a flat cite list: child items of
     * paragraphs against the wide set, every item against five top-level names. There is no early
     * exit, so the last match in list order is returned; a null list or no match gives null.
     * Paragraph items must likewise be ParagraphContent.
     */
    @JvmStatic
    fun findInteractionTypeInCiteList(citeList: List<CiteContent>?): String? {
        var question_type: String? = null
        citeList?.let {
            it.forEach {
                when {
                    it.type.equals("paragraph", ignoreCase = true) -> {
                        val paragraphContent = it as ParagraphContent
                        paragraphContent.content?.let { list ->
                            list.forEach {
                                when {
                                    it.type.equals("inlineChoiceInteraction", ignoreCase = true) ||
                                            it.type.equals("textEntryInteraction", ignoreCase = true) ||
                                            it.type.equals("multipleChoiceInteraction", ignoreCase = true) ||
                                            it.type.equals("table", ignoreCase = true) ||
                                            it.type.equals("accountingTableInteraction", ignoreCase = true) ||
                                            it.type.equals("sdGrapherInteraction", ignoreCase = true) ||
                                            it.type.equals("", ignoreCase = true) ||
                                            it.type.equals("matching", ignoreCase = true) ||
                                            it.type.equals("sorting", ignoreCase = true) ||
                                            it.type.equals("journalInteraction", ignoreCase = true) ||
                                            it.type.equals("sharedWritingInteraction", ignoreCase = true) ||
                                            it.type.equals("xycursor", ignoreCase = true)
                                    -> {
                                        question_type =
                                            it.type
                                    }
                                }
                            }
                        }
                    }
                }
                if (it.type.equals("multipleChoiceInteraction", ignoreCase = true) ||
                    it.type.equals("matching", ignoreCase = true) ||
                    it.type.equals("sorting", ignoreCase = true) ||
                    it.type.equals("journalInteraction", ignoreCase = true) ||
                    it.type.equals("sharedWritingInteraction", ignoreCase = true)
                ) {
                    question_type = it.type
                }
            }
        }
        return question_type
    }

    /**
     * Maps a choice interaction id to a numeric kind using the table's cell data: the first cell
     * whose map id equals the id and whose type is inlineChoiceInteraction gives 3,
     * textEntryInteraction gives 2. Cells with the id but another type are passed over, and -1
     * means no such cell. Unlike the name checks above, these comparisons are case-sensitive.
     */
    @JvmStatic
    fun findInteractionTypeForId(choiceInteractionId: String, cellDataList: List<CellData>): Int {
        cellDataList.forEach {
            if (choiceInteractionId == it.getMapId()) {
                when {
                    "inlineChoiceInteraction" == it.getType() -> return 3
                    "textEntryInteraction" == it.getType() -> return 2
                }
            }
        }
        return -1
    }

    /**
     * Resolves a theme attribute to a drawable. With resolveRefs set, a reference is followed to
     * its final resource id; when no resource id results, the raw data of the resolved value is
     * passed to ContextCompat.getDrawable as the id.
     */
    @JvmStatic
    fun resolveThemeDrawable(context: Context, @AttrRes attr: Int): Drawable? {
        TypedValue().apply {
            context.theme.resolveAttribute(attr, this, true)
            return ContextCompat.getDrawable(
                context,
                if (resourceId == 0) this.data else resourceId
            )
        }
    }

    /**
     * Returns a ready colour value, not a resource id, unlike getPrimaryTextColor and
     * getSecondaryTextColor, whose resource ids still need ContextCompat.getColor.
     */
    @JvmStatic
    fun resolveThemeColor(context: Context, @AttrRes attr: Int): Int {
        TypedValue().apply {
            context.theme.resolveAttribute(attr, this, true)
            // A colour given in the theme itself comes as the value, one given by reference as the resource.
            return if (resourceId == 0) this.data else ContextCompat.getColor(
                context,
                resourceId
            )
        }
    }

    /**
     * Appends a link of type link or contentLink (ignoring case); other types append nothing. Only
     * the first popup item parsed from the link is used, and nothing is appended when there is
     * none. An icon link becomes the placeholder text "link:" styled as a popup button, which
     * applyStickerColorFilter recognises and leaves untinted. Otherwise a titled link gets popup
     * link styles, and an untitled one is appended only as a web link.
     */
    @JvmStatic
    fun appendContentLink(contentLink: ContentLink, tdxSpanBuilder: SpanTextBuilder) {
        if ("link".equals(contentLink.type, ignoreCase = true) ||
            "contentLink".equals(contentLink.type, ignoreCase = true)
        ) {
            val popupItems = PopupParser.extractCitePopupItems(contentLink)
            if (!popupItems.isNullOrEmpty()) {
                val popupItem = popupItems[0]
                val textBuilder = QuestionTextBuilder.getInstance()
                if ("icon".equals(popupItem.linkType, ignoreCase = true)) {
                    if (tdxSpanBuilder.toString()
                            .isNotEmpty()
                    ) tdxSpanBuilder.appendText("")
                    tdxSpanBuilder.appendText(
                        "link:",
                        *textBuilder.popupButtonStyles(
                            AssessmentManager.getInstance().context,
                            popupItem
                        )
                    )
                } else {
                    // The title branch parses title and link content with
                    // AssessmentDisplayBuilder.parseQuestionContent and falls back to "link:" when
                    // the link has no content. The part after ?: runs when the title content is
                    // null, or when this let yields null.
                    contentLink.title?.content?.let {
                        val linkTitleContent: String =
                            AssessmentDisplayBuilder.parseQuestionContent(it, null).toString()
                        val linkValueContent: String = contentLink.link?.content?.let {
                            AssessmentDisplayBuilder.parseQuestionContent(it, null)
                        }?.toString() ?: "link:"
                        tdxSpanBuilder.appendText(
                            linkValueContent,
                            *textBuilder.buildPopupLinkStyles(
                                AssessmentManager.getInstance().context,
                                R.color.link_prob_stat_hint_color,
                                popupItem,
                                contentLink.popup?.displayType,
                                linkTitleContent
                            )
                        )
                    } ?: contentLink.link?.content?.let {
                        AssessmentDisplayBuilder.parseQuestionContent(
                            it,
                            null
                        )
                    }?.toString()?.let { linkText ->
                        contentLink.popup?.externalUrl?.let {
                            // An untitled link is appended only when its popup has an external
                            // URL; without one, nothing is added.
                            tdxSpanBuilder.appendText(
                                linkText,
                                *textBuilder.linkStyles(
                                    R.color.link_prob_stat_hint_color,
                                    it,
                                    "weblink"
                                )

                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds syntax-highlighted text for a preformatted code block through CodeHighlighter.
     * Returns null when no program language is set, so callers must show the text some other way.
     * A null numbered flag defaults to false, a null start value to 1, and the theme follows
     * getTextTheme.
     */
    @JvmStatic
    fun buildPreFormattedSpanned(preFormattedTextContent: PreFormattedTextContent): Spanned? {
        val numbered = preFormattedTextContent.numbered
        val startValue = preFormattedTextContent.startValue
        var programLanguage = preFormattedTextContent.programLanguage
        val cleanText = StringBuilder("")
        // Joins the lines, ending each with a newline and turning null lines into empty ones:
        // ["a", null, "b"] gives "a\n\nb\n". A null line list gives null, which becomes an empty
        // source below, and an empty list gives an empty source.
        val sourceCode = preFormattedTextContent.lines?.let { lines ->
            if (!lines.isNullOrEmpty()) {
                lines.forEach {
                    cleanText.append(
                        if (TextUtils.isEmpty(it)) "" else it
                    )
                    cleanText.append("\n")
                }
                cleanText.toString()
            } else ""
        }
        when {
            // A null or empty language returns here, so programLanguage is non-null by the time
            // the !! below runs.
            TextUtils.isEmpty(programLanguage) -> return null
            programLanguage.equals("", ignoreCase = true) -> programLanguage = ""
            programLanguage.equals("", ignoreCase = true) -> programLanguage = ""
        }
        return CodeHighlighter.highlight(
            context = AssessmentManager.getInstance().context,
            src = sourceCode ?: "",
            language = programLanguage!!,
            lineNumbers = numbered ?: false,
            firstLineNumber = startValue ?: 1,
            theme = getTextTheme()
        )
    }

    /**
     * Same steps as buildPreFormattedSpanned for the PufPreFormattedTextContent model, passing the
     * highlighter arguments by position; a null or empty language likewise returns null.
     */
    @JvmStatic
    fun buildPufPreFormattedSpanned(pufPreFormattedTextContent: PufPreFormattedTextContent): Spanned? {
        val numbered = pufPreFormattedTextContent.numbered
        val startValue = pufPreFormattedTextContent.startValue
        var programLanguage = pufPreFormattedTextContent.programLanguage
        val cleanText = StringBuilder("")
        val sourceCode = pufPreFormattedTextContent.lines?.let { lines ->
            if (!lines.isNullOrEmpty()) {
                lines.forEach {
                    cleanText.append(
                        if (TextUtils.isEmpty(it)) "" else it
                    )
                    cleanText.append("\n")
                }
                cleanText.toString()
            } else ""
        }
        when {
            TextUtils.isEmpty(programLanguage) -> return null
            programLanguage.equals("", ignoreCase = true) -> programLanguage = ""
            programLanguage.equals("", ignoreCase = true) -> programLanguage = ""
        }
        return CodeHighlighter.highlight(
            AssessmentManager.getInstance().context,
            sourceCode ?: "",
            programLanguage!!,
            numbered ?: false,
            startValue ?: 1,
            theme = getTextTheme()
        )
    }

    /**
     * Same steps for FormattedTextContent, which toFormattedContent and toFormattedPufContent
     * build from the two preformatted models, so either model can be highlighted through this one
     * method.
     */
    @JvmStatic
    fun buildFormattedSpanned(formattedTextContent: FormattedTextContent): Spanned? {
        val numbered = formattedTextContent.numbered
        val startValue = formattedTextContent.startValue
        var programLanguage = formattedTextContent.programLanguage
        val cleanText = StringBuilder("")
        val sourceCode = formattedTextContent.lines?.let { lines ->
            if (!lines.isNullOrEmpty()) {
                lines.forEach {
                    cleanText.append(
                        if (TextUtils.isEmpty(it)) "" else it
                    )
                    cleanText.append("\n")
                }
                cleanText.toString()
            } else ""
        }
        when {
            TextUtils.isEmpty(programLanguage) -> return null
            programLanguage.equals("", ignoreCase = true) -> programLanguage = ""
            programLanguage.equals("", ignoreCase = true) -> programLanguage = ""
        }
        return CodeHighlighter.highlight(
            AssessmentManager.getInstance().context,
            sourceCode ?: "",
            programLanguage!!,
            numbered ?: false,
            startValue ?: 1,
            theme = getTextTheme()
        )
    }

    /**
     * Maps a theme name to the summary view style, comparing case-sensitively: only an exact DARK
     * name picks the dark style, and any other value, SEPIA included, gets the light style.
     */
    @JvmStatic
    fun getSummaryViewStyle(theme: String): Int {
        return when {
            ReaderTheme.LIGHT.name == theme -> {
                R.style.AssessmentSummaryView
            }
            ReaderTheme.DARK.name == theme -> {
                R.style.AssessmentSummaryViewDark
            }
            else -> {
                R.style.AssessmentSummaryView
            }
        }
    }

    /**
     * Maps ThemeSettings.currentTheme to a PlayerTheme ignoring case, keeping SEPIA as its own
     * player theme and falling back to LIGHT for any unknown name. It reads currentTheme even when
     * PreferenceFlags is enabled.
     */
    @JvmStatic
    fun getReaderTheme(): PlayerTheme {
        return when {
            ReaderTheme.DARK.name.equals(ThemeSettings.currentTheme, true) -> {
                PlayerTheme.DARK
            }
            ReaderTheme.LIGHT.name.equals(ThemeSettings.currentTheme, true) -> {
                PlayerTheme.LIGHT
            }
            ReaderTheme.SEPIA.name.equals(ThemeSettings.currentTheme, true) -> {
                PlayerTheme.SEPIA
            }
            else -> {
                PlayerTheme.LIGHT
            }
        }
    }

    /**
     * Picks the highlighter theme for the three code builders above: only a DARK current theme
     * gives the dark theme; light, sepia and unknown names all give the light one.
     */
    private fun getTextTheme(): Theme {
        return when {
            ReaderTheme.DARK.name.equals(ThemeSettings.currentTheme, ignoreCase = true) -> {
                Theme.DarkTheme
            }
            else -> {
                Theme.LightTheme
            }
        }
    }

    /**
     * True when the JSON has a steps member under assessmentItem.body; a steps key holding JSON
     * null still counts, since Gson returns a JsonNull for it. A missing assessmentItem or body
     * makes getAsJsonObject return null and the result false. The element must be a JSON object,
     * and those two members must be objects when present, or Gson throws.
     */
    @JvmStatic
    fun isStepsItem(jsonElement: JsonElement): Boolean {
        jsonElement.asJsonObject?.getAsJsonObject("assessmentItem")?.getAsJsonObject("body")
            ?.get("steps") ?: return false
        return true
    }

    /**
     * Compares Build.MANUFACTURER with one fixed manufacturer name, ignoring case.
     */
    @JvmStatic
    fun isSamsungDevice(): Boolean {
        return Build.MANUFACTURER.equals("samsung", ignoreCase = true)
    }

    /**
     * Takes a colour resource id, not a colour value, resolves it with ContextCompat and builds a
     * SRC_ATOP filter, which repaints the drawable's visible pixels in that colour while keeping
     * its transparency.
     */
    @JvmStatic
    fun createTintFilter(context: Context, color: Int): PorterDuffColorFilter {
        return PorterDuffColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Tints the drawables of the InlineImageSpans in the text. The default colour is the resource
     * id from getPrimaryTextColor, evaluated on each call, so it follows the pending or current
     * theme at that moment. A null or empty builder does nothing, and an exception while walking
     * spans is logged, leaving spans already tinted as they are.
     */
    @JvmStatic
    fun applyStickerColorFilter(
        stringBuilder: SpannableStringBuilder?,
        context: Context?,
        color: Int = getPrimaryTextColor()
    ) {
        stringBuilder?.let { spanText ->
            if (TextUtils.isEmpty(stringBuilder)) return
            try {
                val spans = spanText.getSpans(0, spanText.length, InlineImageSpan::class.java)
                if (!spans.isNullOrEmpty()) {
                    spans.forEach {
                        val spanStart = spanText.getSpanStart(it)
                        val spanEnd = spanText.getSpanEnd(it)
                        val stickerText =
                            SpannedString.valueOf(spanText).subSequence(spanStart, spanEnd)
                                .toString()
                        // Spans covering the placeholders appended elsewhere, "image" and "video"
                        // from appendContentImageOrVideo and "link:" from appendContentLink, keep
                        // their own colours, as do the markers shouldShowIcon rejects.
                        if (!stickerText.equals("image", ignoreCase = true) &&
                            !stickerText.equals("video", ignoreCase = true) &&
                            !stickerText.equals("link:", ignoreCase = true) &&
                            shouldShowIcon(context, stickerText)
                        ) {
                            val drawable = it.drawable
                            // With a null context, shouldShowIcon lets the span through but no
                            // filter can be built, so nothing is tinted.
                            if (context != null) {
                                drawable.colorFilter = createTintFilter(context, color)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                AddLogger.error(TAG, e.toString())
            }
        }
    }

    /**
     * Downloads an image on the io scheduler and blocks the calling thread until it finishes.
     * Returns the scaled Bitmap, or ErrorStatus when the download throws or yields null, since a
     * null from fromCallable is an error in RxJava 2.
     */
    @JvmStatic
    fun fetchBitmapBlocking(imageUrl: String?): Any? =
        createBitmapObservable(imageUrl).subscribeOn(Schedulers.io())
            .onErrorReturnItem(ErrorStatus()).blockingFirst()

    /**
     * Opens the URL with URL.openStream, so any scheme the JDK handles is accepted, decodes it and
     * passes the result to MathBitmaps.scaleBitmapToWidth with a width of 166. An IOException is
     * logged and gives null.
     */
    private fun downloadBitmapURL(src: String?): Bitmap? = try {
        val inputStreamObject = URL(src).openStream()
        val bitmap = BitmapFactory.decodeStream(inputStreamObject)
        MathBitmaps.scaleBitmapToWidth(bitmap, 166, true)
    } catch (e: IOException) {
        AddLogger.error(TAG, e.toString())
        null
    }

    /**
     * Renders a LaTeX label into bitmaps on the io scheduler and blocks until the first item. The
     * bitmaps list is filled on the io thread before the item is emitted, so it is complete when
     * this returns. Returns the list from MathBitmaps or an ErrorStatus.
     */
    @JvmStatic
    fun fetchEqLabelBlocking(
        value: String?,
        bitmaps: ArrayList<Bitmap>,
        isReviewMode: Boolean
    ): Any? {
        return createEqLabelObservable(value, bitmaps, isReviewMode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(ErrorStatus()).blockingFirst()
    }

    private fun createBitmapObservable(src: String?): Observable<Any> =
        Observable.fromCallable { downloadBitmapURL(src) }

    /**
     * Copies a Spanned into the builder run by run, keeping only CharacterStyle spans;
     * paragraph-level spans are dropped. Each stretch between span transitions is appended with
     * every character span that covers it.
     */
    @JvmStatic
    fun appendSpannedText(spannedText: Spanned, spanBuilder: SpanTextBuilder) {
        var i = 0
        while (i < spannedText.length) {
            // Example: for "ab" with bold on "b", the first pass finds the transition at 1 and
            // appends "a" with no spans, the second appends "b" with the bold span; text without
            // character spans is appended in one piece.
            val nextSpan = spannedText.nextSpanTransition(
                i,
                spannedText.length,
                CharacterStyle::class.java
            )
            val spans = spannedText.getSpans(i, nextSpan, CharacterStyle::class.java)

            for (span in spans) {
            }

            val plainText = spannedText.toString().substring(i, nextSpan)
            if (spans.isNotEmpty()) {
                spanBuilder.appendText(plainText, *spans)
            } else {
                spanBuilder.appendText(plainText)
            }
            i = nextSpan
        }
    }

    /**
     * Renders a LaTeX label into the given bitmaps list via MathBitmaps.splitLatexIntoBitmaps,
     * coloured with the resource id from getPrimaryTextColor. The caller's flag drives the card
     * mask, while right alignment follows QuestionTextBuilder's own review-mode flag, so the two
     * can differ. Only IOException is caught and turned into null; other exceptions reach the
     * Observable's error path.
     */
    private fun fetchEqLabelImages(
        label: String?,
        bitmaps: ArrayList<Bitmap>,
        isReviewMode: Boolean
    ): List<String>? {
        return try {
            val context = AssessmentManager.getInstance().context
            val color = getPrimaryTextColor()
            MathBitmaps.splitLatexIntoBitmaps(
                context,
                label,
                color,
                bitmaps,
                isEmbedded = false,
                preserveFontSize = true,
                debug = false,
                hasMCQCardMask = isReviewMode,
                overrideAlignRight = QuestionTextBuilder.getInstance().isReviewMode
            )
        } catch (e: IOException) {
            AddLogger.error(TAG, e.toString())
            null
        }
    }

    /**
     * isMcqChoice carries the same flag fetchEqLabelBlocking receives as isReviewMode; the
     * callable runs only on subscription.
     */
    private fun createEqLabelObservable(
        label: String?,
        bitmaps: ArrayList<Bitmap>,
        isMcqChoice: Boolean
    ): Observable<Any> = Observable.fromCallable { fetchEqLabelImages(label, bitmaps, isMcqChoice) }

    /**
     * Downloads and scales an image through downloadBitmap on the io scheduler, blocking the
     * caller, then limits a successful Bitmap to the screen with insertScaledBitmap. A failure
     * comes back as the ErrorStatus unchanged, so callers branch on whether the result is a
     * Bitmap.
     */
    @JvmStatic
    fun fetchScaledBitmapBlocking(
        imageUrl: String?,
        contentWidth: Int,
        contentHeight: Int,
    ): Any? {
        val createScaledBitmap = createScaledBitmapObservable(imageUrl, contentWidth, contentHeight)
            .subscribeOn(Schedulers.io())
            .onErrorReturnItem(ErrorStatus())
            .blockingFirst()
        val bitmap = if (createScaledBitmap is Bitmap) {
            insertScaledBitmap(
                bitmap1 = createScaledBitmap,
                contentWidth = contentWidth,
                contentHeight = contentHeight
            )
        } else {
            createScaledBitmap
        }
        return bitmap
    }

    /**
     * Shrinks the bitmap only when the requested content size exceeds the screen: width is
     * compared against the screen width less a padding derived from the content_padding dimension,
     * height against the full screen height. Sizes of -1 never exceed, so such bitmaps are
     * returned as downloaded.
     */
    private fun insertScaledBitmap(
        bitmap1: Bitmap,
        contentWidth: Int,
        contentHeight: Int
    ): Bitmap {
        var bitmap = bitmap1
        val displayMetrics =
            AssessmentManager.getInstance().context.resources.displayMetrics
        val maxWidth = displayMetrics.widthPixels - dpToPx(
            AssessmentManager.getInstance().context.resources.getDimension(
                R.dimen.content_padding
            )
                .toInt()
        )
        val maxHeight = displayMetrics.heightPixels

        // Check if the image exceeds screen boundaries
        if (contentWidth > maxWidth || contentHeight > maxHeight) {
            // Scale the bitmap to fit within the maximum dimensions
            val scaledWidth = if (contentWidth > maxWidth) maxWidth else contentWidth
            val scaledHeight = if (contentHeight > maxHeight) maxHeight else contentHeight
            // Each oversized side is capped and the other kept, then scaleBitmapToFit fits the
            // bitmap into that box. Example: requested 1200x100 with a 1000 width limit and 2000
            // height limit gives a 1000x100 box, and a 1000x500 bitmap (ratio 2.0) becomes
            // 200x100.
            bitmap = scaleBitmapToFit(bitmap, scaledWidth, scaledHeight)
        }
        return bitmap
    }

    /**
     * Cold Observable wrapping downloadBitmap; a null result or an uncaught exception becomes an
     * error for onErrorReturnItem.
     */
    private fun createScaledBitmapObservable(src: String?, width: Int, height: Int): Observable<Any> =
        Observable.fromCallable { downloadBitmap(src, width, height) }

    /**
     * Appends an image or video item to the builder. It reads source, size, caption, credits, alt
     * text and transcript from whichever of the five content models it receives, clamps the size,
     * downloads the image or video thumbnail while blocking the caller, then appends the bitmap
     * with its styles or, when the download fails, a text fallback. For choice images it records
     * magnify data on imageChoice instead of adding a magnify icon.
     */
    @JvmStatic
    fun appendContentImageOrVideo(
        contentItem: Any,
        questionBuilder: SpanTextBuilder,
        isChoiceImage: Boolean = false,
        imageChoice: Any? = null
    ) {
        val textBuilder = QuestionTextBuilder.getInstance()
        var src: String? = null
        var width: String? = null
        var height: String? = null
        var credits: String? = null
        var alt: String? = null
        // Caption starts empty and only the two image models set it, to built caption text or
        // txtCaption, which may be null.
        var caption: String? = ""
        var transcript: ArrayList<VideoTranscript>? = null
        var type: String? = null
        var head: String? = null

        // Any other content type leaves src null, so the method returns without appending.
        when (contentItem) {
            is ImageContent -> {
                type = contentItem.type
                src = contentItem.src
                width = contentItem.width
                height = contentItem.height
                credits = contentItem.credits
                alt = contentItem.alt
                caption = contentItem.captionList?.let {
                    AssessmentDisplayBuilder.buildStatementText(it).toString()
                } ?: contentItem.txtCaption
            }

            is PufImageContent -> {
                type = contentItem.type
                src = contentItem.src
                width = contentItem.width
                height = contentItem.height
                credits = contentItem.credits
                alt = contentItem.alt
                caption = contentItem.captionList?.let {
                    QuestionDisplayMapper.buildText(it).toString()
                } ?: contentItem.txtCaption
            }

            is FallbackImage -> {
                type = contentItem.type
                src = contentItem.src
                width = contentItem.width
                height = contentItem.height
                alt = contentItem.alt
            }

            is VideoContent -> {
                type = contentItem.type
                head =
                    contentItem.src // if it is video head contains video link otherwise thumbnailsource url
                // For videos src is the thumbnail's source, so the downloaded bitmap is the
                // thumbnail while head keeps the video link.
                src = contentItem.thumbnail?.src
                width = contentItem.thumbnail?.width
                height = contentItem.thumbnail?.height
                transcript = contentItem.transcript
            }

            is PufVideoContent -> {
                type = contentItem.type
                head =
                    contentItem.src // if it is video head contains video link otherwise thumbnailsource url
                src = contentItem.thumbnail?.src
                width = contentItem.thumbnail?.width
                height = contentItem.thumbnail?.height
                transcript = contentItem.transcript
            }
        }

        // No source URL means nothing is appended; a video without a thumbnail source is skipped
        // entirely.
        if (src.isNullOrEmpty()) return
        var scaledWidth = -1

        // A missing width stays -1, which downloadBitmap reads as 80 percent of the natural width.
        // A given width is kept when between 1 and the cap (140 for choice images, 240 otherwise)
        // and replaced by the cap in every other case: "100" stays 100, while "500" and "0" both
        // become 240 for a non-choice image.
        if (width.isNullOrEmpty()) scaledWidth = -1
        else {
            // The width must be a plain integer string; toInt throws NumberFormatException for
            // anything else, and it is not caught here.
            scaledWidth = width.toInt()
            scaledWidth = if (isChoiceImage) {
                if (scaledWidth in 1..140) scaledWidth else 140
            } else {
                if (scaledWidth in 1..240) scaledWidth else 240
            }
        }

        var scaledHeight = -1

        // Height follows the same rule with caps of 120 for choice images and 240 otherwise; -1
        // again means natural size, and the string must parse as an integer.
        if (height.isNullOrEmpty()) scaledHeight = -1
        else {
            scaledHeight = height.toInt()
            scaledHeight = if (isChoiceImage) {
                if (scaledHeight in 1..120) scaledHeight else 120
            } else {
                if (scaledHeight in 1..240) scaledHeight else 240
            }
        }

        // Blocks the calling thread for the download; the result is a Bitmap or an ErrorStatus.
        when (val result =
            fetchScaledBitmapBlocking(
                src,
                contentWidth = scaledWidth,
                contentHeight = scaledHeight
            )) {
            is Bitmap -> {
                if (questionBuilder.toString().isNotEmpty()) questionBuilder.appendText("")
                // Only a type equal to image, ignoring case, takes the image path; any other type
                // is appended as a video with the bitmap as its thumbnail.
                if (type?.equals("image", ignoreCase = true) == true) {
                    // Choice images get plain bitmap styles with no caption, while other images
                    // get image link styles carrying the source and caption; a non-empty caption
                    // then follows in small gray styles.
                    if (isChoiceImage) {
                        questionBuilder.appendText(
                            "image",
                            *textBuilder.bitmapStyles(result, src)
                        )
                        questionBuilder.appendText("")
                    } else {
                        questionBuilder.appendText(
                            "image",
                            *textBuilder.imageLinkStyles(result, src, caption)
                        )
                        questionBuilder.appendText("")
                    }

                    if (!caption.isNullOrEmpty()) {
                        questionBuilder.appendText(
                            caption,
                            *textBuilder.smallGrayStyles()
                        )
                        questionBuilder.appendText("")
                    }

                    // For choice images the magnify data is stored on a ChoiceItem or
                    // MatchingBins; any other imageChoice value, including null, stores nothing.
                    // Non-choice images instead get a magnify icon span whose text is image.
                    if (isChoiceImage) {
                        when (imageChoice) {
                            is ChoiceItem -> imageChoice.magnifyImage =
                                MatchingMagnifyImage()
                                    .apply {
                                        mediaType = type
                                        this.caption = caption
                                        imageUrl = src
                                        videoTranscript = transcript
                                    }

                            is MatchingBins -> imageChoice.magnifyImage =
                                MatchingMagnifyImage()
                                    .apply {
                                        mediaType = type
                                        this.caption = caption
                                        imageUrl = src
                                        videoTranscript = transcript
                                    }
                        }
                    } else {
                        questionBuilder.appendText("")
                        // for magnify icon
                        questionBuilder.appendText(
                            "image",
                            *textBuilder.imageMagnifyStyles(
                                src,
                                caption
                            )
                        )
                    }

                    if (!isChoiceImage) {
                        questionBuilder.appendText("")
                    }
                    if (credits?.isNotEmpty() == true) {
                        questionBuilder.appendText("")
                        questionBuilder.appendText("Image Credits: &#169;")
                        questionBuilder.appendText(credits)
                    }
                } else {
                    // The video span carries the thumbnail bitmap, the video link held in head and
                    // the transcript.
                    questionBuilder.appendText(
                        "video",
                        *textBuilder.videoBitmapStyles(result, head, transcript)
                    )
                    questionBuilder.appendText("")
                }
            }

            else -> {
                // Download failed: an image falls back to its alt text or the word image, padded
                // with spaces and preceded by a space when the builder is not empty; a video is
                // still appended with video styles, only without a thumbnail.
                if (type?.equals("image", ignoreCase = true) == true) {
                    if (!alt.isNullOrEmpty()) {
                        if (questionBuilder.toString().isNotEmpty()) questionBuilder.appendText(" ")
                        questionBuilder.appendText(alt)
                        questionBuilder.appendText(" ")
                    } else {
                        if (questionBuilder.toString().isNotEmpty()) questionBuilder.appendText(" ")
                        questionBuilder.appendText("image")
                        questionBuilder.appendText(" ")
                    }
                } else {
                    questionBuilder.appendText(
                        "video",
                        *textBuilder.videoStyles(head, transcript)
                    )
                    questionBuilder.appendText("")
                }
            }
        }
    }

    /**
     * Builds media card colours from ThemeSettings.currentTheme only. An exact DARK name gives
     * white icons, the platform white text colour and the dark background; LIGHT, SEPIA and
     * unknown names give black icons, the caption text colour resource and the light background.
     * Every colour stored is a resource id.
     */
    @JvmStatic
    fun buildUserPreferenceTheme(): UserPreferenceTheme {
        val userPreferenceTheme = UserPreferenceTheme()
        val theme = ThemeSettings.currentTheme
        var iconColor = UserPreferenceTheme.IconColor.BLACK
        var textColor = R.color.mojo_assessment_media_card_image_caption_color_dark
        if (ReaderTheme.DARK.name == theme) {
            iconColor = UserPreferenceTheme.IconColor.WHITE
            textColor = android.R.color.white
        }
        userPreferenceTheme.iconColor = iconColor
        userPreferenceTheme.textColor = textColor

        val backgroundColor = if (ReaderTheme.LIGHT.name == theme) {
                R.color.mojo_assessment_media_card_image_bg_color
            } else if (theme == ReaderTheme.DARK.name) {
                R.color.mojo_assessment_media_card_image_bg_color_dark
            } else {
                R.color.mojo_assessment_media_card_image_bg_color
            }
        userPreferenceTheme.backgroundColor = backgroundColor

        return userPreferenceTheme
    }

    /**
     * Returns a colour resource id for secondary text. The theme comes from pendingTheme when
     * PreferenceFlags.isEnabled, else currentTheme; only an exact DARK name picks the dark colour,
     * and every other name the light one.
     */
    @JvmStatic
    fun getSecondaryTextColor() : Int {
        val theme = if (PreferenceFlags.isEnabled) ThemeSettings.pendingTheme else ThemeSettings.currentTheme
        return if (ReaderTheme.LIGHT.name == theme) {
            R.color.mojo_assessment_summary_text_secondary_color
        } else if (ReaderTheme.DARK.name == theme) {
            R.color.mojo_assessment_summary_text_secondary_color_dark
        } else {
            R.color.mojo_assessment_summary_text_secondary_color
        }
    }

    /**
     * Wraps the context in an appcompat ContextThemeWrapper with the assessment style for the
     * pending theme when PreferenceFlags.isEnabled, else the current one. unwrapAppCompatActivity
     * can peel this wrapper off again.
     */
    @JvmStatic
    fun wrapWithReaderTheme(context: Context): Context {
        return if (PreferenceFlags.isEnabled) {
            ThemeContextWrapper(context, getAssessmentStyle(ThemeSettings.pendingTheme))
        } else {
            ThemeContextWrapper(context, getAssessmentStyle(ThemeSettings.currentTheme))
        }
    }

    /**
     * Finds the activity behind a context by peeling appcompat ContextThemeWrapper layers
     * recursively, such as those from wrapWithReaderTheme. Any other wrapper class, including a
     * plain ContextWrapper or the platform ContextThemeWrapper, ends the search with null.
     */
    @JvmStatic
    fun unwrapAppCompatActivity(context: Context): AppCompatActivity? {
        return when (context) {
            is AppCompatActivity -> context
            is ThemeContextWrapper -> unwrapAppCompatActivity(context.baseContext)
            else -> null
        }
    }

    /**
     * Writes a video's Base64 poster image, with any PNG data URI header removed, to a new
     * temporary file in the cache directory and returns the file path. The decode and the temp
     * file creation run outside the try blocks, so a missing poster path, invalid Base64 or a
     * failure to create the file throws instead of returning null. Open and write failures are
     * logged and give null.
     */
    @JvmStatic
    fun saveVideoPosterToFile(context: Context, videoContent: PufFigureVideoContent): String? {
        val resourcePath = videoContent.posterImage?.resourcePath
        val posterImageByteString =
            if (resourcePath?.startsWith("data:image/png;base64,") == true) resourcePath.replace(
                "data:image/png;base64,",
                ""
            ) else resourcePath
        val posterImageBytes = Base64.decode(posterImageByteString, Base64.DEFAULT)

        // A null suffix gives the default .tmp extension, and each call creates a new uniquely
        // named file.
        val file = File.createTempFile("image", null, context.cacheDir)
        val fileOutputStream = try {
            FileOutputStream(file)
        } catch (e: FileNotFoundException) {
            AddLogger.error(TAG, e.toString())
            return null
        }
        val bos = BufferedOutputStream(fileOutputStream)
        try {
            bos.write(posterImageBytes)
        } catch (e: IOException) {
            AddLogger.error(TAG, e.toString())
            return null
        } finally {
            // Closing the buffered stream flushes it and closes the file stream too; a close
            // failure is logged, and the path is still returned after a successful write.
            try {
                bos.close()
            } catch (e: IOException) {
                AddLogger.error(TAG, e.toString())
            }
        }
        return file.toString()
    }

    /**
     * Joins the package name and getAppVersionName with a slash; any exception gives an empty
     * string.
     */
    @JvmStatic
    fun getPackageAndVersion(): String = try {
        AssessmentManager.getInstance().context.packageName + "/" + getAppVersionName()
    } catch (e: Exception) {
        AddLogger.error(TAG, e.toString())
        ""
    }

    /**
     * Reads the version name of this app's own package; a NameNotFoundException is logged and
     * gives an empty string.
     */
    @JvmStatic
    fun getAppVersionName(): String = try {
        val context = AssessmentManager.getInstance().context
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        packageInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        AddLogger.error(TAG, e.toString())
        ""
    }

    /**
     * Parses question JSON into one of two model families, each with its own Gson adapters.
     * Content with a steps member, or a componentEnvironment passing the comparison below, goes to
     * PufAssessmentQuestionsResponse with the PufCiteContent deserializer; everything else goes to
     * AssessmentQuestionsResponse with the MatchingChoiceContent deserializer instead. The result
     * is typed Any?, so callers must check which model came back; Gson parse errors are not
     * caught.
     */
    @JvmStatic
    fun parseAssessmentQuestions(
        data: JsonElement, componentEnvironment: String?
    ): Any? {
        // A fresh builder per call keeps each branch's adapters separate.
        val gsonChoice = GsonBuilder()
        return if (isStepsItem(data) || "".equals(componentEnvironment, ignoreCase = true)) {
            gsonChoice.registerTypeAdapter(Date::class.java, EpochDateTypeAdapter())
            gsonChoice.registerTypeAdapter(ContentItem::class.java, ContentItem.ContentItemDeserializer())
            gsonChoice.registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
            gsonChoice.registerTypeAdapter(PufCiteContent::class.java, PufCiteContentDeserializer())
            gsonChoice.create().fromJson(data, PufAssessmentQuestionsResponse::class.java)
        } else {
            gsonChoice.registerTypeAdapter(Date::class.java, EpochDateTypeAdapter())
            gsonChoice.registerTypeAdapter(ContentItem::class.java, ContentItem.ContentItemDeserializer())
            gsonChoice.registerTypeAdapter(MatchingChoiceContent::class.java, MatchingChoiceContentDeserializer())
            gsonChoice.registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
            gsonChoice.create().fromJson(data, AssessmentQuestionsResponse::class.java)
        }
    }

    /**
     * Same routing as parseAssessmentQuestions for answer JSON, producing PufAnswerResponse or
     * AnswerResponse; the non-PUF branch registers no MatchingChoiceContent adapter.
     */
    @JvmStatic
    fun parseAnswerResponse(
        data: JsonElement, componentEnvironment: String?
    ): Any? {
        val gsonChoice = GsonBuilder()
        return if (isStepsItem(data) || "".equals(componentEnvironment, ignoreCase = true)) {
            gsonChoice.registerTypeAdapter(Date::class.java, EpochDateTypeAdapter())
            gsonChoice.registerTypeAdapter(ContentItem::class.java, ContentItem.ContentItemDeserializer())
            gsonChoice.registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
            gsonChoice.registerTypeAdapter(PufCiteContent::class.java, PufCiteContentDeserializer())
            gsonChoice.create().fromJson(data, PufAnswerResponse::class.java)
        } else {
            gsonChoice.registerTypeAdapter(Date::class.java, EpochDateTypeAdapter())
            gsonChoice.registerTypeAdapter(ContentItem::class.java, ContentItem.ContentItemDeserializer())
            gsonChoice.registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
            gsonChoice.create().fromJson(data, AnswerResponse::class.java)
        }
    }

    /**
     * Each constant pairs an application label, compared exactly with the installed app's label in
     * getAppPrefix, with the prefix used for that app.
     */
    enum class AppBrand(val appName: String, val prefix: String) {
        REVEL_APP("REVEL", "AMEDA"),
        ATIRA_APP("Atira", "ATIRA"),
        ALTAIR_APP("Cypress Preview", "ALTAIR"),
        ETEXT_APP("eText", "ETEXT"),
    }

    /**
     * loadLabel returns the application's label, or its package name when it has none.
     */
    private fun getAppLabel(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    /**
     * Returns the prefix of the AppBrand whose appName equals the app's label exactly, followed by
     * a hyphen, so a prefix P comes back as "P-". An unknown label or any exception gives an empty
     * string with no hyphen.
     */
    @JvmStatic
    fun getAppPrefix(): String {
        return try {
            val context = AssessmentManager.getInstance().context
            when (getAppLabel(context)) {
                AppBrand.REVEL_APP.appName -> {
                    AppBrand.REVEL_APP.prefix
                }

                AppBrand.ATIRA_APP.appName -> {
                    AppBrand.ATIRA_APP.prefix
                }

                AppBrand.ALTAIR_APP.appName -> {
                    AppBrand.ALTAIR_APP.prefix
                }

                AppBrand.ETEXT_APP.appName -> {
                    AppBrand.ETEXT_APP.prefix
                }

                else -> {
                    ""
                }
            }
        } catch (e: Exception) {
            AddLogger.error(TAG, e.toString())
            ""
        }.let {
            if (!TextUtils.isEmpty(it)) "$it-" else ""
        }
    }

    /**
     * Returns an empty string for empty or whitespace-only text, otherwise the full text
     * untrimmed: "  " gives "" while " a " stays " a ".
     */
    fun getEditableText(editVal: Editable) = if (editVal.isNullOrBlank()) "" else "$editVal"

    /**
     * Appends a fallback image downloaded from its source, with the placeholder text mathML
     * carrying the bitmap. Unlike appendContentImageOrVideo, width and height are not clamped; a
     * missing value becomes -1 (natural size), and a present one must be an integer string or
     * toInt throws. An empty source appends nothing, and a failed download appends the alt text or
     * the word mathML between spaces.
     */
    @JvmStatic
    fun appendFallbackImage(
        fallbackImage: FallbackImage,
        questionBuilder: SpanTextBuilder,
    ) {
        val textBuilder = QuestionTextBuilder.getInstance()
        val setWidth = fallbackImage.width
        val setHeight = fallbackImage.height
        val src = fallbackImage.src
        val alt = fallbackImage.alt
        if (!TextUtils.isEmpty(src)) {
            when (val result = fetchScaledBitmapBlocking(
                src,
                contentWidth = setWidth?.toInt() ?: -1,
                contentHeight = setHeight?.toInt() ?: -1
            )) {
                is Bitmap -> {
                    if (questionBuilder.toString().isNotEmpty()) questionBuilder.appendText("")
                    questionBuilder.appendText(
                        "mathML", *textBuilder.imageOnlyStyles(result)
                    )
                }

                else -> {
                    if (!alt.isNullOrEmpty()) {
                        if (questionBuilder.toString().isNotEmpty()) questionBuilder.appendText(" ")
                        questionBuilder.appendText(alt)
                        questionBuilder.appendText(" ")
                    } else {
                        if (questionBuilder.toString().isNotEmpty()) questionBuilder.appendText(" ")
                        questionBuilder.appendText("mathML")
                        questionBuilder.appendText(" ")
                    }
                }
            }
        }
    }

    /**
     * Maps a theme name to the assessment view style case-sensitively; only an exact DARK name
     * picks the dark style, and SEPIA or unknown names get the light one.
     */
    @JvmStatic
    fun getAssessmentStyle(theme: String) : Int {
        return if (ReaderTheme.LIGHT.name == theme) {
            R.style.AssessmentsView
        } else if (ReaderTheme.DARK.name == theme) {
            R.style.AssessmentsViewDark
        } else {
            R.style.AssessmentsView
        }
    }

    /**
     * This method is used to convert dp to pixels
     */
    @JvmStatic
    fun dpToPx(value: Int): Int {
        // Uses the system display density, not any particular context's, and truncates toward
        // zero: 3 dp at density 2.625 is 7.875, returned as 7.
        val px = value * Resources.getSystem().displayMetrics.density
        return px.toInt()
    }

    /**
     * Asks the view to take accessibility focus with ACTION_ACCESSIBILITY_FOCUS; a null view is
     * ignored.
     */
    private fun performAccessibilityClick(view: TextView?) {
        view?.performAccessibilityAction(
            AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS,
            null
        )
    }

    /**
     * Runs the focus request 150 ms later through the view's postDelayed; a null view posts
     * nothing.
     */
    fun scheduleAccessibilityFocus(view: TextView?) {
        val runnable = Runnable { performAccessibilityClick(view) }
        view?.postDelayed(runnable, 150)
    }

    /**
     * Returns the larger of currentWidth and the widths of tables nested one level inside the
     * table's cells; deeper tables and null cells are ignored. Example: currentWidth 300 with
     * nested tables of 250 and 420 gives 420; a null table gives currentWidth.
     */
    fun computeMaxTableWidth(tableDataa: TableData?, currentWidth: Int): Int {
        var maxWidth = currentWidth
        tableDataa?.getTableCellList()?.forEach { tableCell ->
            tableCell ?: return@forEach
            tableCell.innerRowList.forEach { innerRow ->
                innerRow.getCellDataList().forEach { cellData ->
                    cellData.getTableData()?.let { tableData ->
                        val tableWidth = tableData.getTableWidth()
                        if (tableWidth > maxWidth) maxWidth = tableWidth
                    }
                }
            }
        }
        return maxWidth
    }

    /**
     * True only when i1 lies between a quarter and a half of DisplaySettings.lineHeight,
     * inclusive, and is at least 100 below the half. Example with lineHeight 800: the range is
     * 200..400, so 250 gives true (150 short of 400), 350 gives false (only 50 short) and 150
     * gives false (out of range). Integer division truncates both bounds.
     */
    fun shouldStackColumns(i1: Int): Boolean {
        val headerHeight = DisplaySettings.lineHeight
        val minHeight = headerHeight / 4
        val maxToReach = headerHeight / 2
        return if (i1 in minHeight..maxToReach) {
            return (maxToReach - i1) >= 100
        } else {
            false
        }
    }

    /**
     * True only when headerHeight lies between half of DisplaySettings.lineHeight and a quarter
     * plus a half of it, with minHeight holding that upper bound, and is at least 185 below the
     * bound. Example with lineHeight 800: the range is 400..600, so 400 gives true (200 short) and
     * 420 gives false (180 short).
     */
    fun shouldStackRows(headerHeight: Int): Boolean {
        val maxToReach = DisplaySettings.lineHeight / 2
        val minHeight = DisplaySettings.lineHeight / 4 + maxToReach
        return if (headerHeight in maxToReach..minHeight) {
            return (minHeight - headerHeight) >= 185
        } else {
            false
        }
    }

    /**
     * Chooses the help title by learning aid type, case-sensitively: example and sampleproblem
     * share one string, guidedsolution has its own, and any other type gets an empty string.
     */
    @JvmStatic
    fun getLearningAidTitle(learningAid: LearningAid): String {
        return when (learningAid.getType()) {
            "example", "sampleproblem" -> {
                AssessmentManager.getInstance().context
                    .resources.getString(R.string.assessment_question_help_view_example)
            }

            "guidedsolution" -> {
                AssessmentManager.getInstance().context
                    .resources.getString(R.string.assessment_question_help_me_solve_this)
            }

            else -> ""
        }
    }

    /**
     * Assigns the five fields of a PreFormattedTextContent to a new FormattedTextContent so
     * buildFormattedSpanned can highlight it; toFormattedPufContent does the same for the PUF
     * model.
     */
    fun toFormattedContent(preFormattedTextContent: PreFormattedTextContent) : FormattedTextContent {
        return FormattedTextContent().apply {
            lines = preFormattedTextContent.lines
            programLanguage = preFormattedTextContent.programLanguage
            numbered = preFormattedTextContent.numbered
            startValue = preFormattedTextContent.startValue
            subType = preFormattedTextContent.subType
        }
    }

    fun toFormattedPufContent(pufPreFormattedTextContent: PufPreFormattedTextContent) : FormattedTextContent {
        return FormattedTextContent().apply {
            lines = pufPreFormattedTextContent.lines
            programLanguage = pufPreFormattedTextContent.programLanguage
            numbered = pufPreFormattedTextContent.numbered
            startValue = pufPreFormattedTextContent.startValue
            subType = pufPreFormattedTextContent.subType
        }
    }

    /**
     * Shows feedback for wrong fill-in answers of the current item. It walks the ids in
     * quizFeedBackHashMap's key set, looks up each id's feedback in quizFeedBackMapper, skipping
     * ids without one, and adds an entry for each incorrect answer. The display opens only when at
     * least one entry exists and the current item's answer is not correct, at the current item's
     * position among the wrong answers. A null fibFrData or feedback map shows nothing.
     */
    @JvmStatic
    fun showFibFrFeedback(context: Context, currentItemIdentifier: String?, fibFrData: FibFrData?) {
        fibFrData?.let { fibFrData1 ->
            val chosenFibFrList: MutableList<FibFrFeedbackData> = arrayListOf()
            // feedbackIndex is the position handed to the display, wrongAnswerIndex is the count
            // of wrong answers seen so far minus one, and resultResponse records whether the
            // current item was answered correctly.
            var feedbackIndex = 0
            var wrongAnswerIndex = -1
            var resultResponse = false
            fibFrData1.quizFeedBackHashMap?.let { hashMap ->
                val keySet = hashMap.keys
                // Order follows the key set's iteration order, which fixes both the entry order
                // and feedbackIndex. Example: keys A wrong, B correct, C wrong with current C
                // gives entries [A, C] and feedbackIndex 1; current B returns without showing
                // anything; a current id not in the map leaves feedbackIndex 0 and opens at A.
                for (choiceInteractionId in keySet) {
                    val quizFeedback = fibFrData1.quizFeedBackMapper?.get(choiceInteractionId)
                    if (quizFeedback != null) {
                        if (!quizFeedback.isCorrect()) {
                            wrongAnswerIndex += 1
                            val fibFrFeedbackData = FibFrFeedbackData()
                            // Inline choice answers are described by choice text: the user's and
                            // correct indexes pick choices from choicesDataHashMap, and an index
                            // of -1 leaves that field unset. Without a choices map, both stay
                            // unset.
                            if (quizFeedback.questionType
                                    .equals("inlineChoiceInteraction", ignoreCase = true)
                            ) {
                                fibFrData1.choicesDataHashMap?.let {
                                    if (quizFeedback.userIndex != -1) {
                                        val choices = it[choiceInteractionId]
                                        fibFrFeedbackData.userResponse = (
                                            choiceValueText(
                                                choices?.get(
                                                    quizFeedback.userIndex
                                                )
                                            )
                                        )
                                    }
                                    if (quizFeedback.correctIndex != -1) {
                                        val choices = it[choiceInteractionId]
                                        fibFrFeedbackData.correctAnswer = (
                                            choiceValueText(
                                                choices?.get(
                                                    quizFeedback.correctIndex
                                                )
                                            )
                                        )
                                    }
                                }
                            } else {

                                // Other answers take the user response from table data in the
                                // feedback message: the first element of tableCells and its first
                                // entry are taken, and every cell in its inner rows overwrites
                                // userResponse, so the last cell visited across all text items
                                // wins. first() throws NoSuchElementException on an empty list.
                                // Text items without table data add nothing.
                                val correctTextData =
                                    quizFeedback.feedbackMessage.getTextDataList()

                                correctTextData.forEach {
                                    when (val tableData = it.getTableData()) {
                                        null -> {

                                        }
                                        else -> {
                                            val tableCell = tableData.tableCells.first()
                                            tableCell.first().innerRowList.forEach {
                                                it.getCellDataList().forEach {
                                                    fibFrFeedbackData.userResponse = it.getData()
                                                }
                                            }
                                        }
                                    }
                                }
                                fibFrFeedbackData.correctAnswer = quizFeedback.correctAnswer
                            }
                            chosenFibFrList.add(fibFrFeedbackData)
                        }
                        // The id match ignores case, and a null currentItemIdentifier never
                        // matches. For a wrong current item wrongAnswerIndex has just been
                        // incremented, so feedbackIndex is that item's own entry position.
                        if (choiceInteractionId.equals(currentItemIdentifier, true)) {
                            resultResponse = quizFeedback.isCorrect()
                            feedbackIndex = wrongAnswerIndex
                        }
                    }
                }
            }
            if (chosenFibFrList.isNotEmpty()) {
                // A correct current item suppresses the display even when other answers are wrong.
                if (resultResponse) return
                FibFrFeedbackDisplay.instance
                    .showFeedback(
                        context,
                        fibFrList = chosenFibFrList,
                        feedbackIndex = feedbackIndex
                    )
            }
        }
    }

    /** The colour of a count or value that is not yet acceptable, e.g. too few characters. */
    @JvmStatic
    fun getWarningColorRes(): Int = R.color.mcqFeedbackTitleIncorrect

    /**
     * Returns a colour resource id for primary text from the pending theme when
     * PreferenceFlags.isEnabled, else the current one; only an exact DARK name picks the dark
     * colour. It is the default tint of applyStickerColorFilter and the colour fetchEqLabelImages
     * passes to MathBitmaps, so both follow the same theme choice.
     */
    @JvmStatic
    fun getPrimaryTextColor() : Int {
        val theme = if (PreferenceFlags.isEnabled) ThemeSettings.pendingTheme else ThemeSettings.currentTheme
        return if (ReaderTheme.LIGHT.name == theme) {
            R.color.mojo_assessment_summary_text_primary_color
        } else if (ReaderTheme.DARK.name == theme) {
            R.color.mojo_assessment_summary_text_primary_color_dark
        } else {
            R.color.mojo_assessment_summary_text_primary_color
        }
    }
}
