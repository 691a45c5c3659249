package com.dratetia.ada.notebook.model

/**
 * Loading, content or error: one step of a notebook request, reduced into NotebookViewState.
 */
sealed class Lce<T> {
    class Loading<T> : Lce<T>()

    data class Content<T>(val payload: T) : Lce<T>()

    data class Error<T>(val payload: T) : Lce<T>()
}
