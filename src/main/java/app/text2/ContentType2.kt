/*
 * Kinds of content: text, highlights, images, videos and links.
 */
package app.text2

enum class ContentType2 {
    CONTENT,
    HIGHLIGHT,
    IMAGE, VIDEO, HREF
}
