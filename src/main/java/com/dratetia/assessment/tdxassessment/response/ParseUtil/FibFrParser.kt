/*
 * Converts assessment question content into flat, ordered lists of CellData cells, maps from
 * interaction id to TdxChoice arrays, and MediaItem lists. It handles three input shapes:
 * DisplayItem lists with typed Config objects (parse), CITE content trees made of paragraphs
 * (parseFibFrContents, parseFibChoiceData, parseMediaItem, parseContentLink), and PUF question
 * contents with inline content lists (the parsePuf methods). Each method switches on the content's
 * type string, copies fields into a fresh cell or item, and appends it to a result list in input
 * order. The private helpers render choice text, equation-label markup and code-block spans, and
 * both the cell path and the choice-map path use them. The object keeps no state between calls;
 * image and math branches use the fetched bitmap as soon as the renderer call returns, so a parse
 * waits for every such fetch.
 */
package com.dratetia.assessment.tdxassessment.response.ParseUtil

import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.google.gson.Gson
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.citeassessment.model.table.AudioContent
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.ContentLink
import com.dratetia.assessment.citeassessment.model.table.EqLabelContent
import com.dratetia.assessment.citeassessment.model.table.FIBContent
import com.dratetia.assessment.citeassessment.model.table.FigureContent
import com.dratetia.assessment.citeassessment.model.table.ImageContent
import com.dratetia.assessment.citeassessment.model.table.JsonElementContent
import com.dratetia.assessment.citeassessment.model.table.MathMLContent
import com.dratetia.assessment.citeassessment.model.table.McqContent
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent
import com.dratetia.assessment.citeassessment.model.table.PreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufFIBContent
import com.dratetia.assessment.citeassessment.model.table.PufImageContent
import com.dratetia.assessment.citeassessment.model.table.PufInlineGroupContent
import com.dratetia.assessment.citeassessment.model.table.PufMathMLContent
import com.dratetia.assessment.citeassessment.model.table.PufTextContent
import com.dratetia.assessment.citeassessment.model.table.SDGraphContent
import com.dratetia.assessment.citeassessment.model.table.TextContent
import com.dratetia.assessment.citeassessment.model.table.VideoContent
import com.dratetia.assessment.citeassessment.model.table.XYCursorContent
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.tdxassessment.response.Config
import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig
import com.dratetia.assessment.tdxassessment.response.Configs.FigureConfig
import com.dratetia.assessment.tdxassessment.response.Configs.PopUpConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.Configs.WebLinkConfig
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.tdxassessment.response.TextData

import app.question.mapping.AssessmentContentRenderer
import app.assessment2.AppUtils
import app.question.mapping.AssessmentDisplayBuilder
import app.question.mapping.QuestionDisplayMapper

import app.di.AssessmentManager


import java.util.Locale

object FibFrParser {

    /**
     * Maps each non-null DisplayItem to one CellData by its type, compared in lower case, and
     * returns the cells in input order. Items with a null type add nothing. Unknown types still
     * add a cell typed "not supported", and "tab" adds a cell with only its type and break flag. A
     * figure adds one cell per figure object ahead of its own cell, so a figure with two objects
     * yields three cells.
     */
    @JvmStatic
    fun parse(displayItems: List<DisplayItem?>): List<CellData> {
        val list = arrayListOf<CellData>()
        displayItems.forEach { displayItem ->
            if (displayItem == null) return@forEach
            val type = displayItem.type
            val cellData = CellData()
            var displayConfig: Config? = null

            // The config is read once here, but only the text and eqlabel branches store it on the
            // cell; the other branches copy selected fields from it.
            displayConfig = displayItem.displayConfig
            cellData.type = type

            displayConfig?.let {
                // isBreak is copied before the type switch for every item that has a config, so
                // unsupported and tab cells carry it too.
                cellData.isBreak = it.isConfigBreak
            }

            if (type != null) {
                // Lowercasing lets source spellings such as "inlineChoiceInteraction" or "TEXT"
                // match the lower-case labels below.
                when (type.lowercase(Locale.getDefault())) {
                    "text" -> {
                        cellData.displayConfig = displayConfig
                        (displayConfig as? TextConfig)?.let {
                            // With a config of another class, as? yields null, so data stays null
                            // but the cell is still added.
                            cellData.data = it.value
                        }
                    }
                    "eqlabel" -> {
                        (displayConfig as? EqLabelConfig)?.let { eqLabelConfig ->
                            cellData.displayConfig = eqLabelConfig
                            cellData.data = eqLabelConfig.markup
                            // Each input that has a config overwrites mapId, so the cell keeps the
                            // id of the last such input.
                            eqLabelConfig.inputs?.forEach {
                                it.config?.let {
                                    cellData.mapId = it.id
                                }
                            }

                        }
                    }

                    "weblink" -> {
                        (displayConfig as? WebLinkConfig)?.let {
                            cellData.data = it.text
                            // Only text and url are copied; displayConfig stays null on weblink
                            // cells.
                            cellData.url = it.url
                        }
                    }

                    "figure" -> {
                        (displayConfig as? FigureConfig)?.objects?.forEach { figureObject ->
                            val figureCellData = CellData()
                            // Each figure object becomes its own cell and is added to the list at
                            // once, ahead of the figure's own cell, which is added after the
                            // switch.
                            figureCellData.type = figureObject.type
                            // Picture objects decode their base64 imageData at the object's width
                            // and height; a null decode result leaves imgBitmap unset.
                            if ("picture".equals(figureObject.type, true)) {
                                figureObject.imageData?.let { base64 ->
                                    val bitmap = AssessmentContentRenderer.decodeBase64Bitmap(base64, figureObject.width, figureObject.height)
                                    bitmap?.let {
                                        figureCellData.imgBitmap = it
                                    }
                                }
                            } else if ("text".equals(figureObject.type, true)) {
                                // Text objects write their content onto the outer figure cell, not
                                // onto the object cell, so with several text objects the last
                                // one's content remains.
                                cellData.data = figureObject.content
                            }
                            list.add(figureCellData)
                        }
                    }

                    "inlinechoiceinteraction" -> {
                        (displayConfig as? ChoiceConfig)?.let {
                            // mapId comes from the ChoiceConfig id, and convertConfigToCellData
                            // fills textDataList with the choice texts.
                            cellData.mapId = it.id
                            convertConfigToCellData(it, cellData)
                        }
                    }

                    "textentryinteraction" -> {
                        displayConfig?.let {
                            // Text entry only needs the id to link the cell to its answer; no
                            // other field is set.
                            cellData.mapId = it.id
                        }
                    }

                    "tab" -> {

                    }
                    "popup" -> {
                        (displayConfig as? PopUpConfig)?.let {
                            // These three fields come straight from the PopUpConfig.
                            cellData.title = it.title
                            cellData.linkText = it.linkText
                            cellData.linkType = it.linkType
                            // The popup parser gets a one-element array holding this whole display
                            // item, not just its config.
                            cellData.popupItemList = PopupParser.extractPopupItems(arrayOf(displayItem))
                        }
                    }

                    else -> {
                        // Unknown types are kept as cells with this marker type instead of being
                        // dropped.
                        cellData.type = "not supported"
                    }
                }

                // Added after the switch, so for a figure this cell follows all of its object
                // cells.
                list.add(cellData)
            }
        }

        return list
    }

