package app.notebook

import com.dratetia.ada.notebook.model.Chapters

import eu.m_2

/**
 * Callers get chapters through this interface without depending on where they come from.
 */
interface ChapterRepository {

    fun fetchChapters(): m_2<Chapters>
}
