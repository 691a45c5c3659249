/*
 * Mutable record that DataAssembler.frame fills per item; which fields hold values depends on the
 * type, and every unset field keeps its null, zero or false default.
 */
package com.dratetia.assessment.tdxassessment.response.ParseUtil

import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.TextData

class DisplayData {
	var type: String? = null
	var id: String? = null
	var data: String? = null
	var rowCount = 0
	var columnCount = 0
	/**
	 * Rows of cells for timeline records.
	 */
	var timelineData: List<List<String>>? = null
	var header: String? = null
	var timeLineDataList: List<String>? = null
	var popupItem: PopupItem? = null
	var textDataList: List<TextData>? = null
	var tableData: TableData? = null
	var keepOnSameLine = false
	var isNumberInput = false
	//display a break line
	var isBreak = false
}
