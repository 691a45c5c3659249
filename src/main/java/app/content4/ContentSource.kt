/*
 * Lists where content comes from; a local file is its only source.
 */
package app.content4

enum class ContentSource {
    LocalFile
}
