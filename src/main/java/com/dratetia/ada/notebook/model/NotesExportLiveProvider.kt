/*
 * Each invoke call creates a new, empty MutableLiveData for NotesExport values.
 */
package com.dratetia.ada.notebook.model

import androidx.lifecycle.MutableLiveData

internal object NotesExportLiveProvider : Function0<MutableLiveData<NotesExport>> {
  override fun invoke(): MutableLiveData<NotesExport> = MutableLiveData<NotesExport>()
}
