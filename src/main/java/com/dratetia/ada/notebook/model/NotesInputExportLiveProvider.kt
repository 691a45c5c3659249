/*
 * Each invoke call creates a new, empty MutableLiveData for ExportNotes values.
 */
package com.dratetia.ada.notebook.model

import androidx.lifecycle.MutableLiveData

internal object NotesInputExportLiveProvider: Function0<MutableLiveData<ExportNotes>> {
  override fun invoke(): MutableLiveData<ExportNotes> = MutableLiveData<ExportNotes>()
}
