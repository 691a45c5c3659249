/*
 * Holds one nullable title string that callers may reassign later.
 */
package com.dratetia.ada.glossary.model

data class Title(var text: String?)
