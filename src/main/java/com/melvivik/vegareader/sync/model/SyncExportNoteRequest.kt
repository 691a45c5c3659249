/*
 * A data class carrying an optional private list of note ids, null by default.
 */
package com.melvivik.vegareader.sync.model

data class SyncExportNoteRequest (

 private val notesIds:List<String>? = null

)
