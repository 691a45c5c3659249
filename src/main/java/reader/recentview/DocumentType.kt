package reader.recentview

/**
 * Enum class representing various supported document types in the reader.
 *
 * Each document type is associated with an integer constant that is used
 * to choose the layout of a recent item view.
 *
 * @param value Integer identifier for the document type.
 *
 * Supported document types:
 * - [EPUB]  = 10
 * - [PDF]   = 11
 * - [CITE]  = 12
 * - [PXE]   = 13
 * - [EPUB3] = 14
 */
enum class DocumentType(val value: Int) {
    /**
     * bind compares its type argument against these values, so changing a number changes which
     * layout an item receives.
     */
    EPUB(10),   // EPUB format
    PDF(11),    // PDF format
    CITE(12),   // CITE format
    PXE(13),    // PXE format
    EPUB3(14)   // EPUB3 format
}
