/*
 * Reports, per page id, either the decrypted content or an error; ids and content may be null.
 */
package app.highlight2

interface PageDecryptionListener {
    fun onPageDecrypted(pageId: String?, decryptedContent: String?)
    fun onPageDecryptionError(pageId: String?)
}
