/*
 * Wraps the list of note IDs for an export request.
 */
package com.melvivik.vegareader.model

data class ExportNotesRequest(val notesIds: List<String>)
