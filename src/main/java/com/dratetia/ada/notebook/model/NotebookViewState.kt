/*
 * Holds one snapshot of the notebook screen; every field has a default, so NotebookViewState() is
 * an idle, empty state with no error.
 */
package com.dratetia.ada.notebook.model

import com.dratetia.study.model.FilterItem
import androidx.paging.PagedList

data class NotebookViewState(
    val isLoading: Boolean = false,
    var notes: PagedList<NoteItemViewModel>? = null,
    val filter: List<FilterItem>? = null,
    val allFilter: List<FilterItem>? = null,
    val total: Int = 0,
    val error: Any? = null,
    val viewEffects: ViewEffects<NotebookViewEffect>? = null,
)