    /**
     * Fills cellData in place from a CITE content link, switching on the link's linkType in lower
     * case; null or other link types leave the cell untouched. A content link becomes a weblink
     * cell when its popup has an externalUrl, otherwise a cell typed by the popup's displayType
     * with extracted popup items. An icon link becomes a button only when it has popup items.
     */
    @JvmStatic
    fun parseContentLink(contentLink: ContentLink, cellData: CellData) {
        // Locale.ROOT keeps the lowercasing independent of the device language.
        val type = contentLink.link?.linkType?.lowercase(Locale.ROOT)
        when(type) {
            "content" -> {
                contentLink.link?.content?.forEach {
                    // Every text entry in the link content is handled in turn, so with several the
                    // last one's text ends up in linkText and data.
                    if (it.type == "text") {
                        // The type check comes first, so only entries typed "text" are cast to
                        // TextContent; a null text skips the entry.
                        val textValue: String? = (it as TextContent).text
                        textValue?.let { text ->
                            val titleContent = contentLink.title?.content
                            titleContent?.let {
                                // The title is rendered from the title content and stored as a
                                // String; a link without title content leaves the title unset.
                                cellData.title = AssessmentDisplayBuilder.buildContentTextOrDefault(it, null).toString()
                            }
                            cellData.linkText = text
                            // linkType comes from the ContentLink's own type, not from
                            // link.linkType, which drives the switch.
                            cellData.linkType = contentLink.type
                            // Without a popup only title, linkText and linkType are set and the
                            // cell keeps the type it already had.
                            contentLink.popup?.let { popup ->
                                popup.externalUrl?.let {
                                    // An external URL turns the cell into a weblink whose visible
                                    // text is the link text.
                                    cellData.type = "weblink"
                                    cellData.url = it
                                    cellData.data = text
                                } ?: kotlin.run {
                                    // Without a URL the popup's displayType becomes the cell type,
                                    // and the popup items are extracted from the whole content
                                    // link.
                                    cellData.type = popup.displayType
                                    cellData.popupItemList = PopupParser.extractCitePopupItems(contentLink)
                                }
                            }
                        }
                    }
                }
            }
            "icon" -> {
                // Icon links carry no text; the cell changes only when the extracted list is
                // non-null and non-empty, otherwise it is left as it was.
                val popupItems = PopupParser.extractCitePopupItems(contentLink)
                if (popupItems != null && popupItems.isNotEmpty()) {
                    cellData.linkType = "button"
                    cellData.type = contentLink.popup?.displayType
                    cellData.popupItemList = popupItems
                }
            }
        }
    }

    /**
     * Collects the choices of every inline choice interaction in a part, keyed by interaction id.
     * Each part content is cast with as to ParagraphContent, so any other content class throws
     * ClassCastException. Interactions without an id or without choices are skipped, and a
     * repeated id keeps the choices of its last occurrence.
     */
    @JvmStatic
    fun parseFibChoiceData(partContents: List<CiteContent>): HashMap<String, Array<TdxChoice>>  {
        val map = hashMapOf<String, Array<TdxChoice>>()
        partContents.forEach {
            (it as ParagraphContent).content?.forEach { content ->
                if (content.type == "inlineChoiceInteraction") {
                    (content as FIBContent).choices?.let {
                        // Each choice becomes a TdxChoice with a TextConfig, or with an
                        // EqLabelConfig when its rendered text is "eqLabel".
                        val choices = convertToTdxChoices(it)
                        content.id?.let {
                            map.put(it, choices.toTypedArray())
                        }
                    }
                }
            }
        }

        return map
    }

