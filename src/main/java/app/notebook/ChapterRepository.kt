/*
 * Declares a single source that emits the chapter list as an RxJava stream.
 */
package app.notebook

import com.dratetia.ada.notebook.model.Chapters

import io.reactivex.Observable

interface ChapterRepository {

    fun fetchChapters(): Observable<Chapters>
}
