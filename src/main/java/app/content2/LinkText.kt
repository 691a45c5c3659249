/*
 * Text of one link, listed in ContentSection under the JSON key linkText.
 */
package app.content2

class LinkText {
    val text: String? = null
}
