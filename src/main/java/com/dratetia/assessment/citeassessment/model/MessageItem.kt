/*
 * Wraps a nullable list whose entries may also be null.
 */
package com.dratetia.assessment.citeassessment.model

import java.util.ArrayList

data class MessageItem(
    val contentList: ArrayList<ContentItem?>? = null
)
