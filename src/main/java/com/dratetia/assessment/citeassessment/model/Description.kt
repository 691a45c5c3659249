/*
 * Wraps a nullable list of Content entries with no default value.
 */
package com.dratetia.assessment.citeassessment.model

data class Description (val content: ArrayList<Content>?)
