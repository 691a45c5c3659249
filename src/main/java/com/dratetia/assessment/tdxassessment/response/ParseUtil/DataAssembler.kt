/*
 * Turns a list of DisplayItem into DisplayData records, in input order, one per item whose
 * displayConfig is non-null. Each record first gets the config's id, the item's type string and
 * the break flag. A when on the type string then fills the fields that type uses, mostly after
 * checking the config's class. Popup and table items are handed to PopupParser and TableDataParser
 * instead of being read here. Types with no branch, and types whose config class doesn't match,
 * still yield a record carrying only the shared fields.
 */
package com.dratetia.assessment.tdxassessment.response.ParseUtil

import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig
import com.dratetia.assessment.tdxassessment.response.Configs.ImageConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TimeLineConfig
import com.dratetia.assessment.tdxassessment.response.Configs.WebLinkConfig
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser
import com.dratetia.assessment.tdxassessment.response.TextData
import androidx.core.text.HtmlCompat as HtmlFormatter

object DataAssembler {
	fun frame(displayItem: List<DisplayItem>, keepOnSameLine: Boolean = false): List<DisplayData> {
		val listDisplayData: MutableList<DisplayData> = mutableListOf()
		for (item in displayItem) {
			// A null type becomes an empty string, which matches no branch below.
			val type = item.type ?: ""
			// Items without a config are dropped, so the output can be shorter than the input and
			// positions need not line up.
			val innerConfig = item.displayConfig ?: continue

			val displayData = DisplayData().apply {
				id = innerConfig.id
				this.type = type
				isBreak = innerConfig.isConfigBreak
			}

			when (type) {
				"text" -> {
					if (innerConfig is TextConfig) {
						displayData.data = innerConfig.value
					}
				}

				"eqlabel" -> {
					if (innerConfig is EqLabelConfig) {
						displayData.data = innerConfig.markup
					}
				}

				"weblink" -> {
					if (innerConfig is WebLinkConfig) {
						displayData.header = innerConfig.text
						displayData.data = innerConfig.url
					}
				}

				"image" -> {
					if (innerConfig is ImageConfig) {
						displayData.data = innerConfig.source
					}
				}

				"popup" -> {
					// Takes the whole item rather than its config, and does no class check.
					displayData.popupItem = PopupParser.extractPopupItem(item)
				}

				"timeline" -> {
					if (innerConfig is TimeLineConfig) {
						val timeLineData = innerConfig.timelineData
						val timeLineDataList = mutableListOf<List<String>>()
						// Builds a fresh list for each row, so the result does not hold the
						// config's own row lists.
						for (timeLine in timeLineData) {
							val tem = mutableListOf<String>()
							for (s in timeLine) {
								tem.add(s)
							}
							timeLineDataList.add(tem)
						}

						displayData.rowCount = innerConfig.rowCount
						displayData.timelineData = timeLineDataList
					} else {
						displayData.type = "not supported"
					}
				}

				"table" -> {
					//extract table data
					displayData.tableData =
						TableDataParser.getInstance().parseTableData(item)
					// Safe calls skip these writes when the parser yields null, and the record's
					// id is still overwritten with item.id.
					displayData.tableData?.id = item.id
					displayData.tableData?.assessmentType = 7 //table type
					displayData.id = item.id
					// Only table records take the keepOnSameLine argument; every other type keeps
					// false.
					displayData.keepOnSameLine = keepOnSameLine
				}

				"inlinechoiceinteraction" -> {
					if (innerConfig is ChoiceConfig) {
						val choices = innerConfig.choices
						val textDataList = mutableListOf<TextData>()
						for (choice in choices) {
							val innerChoiceConfig = choice.displayConfig
							val textData = TextData()
							textData.type = choice.type
							var innerValue: String? = null
							// Choices whose config is neither of these classes keep null data but
							// are still added.
							when (innerChoiceConfig) {
								is TextConfig -> {
									innerValue = innerChoiceConfig.value!!
									// Values that pass the &nbsp; check are decoded from HTML
									// before use.
									if (innerValue.contains(TYPE_BLANK_SPACE, true)) {
										// Mode 0 decodes entities and tags, so a&nbsp;b becomes a,
										// then U+00A0, then b, rather than an ordinary space.
										innerValue = HtmlFormatter.fromHtml(innerValue, 0).toString()
									}
								}

								is EqLabelConfig -> {
									innerValue = innerChoiceConfig.markup
								}
							}
							textData.data = innerValue
							textDataList.add(textData)
						}
						displayData.textDataList = textDataList
					}
				}

				"textentryinteraction" -> {
				}

				"accountTable" -> {
					// extract table data
					displayData.tableData = TableDataParser.getInstance()
						.parseAccountTable(item)
					// Unlike the table branch, the table id comes from the config here while the
					// record id comes from the item.
					displayData.tableData?.id = innerConfig.id
					displayData.tableData?.assessmentType = 7
					displayData.id = item.id
				}

				"xygraph", "figure" -> {
					displayData.data = item.graphJson
				}

				"xycursor", "sdgraph" -> {
					displayData.type = "not supported"
				}
			}

			listDisplayData.add(displayData)
		}
		return listDisplayData
	}

	private const val TYPE_BLANK_SPACE = """&nbsp;"""
}
