/*
 * Holds a list entry's type and its nullable inline Content entries.
 */
package com.dratetia.assessment.citeassessment.model

data class ListItem (val type: String? = null, val inlineContents: ArrayList<Content>? = null)
