/*
 * Holds a content entry's type, list type and list items, each nullable.
 */
package com.dratetia.assessment.citeassessment.model

data class ContentItem (
    val type: String? = null,
    val listType: String? = null,
    val listItems: ArrayList<ListItem>? = null)
