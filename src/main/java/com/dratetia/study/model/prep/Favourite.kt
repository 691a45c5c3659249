/*
 * Records whether one question is marked favourite, with an optional updatedAt string.
 */
package com.dratetia.study.model.prep

data class Favourite(
    val questionId: String,
    val updatedAt: String?=null,
    val favourite: Boolean
)