    /**
     * Does for PUF content what parseFibChoiceData does for paragraphs, scanning the inline
     * contents of each question content one level deep and accepting both "inlineChoiceInput" and
     * "inlineChoiceInteraction". Choice ids here are positional ("choice_0", "choice_1", ...), not
     * taken from the source.
     */
    @JvmStatic
    fun parsePufFibChoiceData(questionContents: List<PufAssessmentQuestionContentList>): HashMap<String, Array<TdxChoice>>  {
        val map = hashMapOf<String, Array<TdxChoice>>()
        questionContents.forEach { item ->
            item.inlineContents?.forEach { content ->
                if (content.type == "inlineChoiceInput" || content.type == "inlineChoiceInteraction") {
                    (content as PufFIBContent).choices?.let {
                        val choices = convertToPufTdxChoices(it)
                        content.id?.let {
                            map.put(it, choices.toTypedArray())
                        }
                    }
                }
            }
        }

        return map
    }

    /**
     * Appends one or more MediaItems to mediaItems for each content that carries media, walking
     * into paragraphs recursively so nested media keep their document order. Types not listed add
     * nothing, and a null content list adds nothing. Every item except the figure-objects entry is
     * tagged with partId.
     */
    fun parseMediaItem(content: List<CiteContent>?, mediaItems: ArrayList<MediaItem>, partId: String?) {
        content?.forEach {
            when (it.type) {
                "piechart", "barchart", "xygraph" -> { //Json object
                    // Chart and graph types carry their payload as JSON data, which becomes the
                    // item's source; the cast assumes these three types are always
                    // JsonElementContent.
                    val jsonContent = it as JsonElementContent
                    val mediaItem = MediaItem()
                    mediaItem.id = jsonContent.id
                    mediaItem.type = it.type
                    mediaItem.source = jsonContent.data
                    mediaItem.partId = partId
                    mediaItems.add(mediaItem)
                }

                "accountingTableInteraction", "table" -> {
                    // One table may render into several display items; each becomes its own
                    // MediaItem sharing the table's id, so a single table can add more than one
                    // entry.
                    val tableDataItems = AssessmentDisplayBuilder.buildTableDisplayData(it, null, null)
                    tableDataItems?.forEach { tableDisplayItem ->
                        val mediaItem = MediaItem()
                        mediaItem.id = it.id
                        // The accounting table interaction is renamed "accountTable"; plain tables
                        // keep "table".
                        mediaItem.type = if (it.type.equals("accountingTableInteraction", true)) "accountTable" else it.type
                        mediaItem.tableData = tableDisplayItem.tableData
                        // keepOnSameLine is copied onto the table data only when tableData is
                        // non-null.
                        mediaItem.tableData?.keepOnSameLine = tableDisplayItem.keepOnSameLine
                        mediaItem.partId = partId
                        mediaItems.add(mediaItem)
                    }
                }

                "figure" -> {
                    val figureContent = it as FigureContent
                    // An interactive figure adds an item whose source is the resource path and
                    // whose thumbnail is the poster image path; its id is left null.
                    figureContent.interactive?.let { interactive ->
                        val mediaItem = MediaItem()
                        mediaItem.id = null
                        mediaItem.source = interactive.resourcePath
                        mediaItem.thumbnail = interactive.posterImage?.resourcePath
                        mediaItem.type = figureContent.figureType
                        mediaItem.interactiveFormat = interactive.interactiveFormat
                        mediaItem.partId = partId
                        mediaItems.add(mediaItem)
                    }

                    // A figure with objects adds a second, separate item: the whole FigureContent
                    // serialized by Gson as an "xygraph" source, with no id or partId. A figure
                    // with both parts adds two items.
                    figureContent.objects?.let {
                        val mediaItem = MediaItem()
                        mediaItem.type = "xygraph"
                        mediaItem.source = Gson().toJson(figureContent)
                        mediaItems.add(mediaItem)
                    }
                }

                "audio" -> {
                    val audioContent = it as AudioContent
                    val mediaItem = MediaItem()
                    mediaItem.type = it.type
                    mediaItem.source = audioContent.src
                    mediaItem.partId = partId
                    mediaItems.add(mediaItem)
                }

                "video" -> {
                    val videoContent = it as VideoContent
                    val mediaItem = MediaItem()
                    // Video items record the thumbnail source and transcript alongside the stream
                    // source; the id stays null.
                    mediaItem.id = null
                    mediaItem.source = videoContent.src
                    mediaItem.thumbnail = videoContent.thumbnail?.src
                    mediaItem.type = videoContent.type
                    mediaItem.partId = partId
                    mediaItem.transcript = videoContent.transcript
                    mediaItems.add(mediaItem)
                }

                "paragraph" -> {
                    val paragraphContent = it as ParagraphContent
                    // Recursion shares the same list and partId, so media inside a paragraph is
                    // appended where the paragraph sits in the sequence.
                    parseMediaItem(paragraphContent.content, mediaItems, partId)
                }
            }
        }
    }

