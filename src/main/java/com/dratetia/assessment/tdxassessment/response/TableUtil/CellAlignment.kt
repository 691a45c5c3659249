/*
 * Five positions, horizontal and vertical, kept in one enum.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil

enum class CellAlignment {
	LEFT, RIGHT, TOP, BOTTOM, CENTER
}
