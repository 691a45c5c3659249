/*
 * Enumerates four constants; the enum carries no fields or behaviour of its own.
 */
package app.reader

enum class ContentLinkField { CONTENT_URN, THUMBNAIL_URL, HREF, PAGE_NUMBER }