    /**
     * Builds one CellData per inline content of every question content, in order, and adds every
     * cell, with no filtering and no dividers. Interactions get mapId, the given assessmentItemId
     * and their rendered choices. Text, grouped text, math and image contents fill data or image
     * fields. Any other type keeps its type and takes text only when it is a non-blank
     * PufTextContent.
     */
    fun parsePufFibFrContents(questionContents: List<PufAssessmentQuestionContentList>, assessmentItemId: String?): List<CellData> {
        val list = arrayListOf<CellData>()
        val fibIdsList = arrayListOf<String>()

        questionContents.forEach { item ->
            item.inlineContents?.forEach { content ->
                val cellData = CellData()
                cellData.type = content.type

                // A null type starts with the text fallback on; unmatched types turn it on in the
                // else branch.
                var textCheck = content.type == null

                content?.let {
                    when (it.type) {
                        "inlineChoiceInteraction", "textEntryInteraction", "simpleTextEntryInput", "inlineChoiceInput" -> {
                            (it as PufFIBContent).let {
                                // The cast assumes every content with these four type names is a
                                // PufFIBContent.
                                cellData.mapId = it.id
                                cellData.assessmentItemId = assessmentItemId

                                it.id?.let {
                                    fibIdsList.add(it)
                                }

                                it.choices?.let {
                                    // Choices are rendered into textDataList; without choices the
                                    // cell carries only its ids.
                                    convertContentChoicesToPufCellData(it, cellData)
                                }
                            }
                        }

                        "text" -> {
                            it?.let {
                                val pufTextContent = it as PufTextContent
                                val text = pufTextContent.text
                                // Null or empty text is stored as "", so these text cells never
                                // carry null data.
                                if (text.isNullOrEmpty()) {
                                    cellData.data = ""
                                } else {
                                    cellData.data = pufTextContent.text
                                }
                            }
                        }

                        "inlineGroup" -> {
                            (it as PufInlineGroupContent).inlineContents?.let { data ->
                                data.forEachIndexed { _, pufCiteContent ->
                                    if (pufCiteContent.type == "text") {
                                        // Each text child overwrites type, groupType and data, so
                                        // a group with texts "a" then "b" ends with data "b".
                                        // Non-text children are skipped, and a group with no text
                                        // child keeps type "inlineGroup" and null data.
                                        cellData.type = pufCiteContent.type
                                        cellData.groupType = it.groupType
                                        pufCiteContent.let {
                                            val pufTextContent = it as PufTextContent
                                            val text = pufTextContent.text
                                            if (!text.isNullOrEmpty()) {
                                                cellData.data = pufTextContent.text
                                            } else {
                                                cellData.data = ""
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        "mathExpression" -> {
                            val mathMLContent = it as PufMathMLContent
                            // The math is shown through its fallback image; the MathML markup is
                            // kept in imgAlt.
                            cellData.imgSrc = mathMLContent.fallbackImagePath
                            cellData.imgHeight = mathMLContent.height
                            cellData.imgWidth = mathMLContent.width
                            cellData.imgAlt = mathMLContent.mathml

                            val imgWidth = cellData.imgWidth
                            // Sizes are strings: a null or empty one becomes -1, and a non-empty
                            // one must parse as an Int or toInt throws NumberFormatException. For
                            // example "120" gives 120 and "" gives -1.
                            val targetWidth = if (imgWidth != null && !TextUtils.isEmpty(imgWidth)) imgWidth.toInt() else -1
                            val imgHeight = cellData.imgHeight
                            val targetHeight = if (imgHeight != null && !TextUtils.isEmpty(imgHeight)) imgHeight.toInt() else -1
                            // The type is rewritten from "mathExpression" to "mathML", the type
                            // parseFibFrContents also uses for math cells.
                            cellData.type = "mathML"
                            // Only a Bitmap result is kept; any other result, including null,
                            // leaves imgBitmap unset.
                            val bitmapResult = AssessmentContentRenderer.fetchScaledBitmapBlocking(cellData.imgSrc, targetWidth, targetHeight)
                            (bitmapResult as? Bitmap)?.let { bmp ->
                                cellData.imgBitmap = bmp
                            }
                        }

                        "image" -> {
                            it?.let {
                                val imageContent = it as PufImageContent
                                cellData.imgSrc = imageContent.src
                                cellData.imgHeight = imageContent.height
                                cellData.imgWidth = imageContent.width
                                cellData.imgHeight = imageContent.height
                                cellData.imgAlt = imageContent.alt

                                // A caption list takes precedence; txtCaption is used only when
                                // captionList is null.
                                cellData.caption = imageContent.captionList?.let {
                                    QuestionDisplayMapper.buildText(it).toString()
                                } ?: run {
                                    imageContent.txtCaption
                                }

                                // Same size rule as for math: empty sizes become -1 and non-empty
                                // ones must be integers.
                                val imgWidth = cellData.imgWidth
                                val targetWidth = if (imgWidth != null && !TextUtils.isEmpty(imgWidth)) imgWidth.toInt() else -1
                                val imgHeight = cellData.imgHeight
                                val targetHeight = if (imgHeight != null && !TextUtils.isEmpty(imgHeight)) imgHeight.toInt() else -1
                                val bitmapResult = AssessmentContentRenderer.fetchScaledBitmapBlocking(cellData.imgSrc, targetWidth, targetHeight)
                                (bitmapResult as? Bitmap)?.let { bmp ->
                                    cellData.imgBitmap = bmp
                                }
                            }
                        }

                        else -> {
                            // Unmatched types fall through to the text fallback below.
                            textCheck = true
                        }
                    }
                }

                 if(textCheck) {
                    // Only PufTextContent is read here; blank or null text leaves data null, and
                    // the cell is added either way.
                    if (content is PufTextContent) {
                        content.text?.let {
                            if (!it.isBlank()) {
                                cellData.data = content.text
                            }
                        }
                    }
                }

                // Every content yields a cell, including unsupported ones whose data stayed null.
                list.add(cellData)
            }
        }

        return list
    }

    /**
     * Appends one video MediaItem for each question content typed "figure" that has a video; other
     * contents are ignored and no partId is set.
     */
    fun parsePufMediaItem(questionContents: List<PufAssessmentQuestionContentList>, mediaItems: ArrayList<MediaItem>) {
        questionContents.forEach { item ->
            if (item.type == "figure") {
                item.video?.let { video ->
                    val mediaItem = MediaItem()
                    // The id is derived from the resource path by AppUtils.getYoutubeVideoId; a
                    // null path leaves the id null.
                    mediaItem.id = video.resourcePath?.let { AppUtils.getYoutubeVideoId(it) }
                    mediaItem.source = video.resourcePath
                    // The poster is saved using the context held by AssessmentManager's instance,
                    // and the value returned by the renderer becomes the thumbnail.
                    val context: Context = AssessmentManager.getInstance().context
                    mediaItem.thumbnail = AssessmentContentRenderer.saveVideoPosterToFile(context, video)
                    mediaItem.type = video.type
                    mediaItems.add(mediaItem)
                }
            }
        }
    }

    /**
     * Builds cell data for the paragraphs of a part; a "<br>" divider follows each paragraph that produced text.
     */
    fun parseFibFrContents(partContents: List<CiteContent>, assessmentItemId: String?): List<CellData> {
        // cellData always points at the cell just created, and lastCellData at the last cell of
        // the current paragraph. lastCellData starts as an empty cell, so a first paragraph with
        // an empty content list reads a cell with a null type and adds no divider. A later
        // empty paragraph reuses the previous paragraph's last cell.
        var cellData: CellData? = null
        var lastCellData: CellData = CellData()
        val list = arrayListOf<CellData>()
        val fibIdsList = arrayListOf<String>()

        // The cast with as throws for any part content that isn't a ParagraphContent; the ?. only
        // covers a null content list, which adds nothing for that paragraph.
        partContents.forEach { item ->
            (item as ParagraphContent)?.content?.let {
                // A fresh divider per paragraph; the same instance may be added before a
                // preformatted block and again at the paragraph's end.
                val divider = CellData()
                divider.data = "<br>"
                divider.type = "text"

                // builder gathers the non-empty data of this paragraph's typed cells; it is used
                // only to decide whether the divider is added.
                val builder = StringBuilder()
                it.forEach { content ->
                    lastCellData = CellData()
                    cellData = lastCellData

                    cellData?.let {
                        // The cell starts with the content's type; branches may rewrite it, and
                        // setting it to null keeps the cell out of the list.
                        it.type = content.type

                        var textCheck = it.type == null
                        content?.let {
                            when (content.type) {
                                "multipleChoiceInteraction" -> {
                                    (content as McqContent).let {
                                        // Multiple-choice content contributes only its id; with
                                        // null data it adds nothing to builder.
                                        cellData?.mapId = it.id
                                    }
                                }

                                "inlineChoiceInteraction", "textEntryInteraction" -> {
                                    (content as FIBContent).let {
                                        // Blank entries and inline choices record the interaction
                                        // id and the caller's assessmentItemId; choices, when
                                        // present, become the cell's textDataList.
                                        cellData?.mapId = it.id
                                        cellData?.assessmentItemId = assessmentItemId

                                        it.id?.let {
                                            fibIdsList.add(it)
                                        }

                                        it.choices?.let {
                                            cellData?.let { cellData ->
                                                convertContentChoicesToCellData(it, cellData)
                                            }
                                        }
                                    }
                                }

                                "text" -> {
                                    cellData?.let { cellData ->
                                        content?.let {
                                            val textContent = it as TextContent
                                            // Text is copied as is; null or empty text later keeps
                                            // the cell out of the list, while whitespace-only text
                                            // is non-empty and stays.
                                            cellData.data = textContent.text
                                        }
                                    }
                                }

                                "audio" -> {
                                    // Audio and video get empty data: their cells are added, but
                                    // they add nothing to builder.
                                    cellData?.data = ""
                                }

                                "image" -> {
                                    cellData?.let { cellData ->
                                        val imageContent = content as ImageContent
                                        cellData.imgSrc = imageContent.src
                                        cellData.imgHeight = imageContent.height
                                        cellData.imgWidth = imageContent.width
                                        cellData.imgHeight = imageContent.height
                                        cellData.imgAlt = imageContent.alt
                                        // txtCaption is applied after captionList, so when both
                                        // exist the plain caption wins.
                                        imageContent.captionList?.let {
                                            cellData.caption = AssessmentDisplayBuilder.buildStatementText(it).toString()
                                        }
                                        imageContent.txtCaption?.let {
                                            cellData.caption = it
                                        }

                                        val imgWidth = cellData.imgWidth
                                        val targetWidth = if (imgWidth != null && !TextUtils.isEmpty(imgWidth)) imgWidth.toInt() else -1
                                        val imgHeight = cellData.imgHeight
                                        val targetHeight = if (imgHeight != null && !TextUtils.isEmpty(imgHeight)) imgHeight.toInt() else -1
                                        // As in the PUF path, sizes must be integer strings or
                                        // empty, and only a Bitmap result is kept.
                                        val bitmapResult = AssessmentContentRenderer.fetchScaledBitmapBlocking(cellData.imgSrc, targetWidth, targetHeight)
                                        (bitmapResult as? Bitmap)?.let { bmp ->
                                            cellData.imgBitmap = bmp
                                        }
                                    }
                                }

                                "video" -> {
                                    cellData?.data = ""
                                }

                                "figure" -> {
                                    (content as FigureContent).objects?.let { objects ->
                                        if (objects.isNotEmpty()) {
                                            // Each figure object is added at once as its own cell;
                                            // the figure cell itself is never added, because the
                                            // filter below excludes type "figure". Picture objects
                                            // decode base64 data, text objects keep their content
                                            // as data, and none of them feed builder.
                                            objects.forEach { pictureContent ->
                                                val pictureCellData = CellData()
                                                pictureCellData.type = pictureContent.type
                                                if (pictureCellData.type.equals("picture", true)) {
                                                    pictureContent.imageData?.let { imageData ->
                                                        val bitmap = AssessmentContentRenderer.decodeBase64Bitmap(imageData, pictureContent.width, pictureContent.height)
                                                        bitmap?.let { bmp ->
                                                            pictureCellData.imgBitmap = bmp
                                                        }
                                                    }
                                                } else if (pictureCellData.type.equals("text", true)) {
                                                    pictureCellData.data = pictureContent.content
                                                }
                                                list.add(pictureCellData)
                                            }
                                        }
                                    }
                                }

                                "contentLink" -> {
                                    // The link may retype the cell to "weblink" or a popup display
                                    // type; if no branch matches it stays "contentLink" and is
                                    // still added.
                                    cellData?.let { parseContentLink(content as ContentLink, it) }
                                }

                                "eqLabel" -> {
                                    (content as EqLabelContent)?.let { eqLabelContent ->
                                        val data = eqLabelContent.value
                                        data?.let {
                                            // Builds an EqLabelConfig from the label's value and
                                            // inputs; a label with a null value leaves the cell
                                            // with only its type.
                                            val eqLabelConfig = EqLabelConfig().apply {
                                                markup = it
                                                eqLabelContent.inputs?.let {
                                                    this.inputs = it.toTypedArray()
                                                }
                                            }
                                            cellData?.displayConfig = eqLabelConfig
                                            cellData?.data = data
                                        }
                                    }
                                }

                                "mathML" -> {
                                    (content as MathMLContent).fallbackImage?.let { fallbackImage ->
                                        cellData?.imgSrc = fallbackImage.src
                                        // Only a fallback image feeds the cell; without one the
                                        // mathML cell has no image fields but is still added.
                                        cellData?.imgHeight = fallbackImage.height
                                        cellData?.imgWidth = fallbackImage.width
                                        cellData?.imgHeight = fallbackImage.height
                                        cellData?.imgAlt = fallbackImage.alt

                                        val imgWidth = cellData?.imgWidth
                                        val targetWidth = if (imgWidth != null && !TextUtils.isEmpty(imgWidth)) imgWidth.toInt() else -1
                                        val imgHeight = cellData?.imgHeight
                                        val targetHeight = if (imgHeight != null && !TextUtils.isEmpty(imgHeight)) imgHeight.toInt() else -1
                                        cellData?.type = "mathML"
                                        val bitmapResult = AssessmentContentRenderer.fetchScaledBitmapBlocking(cellData?.imgSrc, targetWidth, targetHeight)
                                        (bitmapResult as? Bitmap)?.let { bmp ->
                                            cellData?.imgBitmap = bmp
                                        }
                                    }
                                }

                                "sdGrapherInteraction" -> {
                                    (content as SDGraphContent)?.let { sdGraphContent ->
                                        cellData?.mapId = sdGraphContent.name
                                        // The graph's name serves as mapId and the Gson JSON of
                                        // the whole content becomes data; that data is non-empty,
                                        // so it goes into builder and the paragraph gets a
                                        // divider.
                                        cellData?.graphID = sdGraphContent.graphID
                                        cellData?.data = Gson().toJson(sdGraphContent)
                                    }
                                }

                                "xycursor" -> {
                                    (content as XYCursorContent)?.let { xyCursorContent ->
                                        cellData?.mapId = xyCursorContent.name
                                        // Same shape as the grapher: name, graphId and the Gson
                                        // JSON of the cursor content.
                                        cellData?.graphID = xyCursorContent.graphId
                                        cellData?.data = Gson().toJson(xyCursorContent)
                                    }
                                }

                                "preformattedText" -> {
                                    (content as PreFormattedTextContent)?.let { preFormattedTextContent ->
                                        val span = AssessmentContentRenderer.buildPreFormattedSpanned(preFormattedTextContent)
                                        span?.let{
                                            // The divider is added here, before this cell, which
                                            // joins the list after the switch, so the "<br>"
                                            // precedes the block; a null span adds no divider, but
                                            // the cell is still added.
                                            list.add(divider)
                                            cellData?.spannedText = it
                                        }
                                    }
                                }

                                else -> {
                                    // Unmatched types fall back to plain text below.
                                    textCheck = true
                                }
                            }
                        }

                        if(textCheck) {
                            // The fallback keeps a TextContent with non-blank text; blank, null or
                            // non-text content gets a null type and is dropped.
                            if (content is TextContent) {
                                content.text?.let { text ->
                                    if (!text.isBlank()) {
                                        cellData?.data = content.text
                                    } else {
                                        it.type = null
                                    }
                                } ?: kotlin.run {
                                    it.type = null
                                }
                            } else {
                                it.type = null
                            }
                        }

                        // Typed cells other than text and figure are always added; text cells need
                        // non-empty data; figure cells are left out because their objects were
                        // added already.
                        if (it.type != null && it.type !=  "text" && it.type != "figure") {
                            list.add(it)
                        } else {
                            if (it.type == "text") {
                                cellData?.let { data ->
                                    data.data?.let { dataString ->
                                        if (dataString.isNotEmpty()) {
                                            list.add(data)
                                        }
                                    }
                                }
                            }
                        }

                        // Any typed cell with non-empty data counts toward builder, including
                        // eqLabel markup, graph JSON and weblink text, not only text cells.
                        if (cellData?.type != null) {
                            cellData?.let { data ->
                                data.data?.let { dataString ->
                                    if (dataString.isNotEmpty()) {
                                        builder.append(data.data)
                                    }
                                }
                            }
                        }
                    }
                }

                var isAdd = false
                // With a non-empty builder both branches set isAdd to true, the first because
                // "audio" is not "video", so in practice the divider follows every paragraph whose
                // builder has content.
                if ("audio" == lastCellData.type || builder.isEmpty()) {
                    isAdd = "video" != lastCellData.type
                } else {
                    isAdd = true
                }

                if (isAdd) {
                    if (builder.isNotEmpty()) {
                        list.add(divider)
                    }
                }
            }
        }

        return list
    }

    /**
     * Renders each PUF choice into a TextData of type "text" and replaces data.textDataList with
     * the result, one entry per choice in order, then returns the same cell. Within a choice each
     * content with inline contents overwrites the text, so the last one wins, and a choice with
     * none keeps null data.
     */
    private fun convertContentChoicesToPufCellData(list: List<PufAssessmentQuestionChoices>, data: CellData): CellData {
        if (list != null) {
            val choiceList = arrayListOf<TextData>()
            list.forEachIndexed { index, item ->
                val cellData = TextData()
                cellData.type = "text"

                item.contentList?.forEachIndexed { index, content ->
                    content.inlineContents?.let {
                        val buildResult = QuestionDisplayMapper.buildChoiceText(it, null)
                        cellData.data = buildResult.toString()

                        // The whole rendered choice becomes the code span when any inline content,
                        // or a child of an inline group, is preformatted.
                        setPufCodeBlockTextData(it, cellData, buildResult)
                    }
                }

                choiceList.add(cellData)
            }
            data.textDataList = choiceList
        }
        return data
    }

    /**
     * Does the same for CITE choices, rendering them with buildStatementText. A choice whose
     * rendered text equals "eqLabel", ignoring case, is retyped "eqLabel" and its data is replaced
     * by the label value found in its content.
     */
    @JvmStatic
    private fun convertContentChoicesToCellData(list: List<AssessmentQuestionsPartsChoices>, data: CellData): CellData {
        if (list != null) {
            val choiceList = arrayListOf<TextData>()
            list.forEachIndexed { _, item ->
                val cellData = TextData()
                cellData.type = "text"
                item?.content?.let {
                    val buildResult = AssessmentDisplayBuilder.buildStatementText(it)
                    cellData.data = buildResult.toString()

                    if ("eqLabel".equals(cellData.data, true)) {
                        cellData.type = "eqLabel"
                        setEqLabelData(cellData, it)
                    }

                    // Runs after the eqLabel check, so the code span holds the rendered statement
                    // even when data was replaced by label markup.
                    setCodeBlockTextData(it, cellData, buildResult)
                }

                choiceList.add(cellData)
            }
            data.textDataList = choiceList
        }
        return data
    }

    /**
     * Builds textDataList from a ChoiceConfig's choices, taking each text from a TextConfig value
     * or an EqLabelConfig markup; any other config leaves that entry's data null. A config that
     * isn't a ChoiceConfig leaves the cell unchanged.
     */
    @JvmStatic
    private fun convertConfigToCellData(config: Config?, data: CellData): CellData {
        (config as? ChoiceConfig)?.let {
            val choiceList = arrayListOf<TextData>()
            it.choices.forEach { choice ->
                val displayConfig = choice.displayConfig
                val cellData = TextData()
                cellData.type = choice.type
                // This local data shadows the CellData parameter only inside the loop; the
                // assignment after the loop targets the parameter.
                var data: String? = null
                (displayConfig as? TextConfig)?.let {
                    // !! throws NullPointerException when a TextConfig has no value.
                    data = it.value!!
                    // Only a value equal to a single space goes through Html.fromHtml and back to
                    // a String; other values are used as they are.
                    if (" ".equals(data, true)) {
                        data = Html.fromHtml(data).toString()
                    }
                }

                (displayConfig as? EqLabelConfig)?.let {
                    data = it.markup
                }

                cellData.data = data
                choiceList.add(cellData)
            }

            data.textDataList = choiceList
        }


        return data
    }

    /**
     * Turns PUF choices into TdxChoice objects whose TextConfig holds the rendered choice text.
     * The choice and its config both get the positional id "choice_i", so the third choice is
     * "choice_2" whatever id the source had. A null choice still yields a TdxChoice with an empty
     * TextConfig.
     */
    private fun convertToPufTdxChoices(list: List<PufAssessmentQuestionChoices>): ArrayList<TdxChoice> {
        val tdxChoiceArray = arrayListOf<TdxChoice>()
        if (list != null) {
            for (i in list.indices) {
                val item = list[i]
                val tdxChoice = TdxChoice()

                val textConfig = TextConfig().apply {
                    item?.let {
                        item.contentList?.forEachIndexed { index, content ->
                            content.inlineContents?.let {
                                val buildResult = QuestionDisplayMapper.buildChoiceText(it, null)
                                value = buildResult.toString()

                                // Here this is the TextConfig, so a preformatted choice stores its
                                // code span on the config.
                                setPufCodeBlockTextData(it, this, buildResult)
                            }
                        }
                    }
                    this.id = "choice_$i"
                }

                tdxChoice.id = "choice_$i"
                tdxChoice.type = "text"
                tdxChoice.displayConfig = textConfig

                tdxChoiceArray.add(tdxChoice)
            }
        }
        return tdxChoiceArray
    }

    /**
     * Turns CITE choices into TdxChoice objects keyed by the source choice id. The choice content
     * is rendered into a TextConfig; when that text equals "eqLabel", ignoring case, an
     * EqLabelConfig built from the content becomes the displayConfig instead, and both configs
     * carry the choice id.
     */
    private fun convertToTdxChoices(list: List<AssessmentQuestionsPartsChoices>): ArrayList<TdxChoice> {
        val tdxChoiceArray = arrayListOf<TdxChoice>()
        if (list != null) {
            list.forEach { item ->
                val tdxChoice = TdxChoice()

                val textConfig = TextConfig().apply {
                    item.content?.let {
                        val buildResult = AssessmentDisplayBuilder.buildStatementText(it)
                        value = buildResult.toString()

                        setCodeBlockTextData(it, this, buildResult)
                    }
                }

                var eqLabelConfig : EqLabelConfig? = null
                if ("eqLabel".equals(textConfig.value, true)) {
                    eqLabelConfig = setEqLabelConfig(item)
                }

                eqLabelConfig?.let {
                    it.id = item.id
                }

                textConfig?.let {
                    it.id = item.id
                }

                tdxChoice.id = item.id
                tdxChoice.type = "text"
                // eqLabelConfig is non-null only for equation-label choices, so all other choices
                // use the TextConfig.
                tdxChoice.displayConfig = eqLabelConfig ?: textConfig

                tdxChoiceArray.add(tdxChoice)
            }
        }
        return tdxChoiceArray
    }

    /**
     * Finds equation-label markup in a choice's content, checking top-level eqLabel entries and
     * eqLabel entries one level inside paragraphs. When several exist the last one visited sets
     * the markup; with none the markup keeps EqLabelConfig's default.
     */
    private fun setEqLabelConfig(item: AssessmentQuestionsPartsChoices): EqLabelConfig {
        val eqLabelConfig = EqLabelConfig()
        item?.content?.forEach { content ->
            when(content.type) {
                "eqLabel" -> {
                    (content as EqLabelContent).let {
                        eqLabelConfig.markup = it.value
                    }
                }
                "paragraph" -> {
                    (content as ParagraphContent)?.content?.let { contentList ->
                        contentList.forEach { choiceContent ->
                            if (choiceContent.type == "eqLabel") {
                                (choiceContent as EqLabelContent)?.let {
                                    eqLabelConfig.markup = it.value
                                }
                            }
                        }
                    }
                }
            }
        }

        return eqLabelConfig
    }

    /**
     * Attaches the already rendered text as codeSpannableStringBuilder when the content has a
     * preformattedText entry at top level or directly inside a paragraph; deeper nesting is not
     * searched. data must be a TextConfig or a TextData; for any other class nothing is set.
     */
    private fun setCodeBlockTextData(contentList: List<CiteContent>, data: Any, spannableStringBuilder: SpannableStringBuilder) {
        contentList?.forEach { content ->
            when(content.type) {
                "preformattedText" -> {
                    (data as? TextConfig)?.let {
                        it.codeSpannableStringBuilder = spannableStringBuilder
                    } ?: kotlin.run {
                        (data as? TextData)?.let {
                            it.codeSpannableStringBuilder = spannableStringBuilder
                        }
                    }

                }
                "paragraph" -> {
                    (content as ParagraphContent)?.content?.let { contentList ->
                        contentList.forEach { paragraphContent ->
                            if (paragraphContent.type == "preformattedText") {
                                (data as? TextConfig)?.let {
                                    it.codeSpannableStringBuilder = spannableStringBuilder
                                } ?: kotlin.run {
                                    (data as? TextData)?.let {
                                        it.codeSpannableStringBuilder = spannableStringBuilder
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does the same for PUF content, checking top-level preformattedText and the children of
     * inlineGroup entries instead of paragraphs.
     */
    private fun setPufCodeBlockTextData(contentList: List<PufCiteContent>, data: Any, spannableStringBuilder: SpannableStringBuilder) {
        contentList?.forEach { content ->
            when(content.type) {
                "preformattedText" -> {
                    (data as? TextConfig)?.let {
                        it.codeSpannableStringBuilder = spannableStringBuilder
                    } ?: kotlin.run {
                        (data as? TextData)?.let {
                            it.codeSpannableStringBuilder = spannableStringBuilder
                        }
                    }

                }
                "inlineGroup" -> {
                    (content as PufInlineGroupContent)?.let {
                        it.inlineContents?.forEach {pufCiteContent ->
                            if (pufCiteContent.type == "preformattedText") {
                                (data as? TextConfig)?.let {
                                    it.codeSpannableStringBuilder = spannableStringBuilder
                                } ?: kotlin.run {
                                    (data as? TextData)?.let {
                                        it.codeSpannableStringBuilder = spannableStringBuilder
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets data.data to the value of an eqLabel entry at top level or directly inside a paragraph;
     * the last one found wins, and with none data keeps the rendered text.
     */
    private fun setEqLabelData(data: TextData, contentList: List<CiteContent>) {
        contentList?.forEach { content ->
            when(content.type) {
                "eqLabel" -> {
                    (content as EqLabelContent).let {
                        data.data = it.value
                    }
                }
                "paragraph" -> {
                    (content as ParagraphContent)?.content?.let { contentList ->
                        contentList.forEach { paragraphContent ->
                            if (paragraphContent.type == "eqLabel") {
                                (paragraphContent as EqLabelContent)?.let {
                                    data.data = it.value
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
