/*
 * Defines the closed set of outcomes a notebook operation can report, and each subclass pairs its
 * payload with an optional Throwable, so a when over Result needs no else branch.
 */
package com.dratetia.ada.notebook.model

import com.dratetia.study.model.FilterItem
import androidx.paging.PagedList

sealed class Result {

    /**
     * Every field defaults to null, so a Notes can carry only an error, only data, or both.
     */
    data class Notes(
        val notes: PagedList<NoteItemViewModel>? = null,
        val filter: List<FilterItem>? = null,
        val allFilters: List<FilterItem>? = null,
        val chapters: List<AllChapters>? = null,
        val error: Throwable? = null,
        val viewEffects: ViewEffects<NotebookViewEffect>? = null,
    ) : Result()

    data class FetchAllFilters(
        val filter: List<FilterItem>? = null,
        val allFilters: List<FilterItem>? = null,
        val error: Throwable? = null,
        val viewEffects: ViewEffects<NotebookViewEffect>? = null,
    ) : Result()

    data class Chapters(
        val chapters: List<ChapterItem>? = null,
        val error: Throwable? = null,
    ) : Result()

    data class AllChapters(
        val chapters: List<ChapterItem>? = null,
        val error: Throwable? = null,
    ) : Result()

}
