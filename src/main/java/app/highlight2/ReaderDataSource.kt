package app.highlight2

import app.content.PageElementRef

interface ReaderDataSource {
    /**
     * Every argument is nullable, including the Int action, so a missing action must be handled.
     */
    fun loadAnnotations(index: String, action: Int?): List<PageElementRef?>?
    fun saveAnnotation(index: String, changes: String)
    fun deleteAnnotations(index: String?)
    fun listPageIds(bookId: String): List<String?>?
    /** Called with the plain text that the reader copied from a page. */
    fun onTextCopied(copiedText: String)
}
