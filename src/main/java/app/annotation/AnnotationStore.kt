package app.annotation

import com.melvivik.vegareader.db.entities.Annotations

/** The [AnnotationStore] responsible to perform CRUD operation for annotation or bookmark. */
interface AnnotationStore {
  /**
   * To save annotation or bookmark.
   *
   * @param annotation annotation
   * @param forceReplace in case of duplicate override by new highlight or annotation by setting it
   *   true.
   * @return the result of the insert, or null.
   */
  fun insertAnnotationOrBookmark(annotation: Annotations, forceReplace: Boolean = false): Long?

  /**
   * To update existing annotation or bookmark.
   *
   * @param annotation existing annotation or bookmark to update.
   * @param removeJsData if true, removes Java Script highlight data before saving.
   * @param syncImmediately if true, syncs immediately.
   */
  fun updateAnnotationOrBookmark(
    annotation: Annotations,
    removeJsData: Boolean = false,
    syncImmediately: Boolean = false,
  )
}
